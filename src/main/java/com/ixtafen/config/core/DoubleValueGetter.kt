/*
 * Extension lambda that reads a ConfigValue as a Double through asDouble.
 */
package com.ixtafen.config.core

import app.config2.ConfigValue

@Suppress("unused")
internal val DoubleValueReader: ConfigValue.() -> Double = { asDouble() }
