/*
 * Drives the splash path from request to finish. showSplash starts VivoSplashActivity, or its
 * landscape variant, with the unit code as an extra. The test builds that activity from the
 * captured intent, advances the main looper and reads the SplashListener results, where true means
 * the splash ran and was dismissed and false means there was no ad or it timed out. Further tests
 * cover two overlapping splash activities, a request made before init, and the timeout when the
 * splash activity is never created.
 */
package com.selvinor.adeasy

import android.content.pm.ActivityInfo
import com.selvinor.adeasy.lib.vivo.VivoSplashActivity
import com.selvinor.adeasy.lib.vivo.VivoSplashLandscapeActivity
import com.selvinor.adeasy.listener.SplashListener
import com.vivo.mobilead.manager.VivoAdManager
import com.vivo.mobilead.splash.VivoSplashAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ADEasySplashTest {

    /**
     * Keeps every onFinish value in order, so a test can tell a single finish from two.
     */
    private val results = mutableListOf<Boolean>()
    private val splashListener = object : SplashListener {
        override fun onFinish(skip: Boolean) { results += skip }
    }

    @Before
    fun setUp() = AdEasyTestHost.start(RuntimeEnvironment.getApplication())

    @Test
    fun splashIsShownInItsActivityAndFinishesOnDismiss() {
        val activity = AdEasyTestHost.startedActivity()
        val (adEasy, callbacks) = AdEasyTestHost.bind(activity)

        adEasy.showSplash(callbacks.banner, splashListener)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VivoSplashActivity::class.java.name, intent.component!!.className)
        assertEquals("splash-1", intent.getStringExtra("code"))
        // Robolectric records started activities without launching them, so the splash activity is
        // built here from the captured intent.
        val splash = Robolectric.buildActivity(VivoSplashActivity::class.java, intent).setup().get()
        AdEasyTestHost.idle()
        assertTrue(callbacks.seen.contains("show:splash-1"))
        // 6000 ms of looper time lets the shown splash run out and be dismissed, which finishes
        // with true and closes the activity.
        AdEasyTestHost.idle(6000)

        assertEquals(listOf(true), results)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun landscapeCallerGetsTheLandscapeSplash() {
        val activity = AdEasyTestHost.startedActivity()
        // The caller's requested orientation decides which splash activity is started.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val (adEasy, callbacks) = AdEasyTestHost.bind(activity)

        adEasy.showSplash(callbacks.banner, splashListener)

        assertEquals(VivoSplashLandscapeActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashWithoutAdFinishesFalse() {
        VivoAdManager.getInstance().setNoFill("splash-1", true)
        val activity = AdEasyTestHost.startedActivity()
        val (adEasy, callbacks) = AdEasyTestHost.bind(activity)

        adEasy.showSplash(callbacks.banner, splashListener)
        Robolectric.buildActivity(VivoSplashActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        AdEasyTestHost.idle()
        assertEquals(listOf(false), results)
        AdEasyTestHost.idle(300)

        // the served request is not replayed once the instance's ads are ready
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf(false), results)
    }

    @Test
    fun aSplashShownBeforeTheLastOneIsDestroyedKeepsItsOwnCallbacks() {
        val activity = AdEasyTestHost.startedActivity()
        val (adEasy, callbacks) = AdEasyTestHost.bind(activity)
        adEasy.showSplash(callbacks.banner, splashListener)
        val first = Robolectric.buildActivity(VivoSplashActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // SHOW_MILLIS lets the first splash finish with true before the second one is requested.
        AdEasyTestHost.idle(VivoSplashAd.SHOW_MILLIS)
        assertEquals(listOf(true), results)

        adEasy.showSplash(callbacks.banner, splashListener)
        val second = Robolectric.buildActivity(VivoSplashActivity::class.java, shadowOf(activity).nextStartedActivity)
        // The first activity is destroyed after the second has been started but before it is set
        // up. Tearing down the first must not drop the listener belonging to the second, so two
        // results are expected.
        first.destroy()
        second.setup()
        AdEasyTestHost.idle(VivoSplashAd.SHOW_MILLIS)

        assertEquals(listOf(true, true), results)
    }

    @Test
    fun splashThatNeverShowsTimesOut() {
        val activity = AdEasyTestHost.startedActivity()
        val (adEasy, callbacks) = AdEasyTestHost.bind(activity)

        adEasy.showSplash(callbacks.banner, splashListener)
        // At 4900 ms nothing has finished; another 200 ms finishes with false, which puts the
        // timeout between 4900 and 5100 ms.
        AdEasyTestHost.idle(4900)
        assertEquals(emptyList<Boolean>(), results)
        AdEasyTestHost.idle(200)

        assertEquals(listOf(false), results)
    }

    @Test
    fun splashAskedBeforeInitIsShownOnceReady() {
        AdEasyTestHost.reset()
        val activity = AdEasyTestHost.startedActivity()
        val (adEasy, callbacks) = AdEasyTestHost.bind(activity)
        adEasy.showSplash(callbacks.banner, splashListener)
        // Before init the request is held and no activity is started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        ADEasy.toOfflineMode()
        ADEasy.init(RuntimeEnvironment.getApplication(), AdEasyTestHost)
        // Once offline init completes, the held request starts the splash within 300 ms of looper
        // time.
        AdEasyTestHost.idle(300)

        assertEquals(VivoSplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
