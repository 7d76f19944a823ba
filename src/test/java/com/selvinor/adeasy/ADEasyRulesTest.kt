/*
 * Checks the rules ADEasy applies before it shows an ad: falling through to the next unit when one
 * has no fill, a platform weight of zero, and the interstitial step and level gates. setUp starts
 * ADEasy offline through AdEasyTestHost, so every test sees the host's Vivo config, including its
 * ins-nofill unit.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.config.base.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ADEasyRulesTest {

    @Before
    fun setUp() = AdEasyTestHost.start(RuntimeEnvironment.getApplication())

    @Test
    fun aUnitWithoutAdFallsToTheNextUnit() {
        val (adEasy, callbacks) = AdEasyTestHost.bind(AdEasyTestHost.startedActivity())

        // ins-nofill weighs 1000 against 1, so it is nearly always tried first
        assertTrue(adEasy.showInterstitial(false) {})
        // 300 ms of looper time lets the no-fill answer arrive and the next interstitial unit be
        // tried and shown.
        AdEasyTestHost.idle(300)

        assertEquals(listOf("show:ins-1"), callbacks.seen)
    }

    @Test
    fun aPlatformWithoutWeightServesNothing() {
        val (adEasy, _) = AdEasyTestHost.bind(AdEasyTestHost.startedActivity())

        // Weight 0 removes the only platform from selection, so every ad kind answers false.
        ADEasy.changeWeight("vivo", 0)

        assertFalse(adEasy.hasInterstitial())
        assertFalse(adEasy.showVideo { _, _ -> })
        assertFalse(adEasy.showBanner())
    }

    @Test
    fun interstitialStepAndLevelGateTheCheckedShow() {
        val (adEasy, _) = AdEasyTestHost.bind(AdEasyTestHost.startedActivity())
        AdConfig.getAdConfig().insCtrl.intStep = 1
        AdEasyTestHost.level = -1

        // With intStep 1, a level of -1 blocks both checks. At level 0 the step gate still lets
        // only every second check through.
        assertFalse(adEasy.canShowInterstitial())
        assertFalse(adEasy.canShowInterstitial())
        AdEasyTestHost.level = 0
        assertFalse(adEasy.canShowInterstitial())
        assertTrue(adEasy.canShowInterstitial())
    }
}
