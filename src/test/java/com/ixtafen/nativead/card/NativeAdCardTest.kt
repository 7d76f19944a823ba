/*
 * Tests the native ad card against a remote config written into SDKAgent's value map and read back
 * through RemoteConfigManager. The card's state is static (config flag, show index, last show
 * time), so each test resets it first. One test covers when a config yields an ad at all. The
 * other walks showOnResume through its offset, cool-down and show cap, and shows that show()
 * bypasses all three.
 */
package com.ixtafen.nativead.card

import android.app.Activity
import com.ixtafen.lib.config.IxtafenABTest
import com.yifants.sdk.SDKAgent
import config.store.RemoteConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NativeAdCardTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Config used here: offset 2, 30 s cool-down, at most 2 shows, and a single ad whose package
     * is pkg. Passing the activity's own package makes that ad point at an installed app.
     */
    private fun load(isOpen: Boolean = true, pkg: String = "com.example.a") {
        SDKAgent.values["nativeAdCard"] = """{"isOpen":$isOpen,"title":"T","button":"Go","offset":2,"cdTime":30,"maxShow":2,
            "adList":[{"pkg":"$pkg","type":1,"img":"http://127.0.0.1:9/a.png","weight":10}]}"""
        NativeAdCard.initConfig(activity, RemoteConfigManager.getConfig("nativeAdCard", null))
    }

    @Before
    fun setUp() {
        // The card keeps its config, show index and last show time in static fields, so these are
        // reset here; otherwise one test's state would leak into the next.
        IxtafenABTest.initialized.set(false)
        SDKAgent.values.clear()
        NativeAdCard.isConfigSuccess = false
        NativeAdCard.showIndex = -1
        NativeAdCard.lastShowTime = 0
    }

    @Test
    fun remoteConfigGivesAnAdUnlessClosedOrOnlyInstalledApps() {
        assertFalse(NativeAdCard.hasAd(activity))
        load()
        assertTrue(NativeAdCard.hasAd(activity))
        assertEquals("T", NativeAdCard.configInfo.title)
        load(isOpen = false)
        assertFalse(NativeAdCard.hasAd(activity))
        load(pkg = activity.packageName)
        assertFalse(NativeAdCard.hasAd(activity))
    }

    @Test
    fun showOnResumeKeepsOffsetCoolDownAndMaxShowsButShowDoesNot() {
        load()
        // Index 1 is below the offset of 2, so no card is shown; index 2 is the first that
        // qualifies.
        assertFalse(NativeAdCard.showOnResume(activity, 1))
        assertTrue(NativeAdCard.showOnResume(activity, 2))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(NativeAdCard.showOnResume(activity, 3))
        // Moving the last show 31 s into the past clears the 30 s cool-down without waiting.
        NativeAdCard.lastShowTime -= 31_000
        assertTrue(NativeAdCard.showOnResume(activity, 3))
        NativeAdCard.lastShowTime -= 31_000
        // The cool-down has passed again, but two cards have already been shown and the cap is 2.
        assertFalse(NativeAdCard.showOnResume(activity, 4))
        assertTrue(NativeAdCard.show(activity))
    }
}
