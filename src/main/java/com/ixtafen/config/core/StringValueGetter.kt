/*
 * Extension lambda that reads a ConfigValue as a String through asString.
 */
package com.ixtafen.config.core

import app.config2.ConfigValue

@Suppress("unused")
internal val StringValueReader: ConfigValue.() -> String = { asString() }
