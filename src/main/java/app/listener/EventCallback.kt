/*
 * Receives a named analytics event with parameters that may be null.
 */
package app.listener

/**
 *  统计事件回调
 */
interface EventCallback {
    fun onEvent(name: String, params: HashMap<String, Any>?)
}
