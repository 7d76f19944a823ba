/*
 * Callback interface receiving a config key together with its new value.
 */
package app.callback

import app.config2.ConfigValue

interface ParamListener {
    fun onValueChanged(key: String, value: ConfigValue)
}
