/*
 * Source with no backend: lookups return null and saved values are dropped.
 */
package app.source

import app.config2.ConfigValue
import app.config2.TypedConfigValue

class NullSource : ParamSource() {
    override fun save(key: String, value: ConfigValue) {
        // ignore
    }

    override fun get(key: String): TypedConfigValue? {
        return null
    }
}
