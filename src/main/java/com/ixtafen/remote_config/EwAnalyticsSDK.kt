/*
 * Holds switches and an A/B controller slot for analytics wiring. Each setter passes its listener
 * to the event or config SDK only while the matching flag is true.
 */
package com.ixtafen.remote_config

import app.listener.EventCallback
import app.listener.ValueCallback
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK

/**
 * Forwards analytics and online params listeners to the event and config SDKs.
 */
object EwAnalyticsSDK {

    /**
     * Private and never reassigned in this object, so both setters always forward their listener.
     */
    private var onlineParamsEnabled = true
    private var analyticsListenerEnabled = true
    /**
     * Only stored here; internal so other module code can read it.
     */
    internal var abController: ValueCallback? = null

    @JvmStatic
    fun setAnalyticsListener(listener: EventCallback) {
        if (analyticsListenerEnabled)
            EwEventSDK.setOnAnalyticsListener(listener)
    }

    @JvmStatic
    fun setOnlineParamsListener(listener: ValueCallback) {
        if (onlineParamsEnabled)
            // Plain assignment, so a later call replaces the earlier listener instead of adding
            // one.
            EwConfigSDK.onParamsListener = listener
    }

    fun setOnlineParamABController(controller: ValueCallback) {
        abController = controller
    }

    enum class ValueSource { STATIC, LOCAL, REMOTE }
    enum class RemoteSource { FIREBASE, UMENG, YIFAN, CONFIG_JSON_notSupportYet, CUSTOM }
    enum class AnalyticsPlatform { FIREBASE, UMENG , YIFAN }
}
