/*
 * Both values are fixed at construction. The map here may be null, and every sink receives the
 * same pair.
 */
package com.ixtafen.event.analytics

import app.analytics.api.AnalyticsSink

/**
 * Passes the held event and map reference to each sink it is invoked on.
 */
internal class LogBareEventOnSink(val event: String?, val map: HashMap<String, Any>?) :
    Function1<AnalyticsSink, Unit> {
    override fun invoke(listener: AnalyticsSink) {
        listener.logEvent(event, map)
    }
}
