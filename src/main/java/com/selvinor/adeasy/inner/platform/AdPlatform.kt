/*
 * Wraps one BaseAdHandler, built by reflection from the class name in a group's PlatformConfig,
 * and forwards one activity's lifecycle and ad calls to it. The companion keeps what all
 * activities share: the init listener, platform init through the handler class's static init, and
 * create, which builds a new handler on every call. config is read from the handler each time, so
 * the units and group are the handler's own.
 */
package com.selvinor.adeasy.inner.platform

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.utils.ADEasyLogUtil

/**
 * One platform of an activity: its handler (built from the config's class name) and its config.
 */
class AdPlatform private constructor(private val handler: BaseAdHandler) {

    companion object {
        /**
         * One listener serves every platform and activity; release clears it so it is no longer
         * held.
         */
        private var initListener: ADInitListener? = null

        fun setInitListener(listener: ADInitListener) {
            initListener = listener
        }

        /** Calls the handler class's static init(Application), then tells the init listener. */
        fun initPlatform(app: Application, group: String) {
            // A group with no config returns here, and the init listener is then not called at
            // all.
            val className = AdConfig.getAdConfig().getAppConfig(group)?.className ?: return
            val success = try {
                // Invokes a public static init(Application) with no receiver. A missing class or
                // method, or an exception thrown inside init, is logged and reported as false.
                Class.forName(className).getMethod("init", Application::class.java).invoke(null, app)
                true
            } catch (e: Exception) {
                ADEasyLogUtil.exception(e)
                false
            }
            ADEasyLogUtil.i("[initPlatform]:$group:$success")
            initListener?.onInit(group, success)
        }

        fun release() {
            initListener = null
        }

        /** Null when the group has no config or its handler cannot be built. */
        fun create(group: String, activity: Activity): AdPlatform? {
            val className = AdConfig.getAdConfig().getAppConfig(group)?.className ?: return null
            return try {
                // Needs an accessible no-argument constructor. A missing class, no such
                // constructor, or a class that is not a BaseAdHandler is logged and gives null.
                AdPlatform(Class.forName(className).getDeclaredConstructor().newInstance() as BaseAdHandler)
            } catch (e: Exception) {
                ADEasyLogUtil.e("[createPlatform]:${activity.javaClass.simpleName}:$group:$e")
                null
            }
        }

        /**
         * typeCode("banner") gives "type:banner"; errorCode adds the "code:" prefix the same way.
         */
        fun typeCode(type: String): String = "type:$type"

        fun errorCode(code: String): String = "code:$code"
    }

    val config: PlatformConfig
        get() = handler.getConfig()

    fun onInitActivity(activity: Activity) = handler.onInitActivity(activity)

    fun onCreate(activity: Activity, listener: ADHandlerListener) = handler.onCreate(activity, listener)

    fun attachBanner(activity: Activity, container: ViewGroup) {
        // The container goes to the handler first, then each "banner" unit is created in it in
        // config order.
        handler.bannerContainer = container
        config.parameterValues("banner").forEach { handler.onCreateBanner(activity, container, it) }
    }

    fun onResume(activity: Activity) = handler.onResume(activity)

    fun onPause(activity: Activity) = handler.onPause(activity)

    fun onDestroy(activity: Activity) = handler.onDestroy(activity)

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        handler.onActivityResult(activity, requestCode, resultCode, data)

    /**
     * arrayOf(*permissions) copies the Array<out String> into the Array<String> the handler takes.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int,
                                   permissions: Array<out String>, grantResults: IntArray) =
        handler.onRequestPermissionsResult(activity, requestCode, arrayOf(*permissions), grantResults)

    fun hasAd(type: String): Boolean = handler.hasAd(type)

    fun loadAd(activity: Activity, type: String) = handler.loadAd(activity, type)

    fun showAd(activity: Activity, parameter: AdParameter): Boolean = handler.showAd(activity, parameter)

    fun showBanner(activity: Activity, parameter: AdParameter): Boolean = handler.showBanner(activity, parameter)

    fun hideBanner(activity: Activity) = handler.hideBanner(activity)

    fun showSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter): Boolean =
        handler.showSplash(activity, parent, parameter)

    /** The number of units of this type that have an ad ready. */
    fun fillCount(type: String): Int = config.parameterValues(type).count { handler.onHasAd(it) }
}
