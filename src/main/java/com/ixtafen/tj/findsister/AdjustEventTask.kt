/*
 * Runs as a Kotlin function object, so a caller can queue it and invoke it later; each invoke
 * sends at most one event, built from the message's bytes.
 */
package com.ixtafen.tj.findsister

import app.analytics.event.AnalyticsManager2
import com.ew.unity.android.MessageFlow

/**
 * Passes the message's raw bytes to AnalyticsManager2 as a tracking event, decoded as UTF-8.
 */
internal class AdjustEventTask(private val message: MessageFlow.Message) : () -> Unit {

    override fun invoke() {
        // A message without raw data sends no event.
        val bytes = message.rawData ?: return
        AnalyticsManager2.trackAdjustEvent(String(bytes))
    }
}
