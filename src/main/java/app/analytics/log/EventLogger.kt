/*
 * A singleton logger whose tag reads eventName on every access, so reassigning eventName changes
 * the tag of later output; forceLog is set once from readSystemProperty at initialisation.
 */
package app.analytics.log

import app.log2.Logger

object EventLogger : Logger() {
    override val tag: String get() = eventName
    var eventName = "EwAnalyticsLog-Event"

    init {
        forceLog = readSystemProperty("debug.ewanalytics.event.log")
    }
}
