/*
 * Keeps the activity and listener only to name them in logs. show hands allAppConfig a lambda that
 * collects the native class names present on the classpath, then logs them with the container type
 * and the tag-location pair. destroy and destroyAll only write a log line.
 */
package com.selvinor.adeasy.inner.control

import android.app.Activity
import android.view.ViewGroup
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools

/**
 * Native ads of one activity, by tag and location. Only a platform that names a native handler
 * class (getNativeClassName) can fill one, and no such handler is part of this app (the Vivo
 * platform names none), so show reports false, adds nothing, and there is nothing to destroy.
 */
class NativeAdManager(private val activity: Activity, private val listener: ADHandlerListener) {

    fun show(container: ViewGroup, tag: String, location: Int): Boolean {
        val names = mutableListOf<String>()
        // A null native class name, or one whose class is absent, adds nothing; the list only
        // feeds the log.
        AdConfig.getAdConfig().allAppConfig { config ->
            config.nativeClassName?.takeIf { ADEasyTools.containsClass(it) }?.let { names.add(it) }
        }
        ADEasyLogUtil.w("[showNative]:${activity.javaClass.simpleName}:${listener.tag}:$tag-$location:" +
                "native handlers present:$names, container:${container.javaClass.simpleName}")
        return false
    }

    fun destroy(tag: String, location: Int) {
        ADEasyLogUtil.i("[destroyNative]:$tag-$location")
    }

    fun destroyAll() {
        ADEasyLogUtil.i("[destroyAllNative]:${activity.javaClass.simpleName}")
    }
}
