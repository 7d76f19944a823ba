/*
 * Connects the vivo ad SDK to BaseAdHandler. It keeps one reward-video or interstitial ad object
 * per ad code, each with a listener whose hasAd flag answers onHasAd, and one shared banner.
 * initAds builds the ad for each configured video, ins and ins_video code that has none yet. It
 * runs in onCreate and again before each onLoadAd, so an ad that the listeners dropped after a
 * close or failure is rebuilt on the next load. The SDK callbacks in the inner listener classes
 * report to the handler's listener and update these maps. Splash shows are passed to
 * VivoSplashActivity, and init must run with the Application before any ad is built.
 */
package com.selvinor.adeasy.lib.vivo

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.vivo.mobilead.manager.VivoAdManager
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener
import com.vivo.mobilead.unified.base.AdParams
import com.vivo.mobilead.unified.base.VivoAdError
import com.vivo.mobilead.unified.base.callback.MediaListener
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener
import com.vivo.mobilead.util.VOpenLog

class VIVOHandler : BaseAdHandler() {

    companion object {
        /**
         * The config is built from adConfig on first access, so adConfig must already be set when
         * init or getConfig first runs.
         */
        private val configLazy = lazy { adConfig.toVIVOConfig() }
        private val config by configLazy

        @JvmStatic
        fun init(app: Application) {
            // The SDK is initialised with the media ID from the vivo config, and SDK logging
            // follows the debug flag.
            VivoAdManager.getInstance().init(app, config.mediaID)
            VOpenLog.setEnableLog(adConfig.isDebug)
        }
    }

    /**
     * Built once and reused until onAdFailed or onDestroy clears it.
     */
    private var bannerAd: UnifiedVivoBannerAd? = null
    /**
     * The view from the last onAdReady, kept so later banner shows reattach it without loading
     * again.
     */
    private var bannerView: View? = null

    /**
     * Keyed by parameter.code; codes of type "ins" and "ins_video" share this map.
     */
    private val interstitialAds = mutableMapOf<String, UnifiedVivoInterstitialAd>()
    private val rewardVideoAds = mutableMapOf<String, UnifiedVivoRewardVideoAd>()

    /**
     * Kept and removed together with the ad of the same code, so a missing entry means "no ad" in
     * onHasAd.
     */
    private val interstitialListeners = mutableMapOf<String, TJIAdListener>()
    private val rewardVideoListeners = mutableMapOf<String, TJVideoListener>()

    override fun getConfig(): PlatformConfig = Companion.config

    override fun onInitActivity(activity: Activity) {
    }

    override fun onCreate(activity: Activity, listener: ADHandlerListener) {
        super.onCreate(activity, listener)
        initAds(activity)
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        bannerAd?.destroy()
        // Cleared like a failure does, so a later onShowBanner builds and loads a new banner.
        bannerAd = null
        bannerView = null
        rewardVideoAds.clear()
        interstitialAds.clear()
        rewardVideoListeners.clear()
        interstitialListeners.clear()
    }

    override fun onCreateBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
    }

    override fun onHideBanner() {
    }

    /**
     * Splash and banner count as available because they load when shown. Video and interstitial
     * codes count only after the listener for that code has seen onAdReady and the ad has not
     * since been shown, closed or failed. An unknown code gives false.
     */
    override fun onHasAd(parameter: AdParameter): Boolean {
        return when (parameter.type) {
            "splash" -> {
                true
            }
            "video" -> {
                rewardVideoListeners[parameter.code]?.hasAd ?: false
            }
            "ins_video",
            "ins" -> {
                interstitialListeners[parameter.code]?.hasAd ?: false
            }
            "banner" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onLoadAd(activity: Activity, parameter: AdParameter) {
        // Rebuilds any ad removed after a close or failure. A code that is not in the config has
        // no map entry, so nothing loads.
        initAds(activity)
        when (parameter.type) {
            "video" -> {
                rewardVideoAds[parameter.code]?.loadAd()
            }
            "ins" -> {
                interstitialAds[parameter.code]?.loadAd()
            }
            "ins_video" -> {
                // An ins_video code uses the same interstitial object but loads its video form.
                interstitialAds[parameter.code]?.loadVideoAd()
            }
        }
    }

    override fun onShowAd(activity: Activity, parameter: AdParameter) {
        // hasAd is not checked here; a code with no map entry is ignored without a callback.
        when (parameter.type) {
            "video" -> {
                rewardVideoAds[parameter.code]?.showAd(activity)
            }
            "ins" -> {
                interstitialAds[parameter.code]?.showAd()
            }
            "ins_video" -> {
                interstitialAds[parameter.code]?.showVideoAd(activity)
            }
        }
    }

    override fun onShowBanner(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        // The listener keeps the parent passed on this first build, so a view from a later load is
        // added to that parent.
        if (bannerAd == null) {
            val adParams = AdParams.Builder(parameter.code)
                .setRefreshIntervalSeconds(adConfig.bannerCtrl.refreshTime).build()
            bannerAd =
                UnifiedVivoBannerAd(activity, adParams, TJBannerIAdListener(parameter, parent))
        }
        // A cached view is moved in after clearing the container, so the banner is its only child.
        if (bannerView != null) {
            parent.removeAllViews()
            parent.addView(bannerView)
        } else {
            // With no cached view, a load is started, and onAdReady adds the view when it arrives.
            bannerAd?.loadAd()
        }
        // Made visible even while a load is still pending.
        parent.visibility = View.VISIBLE
    }

    override fun onShowSplash(activity: Activity, parent: ViewGroup, parameter: AdParameter) {
        VivoSplashActivity.show(activity, parameter, object : OnSplashListener(parameter) {
            override fun onShow() {
                listener.onAdShow(parameter)
            }

            override fun onClick() {
                listener.onAdClick(parameter)
            }

            override fun onClose() {
                // A splash close always reports true as its second argument.
                listener.onAdClose(parameter, true)
            }

            override fun onLoadFail(msg: String?) {
                listener.onAdLoadFail(parameter, msg)
            }

        })
    }


    private fun initAds(activity: Activity) {
        // Codes that already have an ad are skipped, so an ad that has loaded but not yet been
        // shown is not replaced.
        config.parameterValues("video").forEach { parameter ->
            if (!rewardVideoAds.containsKey(parameter.code)) {
                val adParams: AdParams = AdParams.Builder(parameter.code).build()
                val vivoVideoAdListener = TJVideoListener(parameter)
                val rewardVideoAd =
                    UnifiedVivoRewardVideoAd(activity, adParams, vivoVideoAdListener)
                // Video playback errors come back through MyMediaListener and are reported with
                // onAdError.
                rewardVideoAd.setMediaListener(MyMediaListener(parameter))
                rewardVideoAds[parameter.code] = rewardVideoAd
                rewardVideoListeners[parameter.code] = vivoVideoAdListener
            }
        }
        val inTypes = arrayOf("ins", "ins_video")
        // Both interstitial types go through one build path and one map.
        config.parameterValues(*inTypes).forEach { parameter ->
            if (!interstitialAds.containsKey(parameter.code)) {
                val adParams: AdParams = AdParams.Builder(parameter.code).build()
                val interstitialListener = TJIAdListener(parameter)
                val interAd =
                    UnifiedVivoInterstitialAd(activity, adParams, interstitialListener)
                interstitialAds[parameter.code] = interAd
                interstitialListeners[parameter.code] = interstitialListener
            }
        }
    }


    /**
     * Tracks one reward-video code and removes its entries from the handler maps when the ad ends.
     */
    inner class TJVideoListener(private val parameter: AdParameter) :
        UnifiedVivoRewardVideoAdListener {

        /**
         * Reset when the ad is shown and set on verification, so close reports whether this
         * showing earned the reward.
         */
        private var rewarded = false
        var hasAd = false

        override fun onAdReady() {
            hasAd = true
            listener.onAdLoad(parameter)
        }

        override fun onAdFailed(e: VivoAdError?) {
            hasAd = false
            // Removed so the next initAds creates a fresh ad for this code.
            rewardVideoAds.remove(parameter.code)
            rewardVideoListeners.remove(parameter.code)
            listener.onAdLoadFail(parameter, "code=${e?.code},msg=${e?.msg}")
        }

        override fun onAdShow() {
            // Clears any reward state left from an earlier showing of this listener.
            rewarded = false
            hasAd = false
            listener.onAdShow(parameter)
        }

        override fun onAdClick() {
            listener.onAdClick(parameter)
        }

        override fun onAdClose() {
            hasAd = false
            rewardVideoAds.remove(parameter.code)
            rewardVideoListeners.remove(parameter.code)
            // For example, a video closed before onRewardVerify reports false.
            listener.onAdClose(parameter, rewarded)
        }

        override fun onRewardVerify() {
            rewarded = true
            listener.onAdRewarded(parameter)
        }

    }

    /**
     * Forwards only playback errors; the other video events are ignored.
     */
    inner class MyMediaListener(private val parameter: AdParameter) : MediaListener {
        override fun onVideoStart() {}

        override fun onVideoPlay() {}

        override fun onVideoPause() {
        }

        override fun onVideoCompletion() {
        }

        override fun onVideoError(e: VivoAdError?) {
            listener.onAdError(parameter, "code=${e?.code},msg=${e?.msg}")
        }

        override fun onVideoCached() {
        }
    }


    /**
     * Tracks one interstitial code; a close or failure removes its ad so initAds rebuilds it.
     */
    inner class TJIAdListener(private val parameter: AdParameter) :
        UnifiedVivoInterstitialAdListener {

        var hasAd = false

        /**
         * The creative flag is ignored; both kinds mark the ad ready.
         */
        override fun onAdReady(creative: Boolean) {
            hasAd = true
            listener.onAdLoad(parameter)
        }

        override fun onAdShow() {
            hasAd = false
            listener.onAdShow(parameter)
        }

        override fun onAdClick() {
            listener.onAdClick(parameter)
        }

        override fun onAdClose() {
            hasAd = false
            interstitialAds.remove(parameter.code)
            interstitialListeners.remove(parameter.code)
            // Interstitials carry no reward, so a close always reports false.
            listener.onAdClose(parameter, false)
        }

        override fun onAdFailed(e: VivoAdError?) {
            hasAd = false
            interstitialAds.remove(parameter.code)
            interstitialListeners.remove(parameter.code)
            listener.onAdLoadFail(parameter, "code=${e?.code},msg=${e?.msg}")
        }

    }

    /**
     * Banner callbacks; the ready view is placed into the parent given when the banner was built.
     */
    inner class TJBannerIAdListener(
        private val parameter: AdParameter,
        private val parent: ViewGroup
    ) : UnifiedVivoBannerAdListener {
        override fun onAdReady(view: View) {
            listener.onAdLoad(parameter)
            // Cached for onShowBanner before the view is placed.
            bannerView = view
            parent.removeAllViews()
            parent.addView(view)
        }

        override fun onAdShow() {
            listener.onAdShow(parameter)
        }

        override fun onAdClick() {
            listener.onAdClick(parameter)
        }

        override fun onAdFailed(error: VivoAdError) {
            listener.onAdLoadFail(parameter, "code=${error.code},msg=${error.msg}")
            // Destroyed and cleared so the next onShowBanner builds and loads a new banner.
            bannerAd?.destroy()
            bannerAd = null
            bannerView = null
        }

        override fun onAdClose() {
            listener.onAdClose(parameter, false)
        }

    }

}
