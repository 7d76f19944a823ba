/*
 * Contract for a parameter backend: indexed lookup by key, plus saving values.
 */
package app.source

import app.config2.ConfigValue
import app.config2.TypedConfigValue

abstract class ParamSource {
    abstract fun save(key: String, value: ConfigValue)
    abstract operator fun get(key: String): TypedConfigValue?
}
