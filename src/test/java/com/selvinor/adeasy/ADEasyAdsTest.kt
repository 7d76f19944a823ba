/*
 * Tests the ad wrapper against stub vivo ad classes whose timings are the stubs' SHOW_MILLIS and
 * PLAY_MILLIS. Each test binds a wrapper to an activity started by AdEasyTestHost, triggers an ad,
 * advances simulated time, and checks the listener calls, the bound callbacks and the events the
 * host stored. It covers interstitials, rewarded video, banners and lifecycle calls.
 */
package com.selvinor.adeasy

import android.view.View
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.listener.AdListener
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ADEasyAdsTest {

    @Before
    fun setUp() = AdEasyTestHost.start(RuntimeEnvironment.getApplication())

    @Test
    fun interstitialShowsClosesAndThenWaitsForItsInterval() {
        val (adEasy, callbacks) = AdEasyTestHost.bind(AdEasyTestHost.startedActivity())
        assertTrue(adEasy.hasInterstitial())
        var closed: ADInfo? = null

        assertTrue(adEasy.showInterstitial(true) { closed = it })
        AdEasyTestHost.idle(300)
        assertEquals(listOf("show:ins-1"), callbacks.seen)
        // Waiting the stub's full show time closes the ad and hands the close callback the shown
        // ad's info.
        AdEasyTestHost.idle(UnifiedVivoInterstitialAd.SHOW_MILLIS)

        assertEquals("ins-1", closed?.code)
        assertTrue(adEasy.hasInterstitial())
        // An interstitial is still loaded, yet a second show straight after the first is refused
        // by the interval.
        assertFalse(adEasy.showInterstitial(true) {})
    }

    @Test
    fun rewardedVideoRewardsThenClosesAndEveryCallbackIsStored() {
        val (adEasy, _) = AdEasyTestHost.bind(AdEasyTestHost.startedActivity())
        val heard = mutableListOf<String>()

        assertTrue(adEasy.showVideo(object : AdListener() {
            override fun onAdShow(adInfo: ADInfo) { heard += "show" }
            override fun onAdRewarded(adInfo: ADInfo) { heard += "reward" }
            override fun onAdClose(adInfo: ADInfo, isRewarded: Boolean) { heard += "close:$isRewarded" }
        }))
        AdEasyTestHost.idle()
        // Only the show callback has fired before the video's play time passes; reward and close
        // come after it.
        assertEquals(listOf("show"), heard)
        AdEasyTestHost.idle(UnifiedVivoRewardVideoAd.PLAY_MILLIS)

        assertEquals(listOf("show", "reward", "close:true"), heard)
        val events = AdEasyTestHost.events()
        listOf("onAdLoad", "onAdShow", "onAdRewarded", "onAdClose").forEach {
            // Stored events are keyed platform/type/callback/0, and the failed interstitial load
            // is stored as well.
            assertTrue(events.toString(), events.contains("vivo/video/$it/0"))
        }
        assertTrue(events.contains("vivo/ins/onAdLoadFail/0"))
    }

    @Test
    fun bannerIsPutInItsContainerRefreshedAndHidden() {
        val (adEasy, callbacks) = AdEasyTestHost.bind(AdEasyTestHost.startedActivity())
        val banner = callbacks.banner

        assertTrue(adEasy.showBanner())
        AdEasyTestHost.idle()
        assertEquals(1, banner.childCount)
        assertEquals(View.VISIBLE, banner.visibility)
        // Removing the banner's view and waiting 60 s shows that the refresh puts a new one back.
        banner.removeAllViews()
        AdEasyTestHost.idle(60_000)
        assertEquals(1, banner.childCount)

        adEasy.hideBanner()
        assertEquals(View.GONE, banner.visibility)
        // Once hidden, the refresh no longer adds a view.
        banner.removeAllViews()
        AdEasyTestHost.idle(60_000)
        assertEquals(0, banner.childCount)
    }

    @Test
    fun resumeAutoShowsTheInterstitialAndDestroyEndsItsCallbacks() {
        // Sets auto-show on the shared ad config before binding, so onResume shows an interstitial
        // without a call.
        AdConfig.getAdConfig().insCtrl.autoShow = true
        val (adEasy, callbacks) = AdEasyTestHost.bind(AdEasyTestHost.startedActivity())

        adEasy.onResume()
        AdEasyTestHost.idle(300)
        assertEquals(listOf("show:ins-1"), callbacks.seen)
        adEasy.onPause()
        adEasy.onDestroy()
        AdEasyTestHost.idle(UnifiedVivoInterstitialAd.SHOW_MILLIS)

        // Destroy comes before the ad's show time runs out, so no close callback follows the show.
        assertEquals(listOf("show:ins-1"), callbacks.seen)
    }

    @Test
    fun destroyAfterCloseADStillEndsTheCallbacks() {
        val (adEasy, callbacks) = AdEasyTestHost.bind(AdEasyTestHost.startedActivity())
        assertTrue(adEasy.showInterstitial(false) {})
        AdEasyTestHost.idle(300)

        adEasy.closeAD()
        adEasy.onDestroy()
        AdEasyTestHost.idle(UnifiedVivoInterstitialAd.SHOW_MILLIS)

        // closeAD followed by destroy also leaves the show as the only callback.
        assertEquals(listOf("show:ins-1"), callbacks.seen)
    }
}
