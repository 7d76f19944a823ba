/*
 * Shared fixture for the ADEasy tests. start() calls reset(), switches ADEasy to offline mode and
 * initialises it with this object as the application callbacks, so init reads the platform config,
 * the completed level and the init count from here. bind() then creates an ADEasyInstance for an
 * activity, and idle() advances the main looper that ADEasy posts its work to. Tests change level,
 * config.weight or the meta() Bundle between these calls.
 */
package com.selvinor.adeasy

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.inner.event.AdEventDao
import com.selvinor.adeasy.inner.remote.EventReporter
import com.selvinor.adeasy.lib.vivo.VivoSplashActivity
import com.selvinor.adeasy.manager.AdManager
import com.vivo.mobilead.manager.VivoAdManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the host app's part: the application callbacks (one Vivo platform with a unit per type,
 * plus an interstitial unit that never fills and weighs most), and an activity bound the way the
 * app's adapter binds it. ADEasy keeps its state in statics, so reset() clears it between tests.
 */
object AdEasyTestHost : ADEasyApplicationImp {

    /** One instance for the whole run: VIVOHandler keeps the first Vivo config it reads. */
    val config: VIVOConfig = VIVOConfig().apply {
        // media-1 is the media id that the init test reads back from VivoAdManager.
        mediaID = "media-1"
        addParameter("splash-1", "splash").addParameter("video-1", "video")
            .addParameter("ins-1", "ins").addParameter("banner-1", "banner")
        // A weight of 1000 against 1 for the other units makes ins-nofill the likely first pick;
        // reset() marks it as never filling.
        addParameter(AdParameter().apply { code = "ins-nofill"; type = "ins"; weight = 1000 })
    }
    /**
     * Counts onInitAfter calls; reset() sets it back to 0.
     */
    var initAfter = 0
    /**
     * Returned as the completed level; the rules test sets it to -1 and then 0 to exercise the
     * interstitial gate.
     */
    var level = 1

    override fun createAdPlatformConfig(platformName: String) = if (platformName == "vivo") config else null
    override fun onInitAfter() { initAfter++ }
    override fun getCompleteLevel() = level

    /**
     * set(null, …) only works on static fields, which is all this helper is used for.
     */
    private fun setStatic(cls: Class<*>, name: String, value: Any?) =
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    private fun getStatic(cls: Class<*>, name: String): Any? =
        cls.getDeclaredField(name).apply { isAccessible = true }.get(null)

    fun reset() {
        // Each entry names a private static on ADEasy and the value it needs before a new init. A
        // renamed field makes getDeclaredField throw NoSuchFieldException.
        mapOf("initialized" to false, "lastInterstitialTime" to 0L, "activityCreated" to false, "firstRun" to true,
            "interstitialStep" to 0, "offlineMode" to false, "umengEnabled" to false, "testMode" to false)
            .forEach { (name, value) -> setStatic(ADEasy::class.java, name, value) }
        (getStatic(ADEasy::class.java, "instances") as MutableMap<*, *>).clear()
        setStatic(AdManager::class.java, "sInitialized", false)
        setStatic(EventReporter::class.java, "lastReportTime", -1L)
        (getStatic(VivoSplashActivity::class.java, "listeners") as MutableList<*>).clear()
        // Fresh control objects undo tests that change them, such as the rules test setting
        // insCtrl.intStep.
        AdConfig.getAdConfig().apply { insCtrl = InsCtrl(); bannerCtrl = BannerCtrl(); splashCtrl = SplashCtrl() }
        // Puts the weight back to 1 after a test that set it to 0.
        config.weight = 1
        // splash-1 fills again unless a test marks it otherwise; ins-nofill is always set not to
        // fill.
        VivoAdManager.getInstance().setNoFill("splash-1", false)
        VivoAdManager.getInstance().setNoFill("ins-nofill", true)
        initAfter = 0
        level = 1
    }

    /** Resets, then starts ADEasy the way the app's adapter does (offline, from meta-data). */
    fun start(app: Application) {
        reset()
        ADEasy.toOfflineMode()
        ADEasy.init(app, this)
    }

    fun bind(activity: Activity): Pair<ADEasy.ADEasyInstance, Callbacks> {
        val callbacks = Callbacks(activity)
        val instance = ADEasy.getInstance(activity, callbacks)
        // Calls onCreate and drains the work it posts, so ads requested right after bind find the
        // instance created.
        instance.onCreate()
        idle()
        return instance to callbacks
    }

    /** The app's manifest meta-data as the package manager serves it. */
    fun meta(app: Application): Bundle = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        .applicationInfo!!.let { it.metaData ?: Bundle().also { b -> it.metaData = b } }

    fun startedActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * With the default of 0 it runs only the tasks that are already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Lists every stored event row as platform/type/event/state, the form the online test
     * compares.
     */
    fun events(): List<String> = AdEventDao.INSTANCE.query("SELECT * FROM tb_event_ad")!!
        .map { "${it.adPlatform}/${it.adType}/${it.event}/${it.state}" }

    class Callbacks(private val activity: Activity) : ADEasyActivityImp {
        /**
         * The banner container is also set as the activity's content view, and the splash tests
         * pass it to showSplash.
         */
        val banner = FrameLayout(activity).also { activity.setContentView(it) }
        val seen = mutableListOf<String>()
        override fun onCreateBanner() = banner
        override fun isActivityFinish() = activity.isFinishing
        override fun onAdShow(adInfo: ADInfo) { seen += "show:${adInfo.code}" }
        override fun onAdClose(adInfo: ADInfo, reward: Boolean) { seen += "close:${adInfo.code}:$reward" }
    }
}
