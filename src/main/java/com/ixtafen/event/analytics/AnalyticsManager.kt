/*
 * Routes analytics calls to Firebase, Umeng and YFDataAgent, each gated on two checks: whether its
 * SDK class loaded at construction, and whether EwEventSDK marks that platform as the only one.
 * Default event parameters build up in one map, and the whole map is re-sent to Firebase after
 * each add or remove. A user property goes to the enabled SDKs, then to StatusManager, then to
 * every registered AnalyticsSink, and is finally logged.
 */
package com.ixtafen.event.analytics

import android.content.Context
import android.os.Bundle
import app.analytics.api.AnalyticsSink
import app.analytics.log.EventLogger
import app.collection.CallbackSet
import app.status.StatusManager
import com.ixtafen.event.EwEventSDK
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent

/**
 * 打点管理类.
 */
open class AnalyticsManager(internal val listeners: CallbackSet<AnalyticsSink>) {

  /**
   * Set once by initSdkFlags during init; each flag is true only when the matching SDK class can
   * be loaded.
   */
  private var firebaseAvailable = false
  private var umengAvailable = false
  private var yfAvailable = false

  private val userProperties = HashMap<String, String>()
  /**
   * Holds every default parameter; Firebase always receives the full map rather than the changed
   * key, so a removed key is absent from the next default set.
   */
  internal val defaultEventParams = HashMap<String, Any>()

  init {
    initSdkFlags()
  }

  /**
   * 设置默认事件携带参数
   */
  fun addDefaultEventParameter(context: Context, key: String, value: Any) {
    // A repeated key overwrites the earlier value before the map is re-sent.
    defaultEventParams[key] = value
    if (isFirebaseEnabled()) {
      FirebaseAnalytics.getInstance(context).setDefaultEventParameters(defaultEventParams.toBundle())
    }
    EventLogger.log("addDefaultEventParameters", "key:$key", "value:$value")
  }

  /**
   * Picks the Bundle setter by runtime type; any other type is stored as its toString, e.g. a list
   * of 1 and 2 becomes the string "[1, 2]".
   */
  internal fun Map<String, Any>.toBundle(): Bundle {
    val bundle = Bundle()
    for ((key, value) in entries) {
      when (value) {
        is Int -> bundle.putInt(key, value)
        is Long -> bundle.putLong(key, value)
        is Boolean -> bundle.putBoolean(key, value)
        is String -> bundle.putString(key, value)
        is Float -> bundle.putFloat(key, value)
        is Double -> bundle.putDouble(key, value)
        else -> bundle.putString(key, value.toString())
      }
    }
    return bundle
  }

  /**
   * 移除默认事件携带参数
   */
  fun removeDefaultEventParameter(context: Context, key: String) {
    // Null when the key was absent; the map is still re-sent and the null is logged.
    val value = defaultEventParams.remove(key)
    if (isFirebaseEnabled()) {
      FirebaseAnalytics.getInstance(context).setDefaultEventParameters(defaultEventParams.toBundle())
    }
    EventLogger.log("removeDefaultEventParameters", "key:$key", "value:$value")
  }

  /**
   * Detects which analytics SDKs are present.
   */
  private fun initSdkFlags() {
    // Naming the class literal forces the class to load; if it is missing, the error is caught as
    // a Throwable and the flag becomes false.
    firebaseAvailable = try {
      FirebaseAnalytics::class.java
      true
    } catch (e: Throwable) {
      false
    }
    umengAvailable = try {
      MobclickAgent::class.java
      true
    } catch (e: Throwable) {
      false
    }
    yfAvailable = try {
      YFDataAgent::class.java
      true
    } catch (e: Throwable) {
      false
    }
  }

  /**
   * True only when Firebase loads and firebasePlatform.onlyThisPlatform is set; every other
   * branch, including no exclusive platform, yields false.
   */
  fun isFirebaseEnabled(): Boolean {

    return when {
        !firebaseAvailable -> false
        EwEventSDK.firebasePlatform.onlyThisPlatform-> true
        EwEventSDK.umengPlatform.onlyThisPlatform -> false
        EwEventSDK.yifanPlatform.onlyThisPlatform -> false
        else -> false
    }
  }

  /**
   * Same rule as isFirebaseEnabled, applied to YFDataAgent and yifanPlatform.
   */
  fun isYfEnabled(): Boolean {
    return when {
      !yfAvailable -> false
      EwEventSDK.yifanPlatform.onlyThisPlatform -> true
      EwEventSDK.firebasePlatform.onlyThisPlatform -> false
      EwEventSDK.umengPlatform.onlyThisPlatform -> false
      else -> false
    }
  }

  fun logFirebaseEvent(context: Context, event: String, bundle: Bundle?) {
    // Events are dropped silently when Firebase is not enabled.
    if (!isFirebaseEnabled()) return
    FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
  }

  fun logUmengEvent(context: Context, event: String?, map: Map<String, Any>?) {
    // Umeng is only used when present and set as the only platform
    val umengEnabled = when {
      !umengAvailable -> false
      EwEventSDK.umengPlatform.onlyThisPlatform -> true
      EwEventSDK.firebasePlatform.onlyThisPlatform -> false
      EwEventSDK.yifanPlatform.onlyThisPlatform -> false
      else -> false
    }
    if (!umengEnabled) return
    // Without a map the plain onEvent overload is used; otherwise the map is sent through
    // onEventObject.
    if (map == null) {
      MobclickAgent.onEvent(context, event)
    } else {
      MobclickAgent.onEventObject(context, event, map)
    }
  }

  /**
   * 设置用户自定义属性值.
   * 参照[FirebaseAnalytics.setUserProperty]
   *
   * @param propertyName 属性名k
   * @param propertyValue 属性值v
   */
  open fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
    // Firebase and the listeners get this string form, while YFDataAgent and StatusManager receive
    // the typed value.
    val propertyValueString = propertyValue.toString()
    if (isFirebaseEnabled()) {
      FirebaseAnalytics.getInstance(context).setUserProperty(propertyName, propertyValueString)
    }
    if (isYfEnabled()) {
      YFDataAgent.trackUserSet(mapOf(propertyName to propertyValue))
    }
    // Double is narrowed to Float, so 0.1 is stored as 0.1f; types not listed fall back to their
    // string form.
    when (propertyValue) {
      is Boolean -> StatusManager.set(propertyName, propertyValue)
      is Int -> StatusManager.set(propertyName, propertyValue)
      is Long -> StatusManager.set(propertyName, propertyValue)
      is Float -> StatusManager.set(propertyName, propertyValue)
      is String -> StatusManager.setString(propertyName, propertyValue)
      is Double -> StatusManager.set(propertyName, propertyValue.toFloat())
      else -> StatusManager.setString(propertyName, propertyValue.toString())
    }
    // Sinks are notified only after the SDK calls and the StatusManager write.
    listeners.invokeAll { it.setProperty(propertyName, propertyValueString) }
    EventLogger.log("setUserProperty", "propertyName:$propertyName", "propertyValue:$propertyValueString")
  }
}
