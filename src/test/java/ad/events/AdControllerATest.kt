/*
 * Exercises GameAdController against remote ad policies written as JSON under the IxtafenAdConfigA
 * key. Each test builds a controller from a policy, asks whether slots may show, and feeds show
 * and close events that move its cool-downs and counters. Setup clears the stored remote values,
 * the AB-test init flag and the collected analytics events, so no policy or event carries over
 * between tests.
 */
package ad.events

import app.analytics.event.AnalyticsManager2
import com.ixtafen.lib.config.IxtafenABTest
import com.ixtafen.tj.findsister.GameAdController
import com.yifants.sdk.SDKAgent
import mobile.sdk.core.SdkCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdControllerATest {
    @Before
    fun setUp() {
        SdkCore.init(RuntimeEnvironment.getApplication())
        SdkCore.config.setDebug(true)
        IxtafenABTest.initialized.set(false)
        SDKAgent.values.clear()
        synchronized(AnalyticsManager2::class.java) { AnalyticsManager2.collectEventInfo.eventInfoList.clear() }
    }

    /**
     * Stores the policy before constructing the controller; level defaults to -1.
     */
    private fun controller(json: String, level: Int = -1): GameAdController {
        SDKAgent.values["IxtafenAdConfigA"] = json
        return GameAdController().also { it.level = level }
    }

    @Test
    fun slotSwitchesCloseTheirSlotsAndTheCheck() {
        val c = controller("""{"splashCtrl":{"switch":false},"insVideoCtrl":{"switch":false}}""")
        assertFalse(c.canShowSplash())
        assertFalse(c.canShowInterstitialVideo())
        assertFalse(controller("""{"insCtrl":{"switch":false}}""").canShowInterstitial())
        // Slots the policy leaves out stay open even when others are switched off, yet onCheck
        // fails for this policy.
        assertTrue(c.canShowVideo() && c.canShowNative() && c.canShowBanner())
        assertFalse(c.onCheck())
        // Without a remote policy and without a default one, every slot is open.
        val none = GameAdController().also { SDKAgent.values.clear() }
        assertTrue(none.onCheck() && none.canShowInterstitial())
    }

    @Test
    fun interstitialWaitsTheFirstCoolDownThenTheCoolDownAfterEachClose() {
        assertFalse(controller("""{"insCtrl":{"firstCdTime":100}}""").canShowInterstitial())
        // A refused interstitial is still tracked, as an ad_call event flagged cd.
        awaitEvents("ad_call[ad_type=interstitial, flags=cd]")
        // After the first show, the cool-down counts from the controller's start, then from each close.
        val c = controller("""{"insCtrl":{"firstCdTime":0,"cdTime":1}}""")
        assertTrue(c.canShowInterstitial())
        assertFalse(c.canShowInterstitial())
        // 1100 ms clears the one-second cdTime with a margin.
        Thread.sleep(1100)
        assertTrue(c.canShowInterstitial())
        c.onAdClose(ad("interstitial"))
        assertFalse(c.canShowInterstitial())
    }

    @Test
    fun interstitialStartsAtTheLevelOffsetAndSkipsStepChancesAfterAShow() {
        val c = controller("""{"insCtrl":{"firstCdTime":0,"cdTime":0,"offset":3,"step":2}}""", level = 2)
        // Traced: level 2 is below offset 3, so there is no show; level 3 shows. After the show,
        // step 2 skips two chances and the third passes.
        assertFalse(c.canShowInterstitial())
        c.level = 3
        assertTrue(c.canShowInterstitial())
        c.onAdShow(ad("interstitial"))
        assertEquals(listOf(false, false, true), List(3) { c.canShowInterstitial() })
    }

    @Test
    fun rewardedVideoKeepsTheNextInterstitialAwayForItsFreeTime() {
        val c = controller("""{"insCtrl":{"firstCdTime":0,"cdTime":1,"afVideoTime":1}}""")
        assertTrue(c.canShowInterstitial())
        Thread.sleep(1100)
        // The interstitial cool-down has run out here, so only the video close below blocks the
        // next one, through afVideoTime.
        assertTrue(c.canShowInterstitial())
        c.onAdClose(ad("video"))
        assertFalse(c.canShowInterstitial())
    }

    @Test
    fun bannerClosesOnlyWithACoolDownAndStaysAwayForIt() {
        // An empty policy has no cdTimeOnClose, so the banner cannot be closed, and a banner close
        // leaves it showable.
        val plain = controller("""{}""")
        plain.onAdClose(ad("banner"))
        assertFalse(plain.canCloseBanner())
        assertTrue(plain.canShowBanner())
        val c = controller("""{"bannerCtrl":{"cdTimeOnClose":30}}""")
        assertTrue(c.canCloseBanner() && c.canShowBanner())
        c.onAdClose(ad("banner"))
        assertFalse(c.canShowBanner())
    }
}
