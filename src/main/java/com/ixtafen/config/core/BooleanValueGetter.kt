/*
 * Extension lambda that reads a ConfigValue as a Boolean through asBoolean.
 */
package com.ixtafen.config.core

import app.config2.ConfigValue

@Suppress("unused")
internal val BooleanValueReader: ConfigValue.() -> Boolean = { asBoolean() }
