/*
 * Keeps the settings given to preInit for the later init, so init needs only a context. Until init
 * has run, every statistics call is ignored. init does nothing when preInit never ran, and after
 * one successful UMConfigure.init it returns at once.
 */
package com.selvinor.adeasy.utils

import android.app.Activity
import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * Umeng for ADEasy: preInit at start, init once the user agreed to the privacy policy, and
 * statistics only after init.
 */
object UmengHelper {

    private var key: String? = null
    private var channel: String = ""
    private var deviceType: Int = UMConfigure.DEVICE_TYPE_PHONE
    private var pushSecret: String? = null
    private var initialized = false

    fun preInit(context: Context, key: String, channel: String, deviceType: Int, pushSecret: String?) {
        this.key = key
        this.channel = channel
        this.deviceType = deviceType
        this.pushSecret = pushSecret
        UMConfigure.preInit(context, key, channel)
    }

    fun init(context: Context) {
        val key = key ?: return
        if (initialized) return
        UMConfigure.init(context, key, channel, deviceType, pushSecret)
        // Set only after UMConfigure.init returns, so if that call throws, a later init tries
        // again.
        initialized = true
    }

    fun onPause(activity: Activity) {
        if (initialized) MobclickAgent.onPause(activity)
    }

    fun onResume(activity: Activity) {
        if (initialized) MobclickAgent.onResume(activity)
    }

    fun onKillProcess(context: Context) {
        if (initialized) MobclickAgent.onKillProcess(context)
    }

    fun onEvent(context: Context, id: String, map: Map<String, String>) {
        // Copies the string map into a HashMap<String, Any>, the type onEventObject takes.
        if (initialized) MobclickAgent.onEventObject(context, id, HashMap<String, Any>(map))
    }
}
