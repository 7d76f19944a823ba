/*
 * Extension lambda that reads a ConfigValue as a Float through asFloat.
 */
package com.ixtafen.config.core

import app.config2.ConfigValue

@Suppress("unused")
internal val FloatValueReader: ConfigValue.() -> Float = { asFloat() }
