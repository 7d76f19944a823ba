/*
 * Tests the ad layer over a recording provider. AdManager2 shows banners under a controller,
 * AdEventLogger and AdListenerWrapper track and forward ad callbacks, EventOLConfig holds the
 * event switches, and AdServiceStatus gives the status rows. Tracked events are read from the
 * analytics collector under the AnalyticsManager2 class lock, and assertions poll for them because
 * they may arrive late.
 */
package ad.events

import ads.empty.EmptyAdProvider
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.analytics.event.AnalyticsManager2
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.EventOLConfig
import com.ixtafen.lib.config.IxtafenABTest
import com.ixtafen.tj.findsister.GameAdController
import com.yifants.sdk.SDKAgent
import ixtafen.sdk.core.storage.PrefsCache
import mobile.sdk.core.SdkCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A provider that has every ad and records what it is asked to do. */
class RecordingProvider : EmptyAdProvider() {
    /**
     * Names of the provider calls in order, so a test can prove a call was or was not passed on.
     */
    val calls = mutableListOf<String>()
    override fun getProviderName() = "rec"
    override fun hasBanner(context: Context) = true
    override fun showBanner(context: Context, container: ViewGroup): Boolean { calls.add("showBanner"); return true }
    override fun hideBanner(context: Context) { calls.add("hideBanner") }
}

/**
 * Platform defaults to vivo, which is why the expected events carry ad_provider=vivo.
 */
fun ad(type: String, platform: String = "vivo") = AdInfo().apply { this.type = type; this.platform = platform }

/** The analytics events sent so far, as "name{param=value,...}" with sorted params. */
fun sentEvents(): List<String> = synchronized(AnalyticsManager2::class.java) {
    // Appending a sorted List to the name gives the List's own form, for example
    // ad_show[ad_provider=vivo, ad_type=interstitial], which is the shape awaitEvents expects. A
    // parameter with several values gives one entry per value.
    AnalyticsManager2.collectEventInfo.eventInfoList.map { e ->
        e.name + e.parameterInfoList.flatMap { p -> p.valueInfoList.map { p.name + "=" + it.name } }.sorted()
    }
}

fun awaitEvents(vararg expected: String): List<String> {
    // Polls up to 100 times at 30 ms, about three seconds, and stops early once every expected
    // event is present.
    for (i in 0 until 100) {
        if (sentEvents().containsAll(expected.toList())) break
        Thread.sleep(30)
    }
    // The assertion message is the full event list, so a timeout shows what was tracked instead.
    assertTrue(sentEvents().toString(), sentEvents().containsAll(expected.toList()))
    return sentEvents()
}

@RunWith(RobolectricTestRunner::class)
class AdLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val provider = RecordingProvider()

    @Before
    fun setUp() {
        SdkCore.init(app)
        SdkCore.config.setDebug(true)
        IxtafenABTest.initialized.set(false)
        SDKAgent.values.clear()
        synchronized(AnalyticsManager2::class.java) { AnalyticsManager2.collectEventInfo.eventInfoList.clear() }
        // Each test starts with the recorder as provider, no controller and AdManager2 not
        // initialized, so earlier tests leave none of this state behind.
        AdManager2.provider = provider
        AdManager2.controller = null
        AdManager2.initialized.set(false)
    }

    @Test
    fun showBannerPassesToTheProviderTracksAdCallAndObeysTheController() {
        val activity = org.robolectric.Robolectric.buildActivity(Activity::class.java).setup().get()
        // With no controller the banner request goes to the provider, which reports success, and
        // an ad_call flagged has_ad follows.
        assertTrue(AdManager2.showBanner(activity, FrameLayout(activity)))
        awaitEvents("ad_call[ad_type=banner, flags=has_ad]")

        SDKAgent.values["IxtafenAdConfigA"] = """{"bannerCtrl":{"switch":false}}"""
        AdManager2.controller = GameAdController()
        assertFalse(AdManager2.showBanner(activity, FrameLayout(activity)))
        // The refused second request never reached the provider: only the first showBanner was
        // recorded.
        assertEquals(listOf("showBanner"), provider.calls)
    }

    @Test
    fun loggerTracksAutoEventsLeavesVideoOutAndHidesTheBannerWhenTheControllerAllows() {
        val logger = AdEventLogger(app)
        logger.onAdShow(ad("interstitial"))
        logger.onAdClick(ad("video"))
        logger.onAdClose(ad("interstitial"), true)
        logger.onAdLoadFail(ad("banner"), "no fill")
        awaitEvents("ad_show[ad_provider=vivo, ad_type=interstitial]", "ad_ok[ad_provider=vivo, ad_type=interstitial]",
                "ad_load_fail[ad_provider=vivo, ad_type=banner]")
        // The video click produced no ad_click event.
        assertFalse(sentEvents().any { it.startsWith("ad_click") })

        // With no controller, a banner close does not hide the banner; once the policy sets
        // cdTimeOnClose, the logger asks the provider to hide it.
        logger.onAdClose(ad("banner"), false)
        assertTrue(provider.calls.isEmpty())
        SDKAgent.values["IxtafenAdConfigA"] = """{"bannerCtrl":{"cdTimeOnClose":30}}"""
        AdManager2.controller = GameAdController()
        logger.onAdClose(ad("banner"), false)
        assertEquals(listOf("hideBanner"), provider.calls)
    }

    @Test
    fun wrapperTracksEveryOutcomeWithItsPlacementAndForwards() {
        val seen = mutableListOf<String>()
        val unity = object : AdEventCallback<AdInfo> {
            override fun onAdClick(adInfo: AdInfo) { seen.add("click") }
            override fun onAdShow(adInfo: AdInfo) { seen.add("show") }
            override fun onAdClose(adInfo: AdInfo, isReward: Boolean) { seen.add("close $isReward") }
        }
        val wrapper = AdListenerWrapper("reward_coin", unity)
        wrapper.onAdShow(ad("video"))
        wrapper.onAdClick(ad("video"))
        wrapper.onAdError(ad("video"), "boom")
        wrapper.onAdClose(ad("video"), false)
        // The error is tracked but not forwarded, so the Unity callback sees only show, click and
        // close.
        assertEquals(listOf("show", "click", "close false"), seen)
        // An unrewarded close is tracked as ad_cancel, and every event carries the placement as
        // ad_id.
        awaitEvents("ad_show[ad_id=reward_coin, ad_provider=vivo, ad_type=video]",
                "ad_click[ad_id=reward_coin, ad_provider=vivo, ad_type=video]",
                "ad_error[ad_id=reward_coin, ad_provider=vivo, ad_type=video]",
                "ad_cancel[ad_id=reward_coin, ad_provider=vivo, ad_type=video]")
    }

    @Test
    fun eventSwitchesDefaultOnAndAreReadOnceAGoodConfigArrives() {
        val config = EventOLConfig()
        SDKAgent.values["IxtafenEventConfig"] = "{broken"
        // An unparseable config leaves the switches at their default of true.
        assertTrue(config.get().onAdCallBanner)
        SDKAgent.values["IxtafenEventConfig"] = """{"onAdCallBanner":false}"""
        assertFalse(config.get().onAdCallBanner)
        // Switches the config omits keep their default.
        assertTrue(config.onAdLoad)
        SDKAgent.values["IxtafenEventConfig"] = """{"onAdCallBanner":true}"""
        // Once a good config has been read, the values stay fixed, so a later remote change is
        // ignored.
        assertFalse(config.get().onAdCallBanner)
    }

    @Test
    fun serviceStatusFollowsPrivacyInitAndPolicy() {
        val status = AdManager2.AdServiceStatus()
        PrefsCache.putCached("is_agree_privacy", true)
        // Privacy agreed but ads not initialized gives state 2.
        assertEquals(2, status.onGetStatus().state)
        AdManager2.initialized.set(true)
        // Initialized without a controller gives state 4 and a tip that no ad policy is set.
        assertEquals("没有设置广告策略", status.onGetStatus().tip)
        assertEquals(4, status.onGetStatus().state)

        SDKAgent.values["IxtafenAdConfigA"] = """{"insCtrl":{"offset":3,"cdTime":40}}"""
        AdManager2.controller = GameAdController()
        // A policy with every slot open gives state 1, and the content sums up the offset and
        // cool-down; a switched-off video slot drops the state back to 2.
        assertEquals(1, status.onGetStatus().state)
        assertTrue(status.onGetStatus().content.startsWith("第3关起,cd40秒"))

        SDKAgent.values["IxtafenAdConfigA"] = """{"videoCtrl":{"switch":false}}"""
        AdManager2.controller = GameAdController()
        assertEquals(2, status.onGetStatus().state)
        assertTrue(status.onGetStatus().content.startsWith("激励:false,插屏:true"))
    }
}
