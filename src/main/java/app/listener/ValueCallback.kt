/*
 * Receives a named value, delivered as a ConfigValue, through onValue.
 */
package app.listener

import app.config2.ConfigValue

/**
 *  远程参数获取回调
 */
interface ValueCallback {
    fun onValue(name: String, value: ConfigValue)
}
