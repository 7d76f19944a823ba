/*
 * Contract for logging named events with optional parameters and for setting string properties.
 */
package app.analytics.api

interface AnalyticsSink {
    fun logEvent(eventName: String?, params: Map<String, Any?>?)
    fun setProperty(key: String, value: String)
}
