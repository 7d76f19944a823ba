package app.analytics.log

import app.log2.Logger

object EventLogger : Logger() {
    override fun getTag(): String = eventName
    var eventName = "EwAnalyticsLog-Event"

    init {
        forceLog = readSystemProperty("debug.ewanalytics.event.log")
    }
}
