/*
 * Extension lambda that reads a ConfigValue as a Long through asLong.
 */
package com.ixtafen.config.core

import app.config2.ConfigValue

@Suppress("unused")
internal val LongValueReader: ConfigValue.() -> Long = { asLong() }
