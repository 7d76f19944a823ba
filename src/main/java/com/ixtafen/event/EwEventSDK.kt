/*
 * Sends each event to several analytics back ends through a shared AnalyticsManager: Firebase,
 * Umeng, the YF agent when enabled, the registered sinks, EventLogger and an optional callback.
 * Each logEvent overload builds its event map by copying the manager's default parameters and then
 * adding the caller's values on top, so caller keys win. EventPlatform entries call these same
 * methods, setting onlyThisPlatform before the call and clearing it after the call returns.
 */
package com.ixtafen.event

import android.content.Context
import android.os.Bundle
import app.analytics.api.AnalyticsSink
import app.analytics.log.EventLogger
import app.collection.CallbackSet
import app.listener.EventCallback
import com.ixtafen.event.analytics.AnalyticsManager
import com.ixtafen.event.analytics.LogBareEventOnSink
import com.ixtafen.event.analytics.LogEventOnSink
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.zenratra.sdk.dataacqu.YFDataAgent

object EwEventSDK {

    /**
     * Each entry carries the matching EwAnalyticsSDK platform value.
     */
    enum class EventPlatform(val value: EwAnalyticsSDK.AnalyticsPlatform) {
        FIREBASE(EwAnalyticsSDK.AnalyticsPlatform.FIREBASE),
        UMENG(EwAnalyticsSDK.AnalyticsPlatform.UMENG),
        YIFAN(EwAnalyticsSDK.AnalyticsPlatform.YIFAN);

        /**
         * Enum constants are single instances, so this flag is shared by every caller of the
         * entry. It is true only while one of the entry's methods is delegating.
         */
        var onlyThisPlatform = false
        fun logEvent(context: Context, event: String, params: Map<String, Any>) {
            onlyThisPlatform = true
            EwEventSDK.logEvent(context, event, params)
            onlyThisPlatform = false
        }

        fun logEvent(context: Context, event: String, params: Bundle) {
            onlyThisPlatform = true
            EwEventSDK.logEvent(context, event, params)
            onlyThisPlatform = false
        }

        fun logEvent(context: Context, event: String) {
            onlyThisPlatform = true
            EwEventSDK.logEvent(context, event)
            onlyThisPlatform = false
        }

        fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
            onlyThisPlatform = true
            EwEventSDK.setUserProperty(context, propertyName, propertyValue)
            onlyThisPlatform = false
        }

        fun addDefaultEventParameters(context: Context, key: String, value: Any) {
            onlyThisPlatform = true
            EwEventSDK.addDefaultEventParameters(context, key, value)
            onlyThisPlatform = false
        }

        fun removeDefaultEventParameters(context: Context, key: String) {
            onlyThisPlatform = true
            EwEventSDK.removeDefaultEventParameters(context, key)
            onlyThisPlatform = false
        }
    }

    @JvmField
    val firebasePlatform = EventPlatform.FIREBASE
    @JvmField
    val umengPlatform = EventPlatform.UMENG
    @JvmField
    val yifanPlatform = EventPlatform.YIFAN

    /**
     * Kotlin runs object initializers in declaration order, so this set must exist before
     * analyticsManager below is built with it.
     */
    @JvmField
    var listeners: CallbackSet<AnalyticsSink> = CallbackSet()
    @JvmField
    var analyticsManager = AnalyticsManager(listeners)
    @JvmField
    var analyticsListener: EventCallback? = null

    fun addDefaultEventParameters(context: Context, key: String, value: Any) {
        analyticsManager.addDefaultEventParameter(context, key, value)
    }

    /**
     * 设置侦听器
     * @param analyticsListener 接收上报的事件及参数
     */
    @JvmStatic
    fun setOnAnalyticsListener(analyticsListener: EventCallback?) {
        this.analyticsListener = analyticsListener
    }
    /**
     * 添加侦听器
     * @param listener 接收上报的事件
     */
    @JvmStatic
    fun addOnEventActionListener(listener: AnalyticsSink) {
        // Sinks are added to the set held in the listeners field; the logEvent methods notify
        // manager.listeners instead.
        listeners.items.add(listener)
    }

    fun removeDefaultEventParameters(context: Context, key: String) {
        analyticsManager.removeDefaultEventParameter(context, key)
    }

    /**
     * 移除侦听器
     */
    @JvmStatic
    fun removeOnEventActionListener(listener: AnalyticsSink) {
        listeners.items.remove(listener)
    }

    @JvmStatic
    fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        analyticsManager.setUserProperty(context, propertyName, propertyValue)
    }

    /**
     * Firebase receives only the caller's params as a Bundle, with no defaults, and only when it
     * is enabled. The other targets get the merged map. For example, defaults {a=1} and params
     * {a=2, b=3} give {a=2, b=3}.
     */
    fun logEvent(context: Context, event: String, params: Map<String, Any>) {
        val manager = analyticsManager
        if (manager.isFirebaseEnabled()) {
            manager.logFirebaseEvent(context, event, with(manager) { params.toBundle() })
        }
        // Copying keeps defaultEventParams unchanged when the caller's values are added.
        val map = HashMap<String, Any>(manager.defaultEventParams)
        map.putAll(params)
        manager.logUmengEvent(context, event, map)
        if (manager.isYfEnabled()) {
            YFDataAgent.trackEvents(event, map)
        }
        manager.listeners.invokeAll(LogEventOnSink(event, map))
        EventLogger.log("logEvent", event, map)
        analyticsListener?.onEvent(event, map)
    }

    /**
     * Here logFirebaseEvent is called without the isFirebaseEnabled check, and the original Bundle
     * is passed through.
     */
    fun logEvent(context: Context, event: String, params: Bundle) {
        val manager = analyticsManager
        manager.logFirebaseEvent(context, event, params)
        val map = HashMap<String, Any>(manager.defaultEventParams)
        for (key in params.keySet()) {
            // Null Bundle values are skipped, so a default for that key is kept rather than
            // removed.
            val value = params.get(key)
            if (value != null) {
                map[key] = value
            }
        }
        manager.logUmengEvent(context, event, map)
        if (manager.isYfEnabled()) {
            YFDataAgent.trackEvents(event, map)
        }
        EventLogger.log("logEvent", event, map)
        manager.listeners.invokeAll(LogEventOnSink(event, map))
        analyticsListener?.onEvent(event, map)
    }

    /**
     * With no params, Firebase gets a null Bundle. The other targets get a copy of the defaults,
     * or null when there are none, not an empty map.
     */
    fun logEvent(context: Context, event: String) {
        val manager = analyticsManager
        EventLogger.log("logEvent", event)
        val map: HashMap<String, Any>? = if (manager.defaultEventParams.isNotEmpty()) {
            HashMap(manager.defaultEventParams)
        } else {
            null
        }
        manager.logFirebaseEvent(context, event, null)
        manager.logUmengEvent(context, event, map)
        if (manager.isYfEnabled()) {
            YFDataAgent.trackEvents(event, map)
        }
        // Sinks receive a LogBareEventOnSink here rather than a LogEventOnSink, even when defaults
        // are present.
        manager.listeners.invokeAll(LogBareEventOnSink(event, map))
        analyticsListener?.onEvent(event, map)
    }


}
