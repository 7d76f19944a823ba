/*
 * Extension lambda that reads a ConfigValue as an Int through asInt.
 */
package com.ixtafen.config.core

import app.config2.ConfigValue

@Suppress("unused")
internal val IntValueReader: ConfigValue.() -> Int = { asInt() }
