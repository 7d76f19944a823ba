/*
 * One callback per action, given its name and a parameter map whose values may be null.
 */
package app.status.event

/**
 *  逻辑动作监听
 */
interface MapEventListener {
    fun onEvent(action: String, params: Map<String, Any?>)
}
