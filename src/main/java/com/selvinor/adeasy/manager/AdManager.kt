/*
 * Coordinates the ad platforms of one activity. initPlatforms builds one AdPlatform per configured
 * group, the lifecycle callbacks are forwarded to the platforms, and each load, has and show call
 * picks a platform or a config parameter by a weighted random draw, falling back to the others
 * when the pick fails. An accepted show registers a one-shot AdListener through AdPrivateListener;
 * that listener updates AdStatus on show and close and removes itself when the ad closes. A miss
 * on a has call triggers a reload, at most once per five seconds per type and only while under the
 * configured fill cap. Banners are re-shown by BannerRefresher on the main looper while active,
 * and a splash call is held until ADEasy is initialised and then bounded by a timeout.
 */
package com.selvinor.adeasy.manager

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import androidx.annotation.Keep

import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.Weight
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.imp.ADEasyADImp
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyLifeImp
import com.selvinor.adeasy.inner.platform.AdPlatform
import com.selvinor.adeasy.inner.control.AdStatus
import com.selvinor.adeasy.inner.control.BannerRefresher
import com.selvinor.adeasy.inner.control.NativeAdManager
import com.selvinor.adeasy.listener.AdListener
import com.selvinor.adeasy.listener.SplashListener

/**
 * adImp supplies the banner container in onCreate, and adListener is the registry that holds the
 * per-show listeners until their ad closes.
 */
internal class AdManager(private val activity: Activity,
                         private val adHandlerListener: ADHandlerListener,
                         private val adImp: ADEasyActivityImp,
                         private val adListener: AdPrivateListener
) : ADEasyADImp, ADEasyLifeImp {

    private val adConfig = AdConfig.getAdConfig()

    /**
     * Keyed by config group. Insertion order fixes the order the weighted draw walks, last entry
     * first, and a later config with the same group replaces the earlier platform.
     */
    private val platforms = linkedMapOf<String, AdPlatform>()
    private val bannerRefresher = BannerRefresher()
    private val nativeManager = NativeAdManager(activity, adHandlerListener)
    /**
     * Holds active and shown flags per ad kind. The show paths and onAdShow set them, and
     * updateStatusOnClose and hideBanner clear them.
     */
    private val adStatus = AdStatus()
    /**
     * Read only in onCreate, so setAutoLoad must be called before onCreate to skip the initial
     * load of the default types.
     */
    private var autoLoad: Boolean = true

    private val log = ADEasyLog.create(4)
    /**
     * Minimum gap in milliseconds between throttled reloads in reloadIfDue, one constant per ad
     * type; all four are 5000.
     */
    private val VIDEO_ERROR_INTERVAL_MILLISECONDS = 5000
    private val VIDEO_INS_ERROR_INTERVAL_MILLISECONDS = 5000
    private val INS_ERROR_INTERVAL_MILLISECONDS = 5000
    private val BANNER_ERROR_INTERVAL_MILLISECONDS = 5000
    /**
     * Main-looper handler shared by the splash timeout and the banner refresh posts;
     * removeCallbacksAndMessages(null) on it clears both kinds.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // BannerRefresher calls back through this listener, which posts showBanner to the main
        // looper.
        bannerRefresher.setRefreshListener(BannerRefreshListener())
    }

    /**
     * Last reload stamp per type for reloadIfDue; 0 means not yet stamped. A successful has call
     * also resets it, so a miss right after a hit waits a full interval.
     */
    private var initVideoTime: Long = 0
    private var initVideoInsTime: Long = 0
    private var initInsTime: Long = 0
    private var initBannerTime: Long = 0

    companion object {
        /**
         * Held in the companion, so it is shared by every AdManager in the process and
         * onInitActivity runs on the first onCreate only, for every platform.
         */
        private var sInitialized = false
    }

    /**
     * Builds one AdPlatform per app config group and skips groups for which AdPlatform.create
     * returns null, logging an error when none remain. Must run before onCreate, whose walk only
     * reaches platforms already in the map.
     */
    fun initPlatforms(activity: Activity) {
        adConfig.allAppConfig {
            val platform = AdPlatform.create(it.group, activity)
            if (platform != null) {
                platforms[it.group] = platform
            }
        }
        if (platforms.isEmpty()) {
            ADEasyLogUtil.e("空的AdConfig,请为广告平台配置AdConfig")
        }
    }

    override fun onCreate() {
        // Read before the walk, so every platform of the first onCreate gets onInitActivity.
        val initActivity = !sInitialized
        // The lambda returns false so that assignPlatform keeps retrying with the remaining
        // platforms, which visits each one once in weighted random order. adImp.onCreateBanner is
        // asked for a container once per platform visited.
        assignPlatform {
            if (initActivity) {
                sInitialized = true
                it.onInitActivity(activity)
            }
            it.onCreate(activity, adHandlerListener)
            val container = adImp.onCreateBanner()
            if (container != null) {
                it.attachBanner(activity, container)
            }
            false
        }
        if (autoLoad) {
            loadAd()
        }
    }

    override fun onResume() {
        // Banner refresh resumes only if a banner was shown and not hidden since; onPause stops it
        // unconditionally.
        forEachPlatform { it.onResume(activity) }
        if (adStatus.bannerActive) {
            bannerRefresher.resume()
        }
    }

    override fun onPause() {
        forEachPlatform { it.onPause(activity) }
        bannerRefresher.stop()
    }

    override fun onDestroy() {
        // Each platform is destroyed inside its own try, so one throwing platform does not stop
        // the rest or the native ad cleanup.
        forEachPlatform {
            try { it.onDestroy(activity) } catch (e: Exception) { ADEasyLogUtil.exception(e) }
        }
        try { nativeManager.destroyAll() } catch (e: Exception) { ADEasyLogUtil.exception(e) }
        // Drops a pending splash timeout, so it cannot finish the destroyed activity's listener.
        mainHandler.removeCallbacksAndMessages(null)
        splashContainer = null
        splashListener = null
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        forEachPlatform {
            it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        forEachPlatform {
            it.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * With no types given, loads video, ins, ins_video and banner; splash is never loaded here.
     */
    override fun loadAd(vararg types: String) {
        val adTypes = if (types.isNotEmpty()) {
            ArrayList(types.toList())
        } else {
            ArrayList<String>().also {
                it.add("video")
                it.add("ins")
                it.add("ins_video")
                it.add("banner")
            }
        }
        loadTypes(adTypes)
    }

    override fun hasInterstitial(): Boolean {
        // assignPlatform stops at the first platform, in weighted random order, that reports an
        // ad. On a miss the reload is throttled; on a hit the stamp is reset, so the next miss
        // waits an interval.
        val hasAd = assignPlatform { it.hasAd("ins") }
        if (!hasAd) {
            reloadIfDue("ins")
        } else {
            initInsTime = System.currentTimeMillis()
        }
        return hasAd
    }

    override fun hasInterstitialVideo(): Boolean {
        val hasAd = assignPlatform { it.hasAd("ins_video") }
        if (!hasAd) {
            reloadIfDue("ins_video")
        } else {
            initVideoInsTime = System.currentTimeMillis()
        }
        return hasAd
    }

    override fun showBanner(): Boolean {
        // Draws a banner parameter by weight and shows it on the platform of its group; a
        // parameter with no platform counts as a failure, so the draw moves on. Success starts the
        // refresher and sets bannerActive, which BannerRefreshListener and onResume read; failure
        // stops the refresher and loads a banner on that platform if under the fill cap.
        return assignParameter(adConfig.allParameter("banner")) { parameter ->
            val platform = platforms[parameter.group]
            if (platform != null) {
                val success = platform.showBanner(activity, parameter)
                if (success) {
                    bannerRefresher.start()
                    log.logInfo(getActivityName(), "callShowBanner", null, "success :" + platform.config.group)
                    adStatus.bannerActive = true
                } else {
                    bannerRefresher.stop()
                    log.logWarning(getActivityName(), "callShowBanner", null, "no ad:" + platform.config.group)
                    if (canLoad("banner")) {
                        platform.loadAd(activity, "banner")
                    }
                }
                success
            } else {
                false
            }
        }
    }

    override fun hideBanner() {
        // Clearing bannerActive keeps a pending refresh post and a later onResume from showing the
        // banner again.
        forEachPlatform { it.hideBanner(activity) }
        adStatus.bannerActive = false
    }

    override fun showInterstitial(onClose: (adInfo: ADInfo) -> Unit): Boolean {
        // On success, sets insActive and registers a close callback for the parameter's own type,
        // which is also the type loaded on a miss.
        return assignParameter(adConfig.allParameter("ins")) {
            val platform = platforms[it.group]
            if (platform != null) {
                val result = platform.showAd(activity, it)
                if (result) {
                    adStatus.insActive = true
                    log.logInfo(getActivityName(), "callShowInterstitial", null, "success :" + platform.config.group)
                    addCloseCallback(it.type, onClose)
                } else {
                    log.logWarning(getActivityName(), "callShowInterstitial", null, "no ad:" + platform.config.group)
                    if (canLoad(it.type)) {
                        platform.loadAd(activity, it.type)
                    }
                }
                result
            } else {
                false
            }
        }
    }

    override fun showInterstitialVideo(onClose: (adInfo: ADInfo) -> Unit): Boolean {
        // Unlike showInterstitial, success here does not set insActive; the close callback and the
        // reload on a miss both use the fixed type ins_video.
        return assignParameter(adConfig.allParameter("ins_video")) {
            val platform = platforms[it.group]
            if (platform != null) {
                val result = platform.showAd(activity, it)
                if (result) {
                    log.logInfo(getActivityName(), "callShowInterstitialVideo", null, "success :" + platform.config.group)
                    addCloseCallback("ins_video", onClose)
                } else {
                    log.logWarning(getActivityName(), "callShowInterstitialVideo", null, "no ad:" + platform.config.group)
                    if (canLoad("ins_video")) {
                        platform.loadAd(activity, "ins_video")
                    }
                }
                result
            } else {
                false
            }
        }
    }

    override fun hasBanner(): Boolean {
        val hasAd = assignPlatform { it.hasAd("banner") }
        if (!hasAd) {
            reloadIfDue("banner")
        } else {
            initBannerTime = System.currentTimeMillis()
        }
        return hasAd
    }

    override fun showVideo(onClose: (adInfo: ADInfo, complete: Boolean) -> Unit): Boolean {
        // Wraps the lambda in an AdListener that overrides only onAdClose, so other video events
        // reach that listener's default handlers.
        return showVideoInternal(object : AdListener() {
            override fun onAdClose(adInfo: ADInfo, complete: Boolean) {
                onClose(adInfo, complete)
            }
        })
    }

    /**
     * The full listener is registered through addAdListenerForType only when a platform accepts
     * the show, so a failed call leaves no listener behind.
     */
    internal fun showVideoInternal(listener: AdListener): Boolean {
        return assignParameter(adConfig.allParameter("video")) {
            val platform = platforms[it.group]
            if (platform != null) {
                val result = platform.showAd(activity, it)
                if (result) {
                    adStatus.videoActive = true
                    log.logInfo(getActivityName(), "callShowVideo", null, "success :" + platform.config.group)
                    addAdListenerForType("video", listener)
                } else {
                    log.logWarning(getActivityName(), "callShowVideo", null, "no ad:" + platform.config.group)
                    if (canLoad("video")) {
                        platform.loadAd(activity, "video")
                    }
                }
                result
            } else {
                false
            }
        }
    }

    override fun hasVideo(): Boolean {
        val hasAd = assignPlatform { it.hasAd("video") }
        if (!hasAd) {
            reloadIfDue("video")
        } else {
            initVideoTime = System.currentTimeMillis()
        }
        return hasAd
    }

    override fun showNative(viewGroup: ViewGroup, tag: String, location: Int): Boolean {
        // Native ads bypass the weighted draw and are handled entirely by nativeManager, which
        // onDestroy also tears down.
        return nativeManager.show(viewGroup, tag, location)
    }

    override fun destroyNative(tag: String, location: Int) {
        nativeManager.destroy(tag, location)
    }

    /**
     *
     *  Splash
     *
     */

    private var splashContainer: ViewGroup? = null
    private var splashListener: SplashListener? = null
    private var splashShowing = false

    /**
     * A call made while a splash is showing is ignored. Before ADEasy is initialised, the
     * container and listener are stored and the call returns, so that showPendingSplash can replay
     * it later.
     */
    override fun showSplash(viewGroup: ViewGroup, listener: SplashListener) {
        if (splashShowing) {
            return
        }
        splashContainer = viewGroup
        splashListener = listener
        if (!ADEasy.isInit()) {
            log.logInfo("[showSplash]:ADEasy not init")
            return
        }
        // Served now, so showPendingSplash does not show it a second time.
        splashContainer = null
        splashListener = null
        // A parameter whose group has no platform returns false, which lets the draw try the next
        // parameter.
        val showResult = assignParameter(adConfig.allParameter("splash")) {
            platforms[it.group]?.showSplash(activity, viewGroup, it) ?: false
        }
        if (showResult) {
            splashShowing = true
            // Codes sent by addShowCallback are 1 for closed, 0 for shown and -1 for an error,
            // failed show or failed load. Events for other types, or those arriving after
            // splashShowing has been cleared, are ignored.
            addShowCallback("splash") { adInfo: ADInfo, success: Int ->
                if (adInfo.type == "splash" && splashShowing) {
                    log.logInfo("[listenerOnAd]:$success")
                    when (success) {
                        1 -> {//closed
                            // Clearing the handler cancels the timeout before the result is
                            // reported.
                            mainHandler.removeCallbacksAndMessages(null)
                            listener.onFinish(true)
                            splashShowing = false
                        }
                        -1 -> {//show fail
                            mainHandler.removeCallbacksAndMessages(null)
                            listener.onFinish(false)
                            splashShowing = false
                        }
                        0 -> {//show
                            // Once the splash is on screen the timeout is cancelled, so from then
                            // on only a close or an error ends it.
                            mainHandler.removeCallbacksAndMessages(null)
                        }
                    }
                }
            }
            // If no show, close or error arrives within maxWaitTime milliseconds, the splash is
            // reported as failed.
            mainHandler.postDelayed({
                log.logInfo("[showSplash]:Time Out：" + adConfig.splashCtrl.maxWaitTime)
                listener.onFinish(false)
                splashShowing = false
            }, adConfig.splashCtrl.maxWaitTime)
        } else {
            // No parameter could be shown, so the listener finishes at once with false and
            // splashShowing stays false.
            listener.onFinish(false)
            log.logInfo("[showSplash]:no ads")
        }
    }

    /**
     * Replays a showSplash call that was stored while ADEasy was not initialised; does nothing if
     * no call was stored.
     */
    fun showPendingSplash() {
        val container = splashContainer ?: return
        val listener = splashListener ?: return
        showSplash(container, listener)
    }

    // Picks a platform at random by weight; if it fails, retries with the remaining ones.
    private fun assignPlatform(list: MutableList<AdPlatform> = platforms.values.toMutableList(),
                               listener: (AdPlatform) -> Boolean): Boolean {
        if (list.isEmpty()) {
            log.logWarning(getActivityName(), "assignHandler", null, "fail - no platform")
            return false
        }
        // Works on a copy, so removing failed platforms leaves the caller's list unchanged.
        val copiedList = ArrayList<AdPlatform>()
        copiedList.addAll(list)
        // Only positive weights count. Example: weights A=1 and B=3 in that order give weightSum 4
        // and random 0..3; walking from the end, B matches 0, 1 and 2 (tempAdd 3) and A matches 3
        // (tempAdd 4), so B is picked three times in four.
        var weightSum = 0
        for (platform in copiedList) {
            if (platform.config.weight > 0) {
                weightSum += platform.config.weight
            }
        }
        val random = (Math.random() * weightSum).toInt()
        var tempAdd = 0
        // A platform with weight 0 does not raise tempAdd, so it is never picked; if every weight
        // is 0 the loop ends and false is returned.
        for (i in copiedList.size - 1 downTo 0) {
            val platform = copiedList[i]
            tempAdd += platform.config.weight
            if (random < tempAdd) {
                val result = listener(platform)
                log.logInfo(getActivityName(), "assignHandler", null, platform.config.group + ":" + result)
                return if (result) {
                    true
                } else {
                    // Each retry draws again over the survivors with a fresh weight sum, so the
                    // recursion depth is at most the list size.
                    copiedList.remove(platform)
                    if (copiedList.isEmpty()) {
                        false
                    } else {
                        assignPlatform(copiedList, listener)
                    }
                }
            }
        }
        return false
    }

    /**
     * Returning false makes every drawable platform get a load request for every type in the list.
     */
    fun loadTypes(typeList: List<String>) {
        assignPlatform {
            for (type in typeList) {
                it.loadAd(activity, type)
            }
            false
        }
    }

    // Picks a parameter at random by weight; if it fails, retries with the remaining ones.
    private fun <T : Weight> assignParameter(list: List<T>, body: (T) -> Boolean): Boolean {
        // Same weighted draw and retry as assignPlatform, applied to config parameters instead of
        // platforms.
        if (list.isEmpty()) {
            log.logWarning(getActivityName(), "assignParameter", null, "fail - no platform")
            return false
        }
        val newList = ArrayList<T>()
        newList.addAll(list)
        var weightSum = 0
        for (config in newList) {
            if (config.weight > 0) {
                weightSum += config.weight
            }
        }
        val random = (Math.random() * weightSum).toInt()
        var tempAdd = 0
        for (i in newList.size - 1 downTo 0) {
            val parameter = newList[i]
            tempAdd += parameter.weight
            if (random < tempAdd) {
                val result = body(parameter)
                log.logInfo(getActivityName(),
                        "assignParameter",
                        null,
                        parameter.group + ":" + result)
                return if (result) {
                    true
                } else {
                    newList.remove(parameter)
                    if (newList.isEmpty()) {
                        false
                    } else {
                        assignParameter(newList, body)
                    }
                }
            }
        }
        return false
    }

    /**
     * ins and ins_video share the ins flags, and other types leave AdStatus untouched. Each
     * per-show listener calls this when its ad closes.
     */
    fun updateStatusOnClose(adInfo: ADInfo, flag: Boolean) {
        if (adInfo.type == "ins" || adInfo.type == "ins_video") {
            adStatus.insActive = false
            adStatus.insShown = false
        } else if (adInfo.type == "video") {
            adStatus.videoActive = false
            adStatus.videoShown = false
        } else if (adInfo.type == "banner") {
            adStatus.bannerActive = false
            adStatus.bannerShown = false
        }
    }

    /**
     * A negative result means no cap, and unknown types map to -1.
     */
    private fun getMaxFill(adType: String) = when (adType) {
        "banner" -> adConfig.bannerCtrl.maxFill
        "video" -> adConfig.videoCtrl.maxFill
        "ins", "ins_video" -> adConfig.insCtrl.maxFill
        else -> -1
    }

    /**
     * Example: maxFill 2 with fill counts of 1 and 1 across the platforms gives 2, which is not
     * below 2, so no load happens.
     */
    private fun canLoad(adType: String): Boolean {
        val maxFill = getMaxFill(adType)
        return if (maxFill < 0) {
            true
        } else {
            countFill(adType) < maxFill
        }
    }

    /**
     * Relies on the false result to visit each platform once in weighted random order; platforms
     * with weight 0 are skipped by the draw.
     */
    private fun forEachPlatform(body: (AdPlatform) -> Unit) {
        assignPlatform { body(it);false }
    }

    private fun addShowCallback(adType: String, block: (ADInfo, Int) -> Unit) {
        // Removed only on close, which resets AdStatus and passes 1 to block. A show passes 0, and
        // error, show-fail and load-fail events that carry info pass -1.
        adListener.addAdListener(object : AdListener(adType) {
            override fun onAdClose(adInfo: ADInfo, flag: Boolean) {
                adListener.removeAdListener(this)
                updateStatusOnClose(adInfo, flag)
                block(adInfo, 1)
            }

            override fun onAdShow(adInfo: ADInfo) {
                //show success
                this@AdManager.onAdShow(adInfo)
                block(adInfo, 0)
            }

            override fun onAdError(info: ADInfo?, error: String?) {
                super.onAdError(info, error)
                if (info != null) {
                    block(info, -1)
                }
            }

            override fun onAdShowFail(info: ADInfo?, error: String?) {
                super.onAdShowFail(info, error)
                //show fail
                if (info != null) {
                    block(info, -1)
                }
            }

            override fun onAdLoadFail(info: ADInfo?, error: String?) {
                super.onAdLoadFail(info, error)
                //load fail
                if (info != null) {
                    block(info, -1)
                }
            }
        })
    }

    /**
     * One-shot listener: it forwards shows into AdStatus and, on close, unregisters itself, resets
     * the status and hands the info to block.
     */
    private fun addCloseCallback(adType: String, block: (ADInfo) -> Unit) {
        ADEasyLogUtil.i("listenerOnAdClose:" + adType)
        val listener = object : AdListener(adType) {
            override fun onAdClose(adInfo: ADInfo, flag: Boolean) {
                adListener.removeAdListener(this)
                updateStatusOnClose(adInfo, flag)
                block(adInfo)
            }

            override fun onAdShow(adInfo: ADInfo) {
                this@AdManager.onAdShow(adInfo)
            }
        }
        adListener.addAdListener(listener)
    }

    private fun getActivityName() = activity.javaClass.simpleName

    /**
     * Sums fillCount over the platforms that forEachPlatform visits.
     */
    private fun countFill(adType: String): Int {
        var count = 0
        forEachPlatform { count += it.fillCount(adType) }
        return count
    }

    private fun addAdListenerForType(type: String, listener: AdListener) {
        // Forwards every event to the caller's listener, adds AdStatus updates on show and close,
        // and unregisters itself on close, so each accepted show leaves at most one listener.
        val forwarder = object : AdListener(type) {
            override fun onAdShowFail(info: ADInfo?,
                                      error: String?) = listener.onAdShowFail(info, error)

            override fun onAdLoadFail(info: ADInfo?,
                                      error: String?) = listener.onAdLoadFail(info, error)

            override fun onAdShow(adInfo: ADInfo) {
                this@AdManager.onAdShow(adInfo)
                listener.onAdShow(adInfo)
            }

            override fun onAdLoad(success: Boolean, adInfo: ADInfo) = listener.onAdLoad(success, adInfo)

            override fun onAdError(info: ADInfo?, error: String?) = listener.onAdError(info, error)

            override fun onAdRewarded(adInfo: ADInfo) = listener.onAdRewarded(adInfo)

            override fun onAdClose(adInfo: ADInfo, flag: Boolean) {
                adListener.removeAdListener(this)
                updateStatusOnClose(adInfo, flag)
                listener.onAdClose(adInfo, flag)
            }

            override fun onAdClick(adInfo: ADInfo) = listener.onAdClick(adInfo)
        }
        adListener.addAdListener(forwarder)
    }

    /**
     * The first miss only stamps the time, so it never loads. Example: with a stamp at 0 ms, a
     * miss at 3000 ms does nothing, while a miss at 6000 ms loads if under the fill cap and
     * restamps to 6000. The stamp is refreshed even when the cap blocks the load.
     */
    private fun reloadIfDue(type: String) {
        when (type) {
            "video" -> {
                if (initVideoTime == 0L) {
                    initVideoTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - initVideoTime >= VIDEO_ERROR_INTERVAL_MILLISECONDS) {
                    if (canLoad(type)) {
                        loadAd(type)
                    }
                    initVideoTime = System.currentTimeMillis()
                }
            }
            "ins" -> {
                if (initInsTime == 0L) {
                    initInsTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - initInsTime >= INS_ERROR_INTERVAL_MILLISECONDS) {
                    if (canLoad(type)) {
                        loadAd(type)
                    }
                    initInsTime = System.currentTimeMillis()
                }
            }
            "ins_video" -> {
                if (initVideoInsTime == 0L) {
                    initVideoInsTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - initVideoInsTime >= VIDEO_INS_ERROR_INTERVAL_MILLISECONDS) {
                    if (canLoad(type)) {
                        loadAd(type)
                    }
                    initVideoInsTime = System.currentTimeMillis()
                }
            }
            "banner" -> {
                if (initBannerTime == 0L) {
                    initBannerTime = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - initBannerTime >= BANNER_ERROR_INTERVAL_MILLISECONDS) {
                    if (canLoad(type)) {
                        loadAd(type)
                    }
                    initBannerTime = System.currentTimeMillis()
                }
            }
        }
    }

    fun setAutoLoad(autoLoad: Boolean) {
        this.autoLoad = autoLoad
    }

    @Keep
    internal interface AdPrivateListener {
        fun addAdListener(listener: AdListener)
        fun removeAdListener(listener: AdListener)
    }

    inner class BannerRefreshListener : BannerRefresher.RefreshListener {
        /**
         * Posting moves the show onto the main looper. bannerActive is checked when the post runs,
         * so a hideBanner call in between stops it.
         */
        override fun onRefresh() {
            mainHandler.post {
                log.logInfo("[onAutoRefreshBanner]:${adStatus.bannerActive}")
                if (adStatus.bannerActive) {
                    showBanner()
                }
            }
        }

    }

    /**
     * Marks the type as shown, with ins and ins_video sharing insShown; the per-show listeners
     * call this from their onAdShow.
     */
    fun onAdShow(adInfo: ADInfo) {
        if (adInfo.type == "ins" || adInfo.type == "ins_video") {
            adStatus.insShown = true
        } else if (adInfo.type == "video") {
            adStatus.videoShown = true
        } else if (adInfo.type == "banner") {
            adStatus.bannerShown = true
        }
    }
}
