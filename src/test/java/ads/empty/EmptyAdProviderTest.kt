/*
 * Checks the no-op ad layer. EmptyAdProvider must report no ad of any kind, refuse every show
 * without calling any close callback, and hand back the context it is asked to wrap.
 * AdControllerEmpty allows every slot yet refuses to close the banner.
 */
package ads.empty

import ad.events.AdCloseCallback
import ad.events.AdCloseNotifier
import ad.events.AdEventCallback
import android.widget.FrameLayout
import com.ixtafen.lib.ad.controller.AdControllerEmpty
import com.ixtafen.lib.ad.info.AdInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.app.Activity

@RunWith(RobolectricTestRunner::class)
class EmptyAdProviderTest {
    @Test
    fun emptyProviderHasNoAdAndShowsNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val provider: AdProvider<AdInfo> = EmptyAdProvider()
        // Set by every close path; it must stay false because a provider with no ad never closes
        // one.
        var closed = false
        val callback = object : AdEventCallback<AdInfo> {
            override fun onAdClick(adInfo: AdInfo) {}
            override fun onAdShow(adInfo: AdInfo) {}
            override fun onAdClose(adInfo: AdInfo, isReward: Boolean) { closed = true }
        }
        provider.init(activity.application)
        provider.addListener(callback)
        assertFalse(provider.hasSplash(activity))
        assertFalse(provider.showSplash(activity, FrameLayout(activity), AdCloseNotifier { _, _ -> closed = true }))
        // showBanner is still called when hasBanner reports false, so both refusals are checked.
        assertFalse(provider.hasBanner(activity) || provider.showBanner(activity, FrameLayout(activity)))
        assertFalse(provider.hasInterstitial(activity))
        assertFalse(provider.showInterstitial(activity, AdCloseCallback { _, _ -> closed = true }))
        assertFalse(provider.hasVideo(activity) || provider.showVideo(activity, callback))
        assertFalse(closed)
        // Wrapping returns the same context instance, not a wrapper.
        assertSame(activity, provider.wrapContext(activity, activity))
    }

    @Test
    fun controllerWithoutPolicyAllowsEveryAdButNeverClosesTheBanner() {
        val controller = AdControllerEmpty()
        assertTrue(controller.onCheck())
        assertTrue(controller.canShowSplash() && controller.canShowVideo() && controller.canShowInterstitial()
                && controller.canShowInterstitialVideo() && controller.canShowBanner() && controller.canShowNative())
        // The one refusal: with no policy, the banner may not be closed.
        assertFalse(controller.canCloseBanner())
    }
}
