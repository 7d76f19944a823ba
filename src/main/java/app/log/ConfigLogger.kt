/*
 * Config logger whose forced logging comes from a debug property.
 */
package app.log

import app.log2.Logger

object ConfigLogger : Logger() {
    override val tag = "EwAnalyticsLog-Config"

    init {
        forceLog = readSystemProperty("debug.ewanalytics.config.log")
    }
}
