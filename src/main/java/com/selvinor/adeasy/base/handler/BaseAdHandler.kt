/*
 * Holds the activity and the ADEasy listener between onCreate and onDestroy, and calls the
 * unit-level hooks onHasAd, onLoadAd, onShowAd, onShowSplash, onShowBanner and onHideBanner, along
 * with getConfig. Platform code reports through the protected listener, which copies each
 * AdParameter into a new ADInfo and forwards it. Reports that arrive after onDestroy are dropped,
 * because the references are null by then.
 */
package com.selvinor.adeasy.base.handler

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.selvinor.adeasy.base.imp.BaseHandlerImp
import com.selvinor.adeasy.base.imp.PlatformHandlerImp
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.BaseAdHandlerListener

/**
 * Base of every platform handler: it turns the ADEasy calls (by type) into the platform calls
 * (by unit), and the platform's unit callbacks into ADInfo events for ADEasy.
 */
abstract class BaseAdHandler : BaseHandlerImp, PlatformHandlerImp {

    companion object {
        /**
         * One AdConfig singleton shared by every handler subclass.
         */
        @JvmStatic
        val adConfig: AdConfig = AdConfig.getAdConfig()
    }

    private var activity: Activity? = null
    private var handlerListener: ADHandlerListener? = null

    /** The banner container, set by AdPlatform.attachBanner. */
    var bannerContainer: ViewGroup? = null

    /**
     * A fresh ADInfo is built for each event, copying group, type and code, so listeners never
     * hold the AdParameter itself.
     */
    private fun info(parameter: AdParameter) = ADInfo().also {
        it.group = parameter.group
        it.type = parameter.type
        it.code = parameter.code
    }

    protected val listener: BaseAdHandlerListener = object : BaseAdHandlerListener {
        override fun loadAd() {
            // Reloads all four types at once, but only while an activity is attached; before
            // onCreate or after onDestroy it does nothing.
            activity?.let { loadAd(it, "video", "ins", "ins_video", "banner") }
        }

        override fun onAdLoad(adParameter: AdParameter) {
            handlerListener?.onAdLoad(true, info(adParameter))
        }

        override fun onAdClose(adParameter: AdParameter, success: Boolean) {
            handlerListener?.onAdClose(info(adParameter), success)
        }

        override fun onAdClick(adParameter: AdParameter) {
            handlerListener?.onAdClick(info(adParameter))
        }

        override fun onAdLoadFail(adParameter: AdParameter, errorInfo: String?) {
            handlerListener?.onAdLoadFail(info(adParameter), errorInfo)
        }

        override fun onAdShow(adParameter: AdParameter) {
            handlerListener?.onAdShow(info(adParameter))
        }

        override fun onAdRewarded(adParameter: AdParameter) {
            handlerListener?.onAdRewarded(info(adParameter))
        }

        override fun onAdError(adParameter: AdParameter, errorInfo: String?) {
            handlerListener?.onAdError(info(adParameter), errorInfo)
        }

        override fun onAdShowFail(adParameter: AdParameter, errorInfo: String?) {
            handlerListener?.onAdShowFail(info(adParameter), errorInfo)
        }
    }

    override fun getTag(): String = PlatformHandlerImp.DefaultImpls.getTag(this)

    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        this.activity = activity
        this.handlerListener = listener
    }

    override fun onDestroy(activity: Activity) {
        // Clears all three references, so a late platform callback or banner call after destroy
        // finds nulls and does nothing.
        this.activity = null
        this.handlerListener = null
        this.bannerContainer = null
    }

    /** Loads every unit of the types that has no ad ready. */
    override fun loadAd(activity: Activity, vararg types: String) {
        // Each configured unit is checked on its own; for example, with "ins" and "video", a ready
        // ins unit does not stop a video unit from loading.
        getConfig().parameterValues(*types).forEach {
            if (!onHasAd(it)) onLoadAd(activity, it)
        }
    }

    /**
     * True as soon as one unit of the type is ready; a type with no units gives false.
     */
    override fun hasAd(type: String): Boolean = getConfig().parameterValues(type).any { onHasAd(it) }

    override fun showAd(activity: Activity, parameter: AdParameter): Boolean {
        // Returns false without calling onShowAd when the unit is not ready, so a false return
        // means nothing was shown.
        if (!onHasAd(parameter)) return false
        onShowAd(activity, parameter)
        return true
    }

    override fun showSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter): Boolean {
        // Unlike showAd, this has no readiness check: the splash always goes to the platform and
        // is always reported as shown.
        onShowSplash(activity, parent, parameter)
        return true
    }

    override fun showBanner(activity: Activity, parameter: AdParameter): Boolean {
        // A banner needs a container; until attachBanner sets one, or after onDestroy clears it,
        // this returns false.
        val container = bannerContainer ?: return false
        onShowBanner(activity, container, parameter)
        return true
    }

    override fun hideBanner(activity: Activity) {
        onHideBanner()
        // The platform hides its banner first, then the container is set to GONE so it takes no
        // layout space.
        bannerContainer?.visibility = View.GONE
    }

    override fun onPause(activity: Activity) = BaseHandlerImp.DefaultImpls.onPause(this, activity)

    override fun onResume(activity: Activity) = BaseHandlerImp.DefaultImpls.onResume(this, activity)

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        BaseHandlerImp.DefaultImpls.onActivityResult(this, activity, requestCode, resultCode, data)

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) =
        BaseHandlerImp.DefaultImpls.onRequestPermissionsResult(this, activity, requestCode,
            arrayOf(*permissions), grantResults)
}
