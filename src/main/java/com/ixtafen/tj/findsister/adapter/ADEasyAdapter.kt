/*
 * Adapts the ADEasy SDK to the AdProvider<AdInfo> interface. init sets the channel and offline
 * mode before initializing the SDK. bindActivity then creates the per-activity instance that every
 * show, has and lifecycle method uses. Activity-wide ad events come back through ActivityCallbacks
 * and fan out to every registered listener. showVideo instead wires its own listener for that
 * single request. Each ADInfo is converted by the toAdInfo extension, and events that arrive with
 * a null ADInfo are dropped.
 */
package com.ixtafen.tj.findsister.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup

import com.ixtafen.find.out.hidden.objects.vivo.R
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.sdk.IxtafenSdk
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.listener.AdListener
import com.selvinor.adeasy.listener.SplashListener

import ad.events.AdCloseCallback
import ad.events.AdCloseNotifier
import ad.events.AdEventCallback

import ads.empty.AdProvider

class ADEasyAdapter(private val imp: ADEasyApplicationImp) : AdProvider<AdInfo> {

    /**
     * Set only in bindActivity, so calling any method that uses it before then throws
     * UninitializedPropertyAccessException. A later bindActivity replaces it.
     */
    private lateinit var adEasy: ADEasy.ADEasyInstance

    override fun getProviderName(): String = "ADEasy"
    
    /**
     * Duplicates are allowed: adding a listener twice makes it fire twice per event, and
     * removeListener removes only its first occurrence.
     */
    private val listeners = mutableListOf<AdEventCallback<AdInfo>>()
    
    override fun init(app: Application) {
        val channel = IxtafenSdk.getSdkLocalConfig().channel
        // A null or empty channel leaves ADEasy.channel as it was.
        if(!channel.isNullOrEmpty()) ADEasy.channel = channel
        // Offline mode and the channel are set before ADEasy.init, so init starts with them
        // applied.
        ADEasy.toOfflineMode()
        ADEasy.init(app, imp)
    }
    override fun agreePrivacy(app: Application) {
        ADEasy.agreePrivacy(app)
    }

    override fun bindActivity(activity: Activity) {
        adEasy = ADEasy.getInstance(activity, ActivityCallbacks(activity))
        adEasy.onCreate()
    }

    override fun addListener(listener: AdEventCallback<AdInfo>) {
        listeners += listener
    }

    override fun removeListener(listener: AdEventCallback<AdInfo>) {
        listeners -= listener
    }

    /**
     * Reports a splash as available for any context.
     */
    override fun hasSplash(context: Context): Boolean = true

    /**
     * Always returns true. The close callback gets an AdInfo with an empty platform and type
     * "splash", plus ADEasy's skip flag unchanged.
     */
    override fun showSplash(context: Context, viewGroup: ViewGroup, callback: AdCloseNotifier<AdInfo>): Boolean {
        adEasy.showSplash(viewGroup, object : SplashListener {
            override fun onFinish(skip: Boolean) {
                callback.onClosed(AdInfo().apply {
                    this.platform = ""
                    this.type = "splash"
                }, skip)
            }
        })
        return true
    }

    override fun hasBanner(context: Context): Boolean {
        return adEasy.hasBanner()
    }

    override fun showBanner(context: Context, group: ViewGroup?): Boolean {
        // The group argument is unused; the banner container comes from
        // ActivityCallbacks.onCreateBanner.
        return adEasy.showBanner()
    }

    override fun hideBanner(context: Context) {
        adEasy.hideBanner()
    }

    override fun hasInterstitial(context: Context): Boolean {
        return adEasy.hasInterstitial()
    }

    override fun showInterstitial(context: Context, callback: AdCloseCallback<AdInfo>): Boolean {
        // The close callback always reports isRewarded as false.
        return adEasy.showInterstitial(false) {
            callback.onClosed(it.toAdInfo, false)
        }
    }

    override fun hasVideo(context: Context): Boolean {
        return adEasy.hasVideo()
    }

    override fun showVideo(context: Context, listener: AdEventCallback<AdInfo>): Boolean {
        // This listener serves only this request and does not notify the registered listeners
        // list. A rewarded event maps to onAdFinish, and show failures are reported as onAdError.
        // Load and show failures with a null ADInfo are dropped.
        return adEasy.showVideo(object: AdListener() {
            override fun onAdShow(adInfo: ADInfo) {
                listener.onAdShow(adInfo.toAdInfo)
            }

            override fun onAdLoad(preload: Boolean, adInfo: ADInfo) {
                // The preload flag is not passed on.
                listener.onAdLoad(adInfo.toAdInfo)
            }

            override fun onAdLoadFail(adInfo: ADInfo?, error: String?) {
                if (adInfo == null) return
                listener.onAdLoadFail(adInfo.toAdInfo, error)
            }

            override fun onAdRewarded(adInfo: ADInfo) {
                listener.onAdFinish(adInfo.toAdInfo)
            }

            override fun onAdShowFail(adInfo: ADInfo?, error: String?) {
                if (adInfo == null) return
               listener.onAdError(adInfo.toAdInfo, error)
            }

            override fun onAdClose(adInfo: ADInfo, isRewarded: Boolean) {
                listener.onAdClose(adInfo.toAdInfo, isRewarded)
            }

            override fun onAdClick(adInfo: ADInfo) {
                listener.onAdClick(adInfo.toAdInfo)
            }

            override fun onAdError(adInfo: ADInfo?, error: String?) {
                if (adInfo == null) return
                listener.onAdError(adInfo.toAdInfo, error)
            }
        })
    }

    override fun onResume(activity: Activity) {
        adEasy.onResume()
    }

    override fun onPause(activity: Activity) {
        adEasy.onPause()
    }

    override fun onDestroy(activity: Activity) {
        adEasy.onDestroy()
    }

    /**
     * The code field takes adId unless it is null or empty, in which case it falls back to code;
     * the platform field takes adPlatform, falling back to group. For example, adId "" with code
     * "c1" and type "ins_video" gives code "c1" and type "interstitial_video". Any type not listed
     * becomes "unknown".
     */
    private val ADInfo.toAdInfo: AdInfo get() {
        val adInfo = this
        return AdInfo().apply {
            this.code = if(adInfo.adId.isNullOrEmpty()) adInfo.code else adInfo.adId
            this.platform = if(adInfo.adPlatform.isNullOrEmpty()) adInfo.group else adInfo.adPlatform
            this.`object` = adInfo.`object`
            this.type = when(adInfo.type) {
                "video" -> "video"
                "splash" -> "splash"
                "ins" -> "interstitial"
                "ins_video" -> "interstitial_video"
                "banner" -> "banner"
                "native" -> "native"
                else -> "unknown"
            }
        }
    }

    /**
     * Declared inner so it can reach the adapter's listeners and the toAdInfo extension.
     */
    private inner class ActivityCallbacks(private val activity: Activity) : ADEasyActivityImp {

        override fun onCreateBanner(): ViewGroup? {
            // Returns null when the activity's layout has no bannerLayout.
            return activity.findViewById(R.id.bannerLayout)
        }

        override fun isActivityFinish(): Boolean {
            return activity.isFinishing
        }

        /**
         * Initialization is not forwarded to listeners.
         */
        override fun onAdInit() { }

        /**
         * Drops the preload flag; listeners see every load the same way.
         */
        override fun onAdLoad(adInfo: ADInfo, preload: Boolean) {
            listeners.forEach { it.onAdLoad(adInfo.toAdInfo) }
        }

        override fun onAdError(adInfo: ADInfo?, error: String?) {
            // Errors without an ADInfo reach no listener.
            if (adInfo == null) return
            listeners.forEach { it.onAdError(adInfo.toAdInfo, error) }
        }

        override fun onAdShow(adInfo: ADInfo) {
            listeners.forEach { it.onAdShow(adInfo.toAdInfo) }
        }

        override fun onAdRewarded(adInfo: ADInfo) {
            // A reward is reported to listeners as onAdFinish.
            listeners.forEach { it.onAdFinish(adInfo.toAdInfo) }
        }

        override fun onAdClick(adInfo: ADInfo) {
            listeners.forEach { it.onAdClick(adInfo.toAdInfo) }
        }

        override fun onAdClose(adInfo: ADInfo, isRewarded: Boolean) {
            listeners.forEach { it.onAdClose(adInfo.toAdInfo, isRewarded) }
        }
    }

}
