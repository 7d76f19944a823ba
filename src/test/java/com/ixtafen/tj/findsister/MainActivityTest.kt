/*
 * Runs MainActivity as it opens after a launch where consent was already given, and drives it the
 * way the game engine does. Messages go in through ShellTestHost.send, and replies are read back
 * from what the player was sent. Time runs on the main looper through idle and pumpUntil, and
 * started activities such as the splash are built with launchNext. Shared recorders and config
 * flags are static, so start() clears them and stop() restores the debug flag and destroys the
 * activity.
 */
package com.ixtafen.tj.findsister

import android.content.Intent
import com.selvinor.adeasy.lib.vivo.VivoSplashActivity
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.graphics.Bitmap
import android.graphics.Canvas
import app.abtest.ads.AdCallback
import com.ixtafen.tj.findsister.ui.FrameImageView
import app.analytics.event.AnalyticsManager2
import app.abtest.support.SessionTimer
import app.rate.RateManager
import com.umeng.message.PushAgent
import app.policy.helper.BootTimeTracker
import app.policy.helper.SpUtils
import com.adjust.sdk.Adjust
import ad.events.sentEvents
import com.umeng.analytics.MobclickAgent
import com.yifants.sdk.SDKAgent
import config.store.RemoteConfigManager
import local.server.AlertRoutes
import com.ew.unity.android.NativeDataWriter
import com.ew.unity.android.UnityAgent
import com.ixtafen.tcs.TCSystem
import lib.hub.kit.app.support.VolumeObserver
import com.ixtafen.tj.findsister.utils.AppConfigUtil
import com.unity3d.player.UnityPlayer
import android.net.ConnectivityManager
import com.ixtafen.policy.dialog.RealNameAuthDialog
import mobile.sdk.core.SdkCore
import policy.dialog.NetworkErrorDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import policy.dialog.HealthTipsDialog
import java.util.Calendar
import java.util.TimeZone
import com.ixtafen.tj.findsister.ShellTestHost.idle
import com.ixtafen.tj.findsister.ShellTestHost.reply
import com.ixtafen.tj.findsister.ShellTestHost.send

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Read once when the test is constructed, so stop() can put back the debug flag that several
     * tests switch on.
     */
    private val debug = SdkCore.config.isDebug

    @Before
    fun start() {
        AppConfigUtil.POLICY_RESULT.value(true)
        AppConfigUtil.CAN_SHOW_POLICY.value(false)
        HealthTipsDialog.isShown = false
        RateManager.configs.clear()
        PushAgent.calls.clear()
        Adjust.calls.clear()
        SDKAgent.values.clear()
        UnityPlayer.sentMessages.clear()
        // a later launch: the launcher reports the consent and opens the game 2 s later
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        idle(2000)
        // The game is built from the intent the launcher actually started, so whatever extras the
        // launcher passes reach it.
        controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
        idle()
    }

    @After
    fun stop() {
        SdkCore.config.setDebug(debug)
        // The lifecycle test destroys the activity itself; destroying it a second time is skipped.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
    }

    /** The engine reports it has started; the splash (in its own activity) runs to its end. */
    private fun completeLaunch() {
        UnityPlayer.currentActivity = activity
        UnityAgent.getInstance().unityStarted()
        // Eight simulated seconds, each followed by starting any activity the game asked for, are
        // enough for the splash to run and finish.
        repeat(8) {
            idle(1000)
            ShellTestHost.launchNext(activity)
        }
    }

    private fun view(id: Int): View? = activity.findViewById(id)

    @Test
    fun startRunsTheGameAndLaunchCompletesOnlyWithEngineAndSplash() {
        assertTrue(UnityPlayer.sentMessages.any { it.toList() == listOf("_EW_GE_", "StartGame", "0#0") })
        assertEquals(R.id.main_layout, (activity.unityPlayer.parent as View).id)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("GameFragment") is GameFragment)
        assertEquals(listOf("onAppStart"), PushAgent.calls)
        assertEquals(View.VISIBLE, view(R.id.rlLauncher)!!.visibility)
        // Over eight seconds exactly one activity is started, the splash, and it finishes on its
        // own.
        val splash = (1..8).mapNotNull {
            idle(1000)
            ShellTestHost.launchNext(activity)
        }
        assertTrue(splash.single() is VivoSplashActivity && splash[0].isFinishing)
        // The launcher overlay stays while the engine has not reported its start, so the splash
        // alone does not complete the launch.
        assertTrue(view(R.id.rlLauncher) != null)
        completeLaunch()
        assertNull(view(R.id.rlLauncher))
        assertEquals(View.GONE, view(R.id.splashLayout)!!.visibility)
    }

    @Test
    fun volumeKeysAndVolumeChangesTellTheGameTheDirection() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(Triple(1101, 0, "++"), reply(1101))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals(Triple(1101, 0, "--"), reply(1101))
        val audio = activity.getSystemService(AudioManager::class.java)!!
        // Raising the music stream by 2 makes the broadcast below report an increase, which the
        // game hears as "++", the same as the volume-up key.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 2, 0)
        activity.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION")
            .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC))
        idle()
        idle()
        assertEquals(Triple(1101, 0, "++"), reply(1101))
    }

    @Test
    fun queriesAreAnsweredOnTheirIdsByChannel() {
        // These ids are sent with no data; only 1057 carries a key.
        for (id in listOf(1024, 1034, 1036, 1039, 1058, 1059, 1061, 1068, 1069, 1072, 1064)) send(id)
        send(1057, "{\"key\":\"absent\"}")
        assertEquals("{\"finditem\":2,\"decode\":1,\"story\":3}", reply(1024)!!.third)
        // vivo: no real-name flow, an exit dialog, WeChat and feedback shown, no share or community
        assertEquals(1, reply(1034)!!.second)
        assertEquals(1, reply(1036)!!.second)
        assertEquals("{\"isOppo\":false,\"share\":false,\"community\":false,\"feedback\":true,\"logout\":false}", reply(1039)!!.third)
        assertEquals(listOf(1, 1, 1, 0, 0, 1), listOf(1058, 1059, 1068, 1069, 1072, 1064).map { reply(it)!!.second })
        assertEquals("1.0", reply(1061)!!.third)
        // An unknown key is echoed back with an empty context.
        assertEquals("{\"key\":\"absent\",\"context\":\"\"}", reply(1057)!!.third)
    }

    @Test
    fun settingsFollowTheChannelAndTheAbAnswerComesThreeSecondsLater() {
        try {
            SdkCore.config.setChannel("oppo")
            send(1039)
            assertEquals("{\"isOppo\":true,\"share\":false,\"community\":false,\"feedback\":true,\"logout\":false}", reply(1039)!!.third)
            SdkCore.config.setChannel("_233")
            send(1039)
            assertEquals("{\"isOppo\":false,\"share\":false,\"community\":false,\"feedback\":false,\"logout\":false}", reply(1039)!!.third)
            SdkCore.config.setChannel("taptap")
            send(1039)
            assertEquals("{\"isOppo\":false,\"share\":true,\"community\":true,\"feedback\":true,\"logout\":false}", reply(1039)!!.third)
        } finally {
            // The channel is static config, so it is restored even when an assertion fails;
            // otherwise later tests would run under another channel.
            SdkCore.config.setChannel("vivo")
        }
        // Two 1023 requests produce one reply. It is absent at 2.9 s and present at 3.1 s.
        send(1023, "plan", 1)
        send(1023, "plan")
        idle(2900)
        assertNull(reply(1023))
        idle(200)
        assertEquals(listOf(Triple(1023, 0, "")), ShellTestHost.replies().filter { it.first == 1023 })
    }

    @Test
    fun realNameNeedsTheNetworkAndRateOpensTheStore() {
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val online = manager.activeNetworkInfo
        // With no active network, 1032 opens the network error dialog instead of the real-name
        // dialog.
        connectivity.setActiveNetworkInfo(null)
        send(1032)
        assertTrue(ShadowDialog.getLatestDialog() is NetworkErrorDialog)
        connectivity.setActiveNetworkInfo(online)
        send(1032)
        assertTrue(ShadowDialog.getLatestDialog() is RealNameAuthDialog)
        // Cleared so that the next started activity read below is the one 1005 opened.
        shadowOf(activity).clearNextStartedActivities()
        send(1005)
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun actionsOpenPagesAndUseTheDevice() {
        shadowOf(activity).clearNextStartedActivities()
        send(1010)
        send(1011)
        send(1035, "https://example.org/x")
        idle()
        // Robolectric hands back the latest start first, so the drained list is reversed into send
        // order: privacy page, terms page, then the URL.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()
        assertEquals(listOf(PrivacyPolicyActivity::class.java.name, TermActivity::class.java.name),
            started.take(2).map { it.component!!.className })
        assertEquals("https://example.org/x", started[2].dataString)
        send(1065)
        send(1067)
        idle()
        assertEquals("小主，现在广告要睡了，等会再来看广告吧~", ShadowToast.getTextOfLatestToast())
        // 1067 vibrates from a worker thread.
        val vibrator = shadowOf(activity.getSystemService(android.os.Vibrator::class.java))
        // Polls for up to about 2 s of real time, in 20 ms sleeps.
        repeat(100) { if (!vibrator.isVibrating) Thread.sleep(20) }
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun analyticsMessagesSetParamsPropertiesAndTimeTheLevel() {
        SdkCore.config.setDebug(true)
        // Three fields in order, an int, a string and an int, which become the area_id, scene_id
        // and pos global parameters.
        send(3010, bytes { write(7); writeString("museum"); write(3) })
        assertEquals(listOf(7, "museum", 3), listOf("area_id", "scene_id", "pos").map { AnalyticsManager2.globalParams[it] })
        send(3012, bytes { writeString("vip"); writeString("yes") })
        assertEquals("yes", AnalyticsManager2.userProperties["vip"])
        // State 1 starts timing level a_b_3; the same message with state 2 ends it and yields the
        // progre_completed event checked below.
        send(3003, "{\"level\":\"a_b_3\",\"finishType\":1,\"score\":9}", 1)
        assertEquals("a_b_3", SessionTimer.instance.levelCode)
        send(3003, "{\"level\":\"a_b_3\",\"finishType\":1,\"score\":9}", 2)
        // the game's own event: its name first, then typed values
        send(3011, bytes {
            write(2)
            writeString(null); write(0); writeString("ev_x"); write(0); write(0f)
            writeString("speed"); write(2); writeString(null); write(0); write(2.5f)
        })
        Thread.sleep(500)
        val events = AnalyticsManager2.collectEventInfo.copy().eventInfoList.associateBy { it.name }
        assertEquals("2.5", events["ev_x"]!!.parameterInfoList.first { it.name == "speed" }.valueInfoList[0].name)
        val completed = events["progre_completed"]!!.parameterInfoList.associate { it.name to it.valueInfoList[0].name }
        assertEquals(listOf("normal", "a_b_3"), listOf(completed["flags"], completed["level"]))
    }

    /**
     * Builds a binary payload with NativeDataWriter in the form the game sends.
     */
    private fun bytes(write: NativeDataWriter.() -> Unit) = NativeDataWriter().apply(write).toByteArray()

    private fun pumpUntil(done: () -> Boolean) {
        // Advances at most 40 simulated seconds and stops once done holds. It never fails by
        // itself; the caller asserts afterwards.
        repeat(40) { if (!done()) idle(1000) }
    }

    @Test
    fun engineCallsShowAdsReplyOnCloseTrackAdjustAndExitThroughTheStoreDialog() {
        // Waits for the splash to be started, then lets six more seconds pass.
        pumpUntil { ShellTestHost.launchNext(activity) != null }
        idle(6000)
        UnityPlayer.currentActivity = activity
        val agent = UnityAgent.getInstance()
        agent.onEvent(1, "ev_a")
        agent.onEvent(2, "ev_b")
        // Only the event sent with the first argument 1 reaches Adjust.
        assertEquals(listOf("trackEvent ev_a"), Adjust.calls.filter { it.startsWith("trackEvent") })
        // The banner height is 50 dp in pixels; at density 2.0 that is 100.
        assertEquals(50 * activity.resources.displayMetrics.density, agent.getBannerHeight(false))
        agent.showInterstitial("t")
        // The interstitial is answered only when the ad closes, so right after the call there is
        // no reply yet; state 1 arrives later.
        assertNull(reply(1013))
        pumpUntil { reply(1013) != null }
        assertEquals(Triple(1013, 1, null), reply(1013))
        val payload = "{\"contexts\":[{\"id\":\"a\"}]}"
        agent.unityCall(1015, bytes { writeString(payload) })
        pumpUntil { reply(1015) != null }
        assertEquals(Triple(1015, 1, payload), reply(1015))

        TCSystem.exits = 0
        agent.returnHome(0, 0)
        // returnHome only opens the exit dialog; the app exits only after its positive button is
        // pressed.
        assertEquals(0, TCSystem.exits)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        assertTrue(TCSystem.exits == 1 && activity.isFinishing)
    }

    @Test
    fun interstitialFollowsTheRemotePolicyOnTheGameLevelAndItsCoolDown() {
        SdkCore.config.setDebug(true)
        // insCtrl here: offset 3, no first cool-down, 60 s between interstitials.
        SDKAgent.values["IxtafenAdConfigA"] = """{"insCtrl":{"offset":3,"firstCdTime":0,"cdTime":60}}"""
        pumpUntil { ShellTestHost.launchNext(activity) != null }
        idle(6000)
        UnityPlayer.currentActivity = activity
        val agent = UnityAgent.getInstance()
        send(3003, "{\"level\":\"a_b_2\"}", 1)
        agent.showInterstitial("t")
        // Level a_b_2 is below the offset of 3, so the request is refused at once with state 0;
        // a_b_3 gets an ad.
        assertEquals(Triple(1013, 0, null), reply(1013))
        send(3003, "{\"level\":\"a_b_3\"}", 1)
        agent.showInterstitial("t")
        pumpUntil { reply(1013)!!.second == 1 }
        assertEquals(Triple(1013, 1, null), reply(1013))
        agent.showInterstitial("t")
        // Right after an interstitial, the 60 s cool-down refuses the next one, and an ad_call
        // event flagged cd is sent.
        assertEquals(Triple(1013, 0, null), reply(1013))
        val cdFlag = { sentEvents().any { it.startsWith("ad_call") && "flags=cd" in it } }
        pumpUntil(cdFlag)
        assertTrue(cdFlag())
    }

    @Test
    fun gameMessagesReachAdjustUmengAndTheAlertServiceWithTheManifestSettings() {
        // 1009 supplies an Adjust event token, which shows up as a trackEvent call.
        send(1009, "tok9")
        // One AB test with a single group. It makes p9 resolve to v and tags shop_open events with
        // the group, checked below as x_AB_t9=1_A.
        SDKAgent.values["ABTest"] = """{"maxABSize":1,"listenEvent":["shop_open"],"abList":[{"name":"t9","data":[{"p9":"v"}]}]}"""
        assertEquals("v", RemoteConfigManager.getConfig("p9", null))
        send(1029, "{\"event\":\"shop_open\",\"data\":{\"x\":\"1\"}}")
        send(1021, "boom")
        pumpUntil { AlertRoutes.alarms.any { it.optString("content") == "boom" } }
        assertTrue(Adjust.calls.contains("trackEvent tok9"))
        assertTrue(MobclickAgent.calls.any { it.startsWith("onEventObject shop_open") && it.contains("x_AB_t9=1_A") })
        // The alarm carries the app id from the manifest settings.
        assertEquals("ixtafen-app-id", AlertRoutes.alarms.last { it.optString("content") == "boom" }.getString("app_id"))
    }

    @Test
    fun minorOutsideTheEveningHourIsStoppedAndAnAdultPlays() {
        completeLaunch()
        // The start loads this month's holidays (and the server time) first.
        val month = java.text.SimpleDateFormat("yyyyMM", java.util.Locale.getDefault()).format(java.util.Date())
        // Waits until this month's holiday data is cached in preferences under its yyyyMM key.
        pumpUntil { app.policy.helper.SpUtils.getPrefs(activity).sharedPreferences.contains(month) }
        assertTrue(app.policy.helper.SpUtils.getPrefs(activity).sharedPreferences.contains(month))
        // A birthday 10 years back: 10 × 365 × 86400000 ms, computed as a Long because it exceeds
        // the Int range.
        SpUtils.putLong(activity, "user_birthday", System.currentTimeMillis() - 10L * 365 * 86400000)
        val friday = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).apply { set(2026, Calendar.DECEMBER, 18, 20, 30) }
        // Moves the app's clock, through the boot-time offset, to a Friday at 20:30 in GMT+8,
        // where the minor may play and no tip appears.
        BootTimeTracker.bootTimeOffset = friday.timeInMillis - android.os.SystemClock.elapsedRealtime()
        send(1033)
        idle()
        assertFalse(HealthTipsDialog.isShown)
        // A birthday of 0 means an adult, who plays without a tip even at 10:00 on a weekday.
        SpUtils.putLong(activity, "user_birthday", 0L)
        val now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).apply { set(2026, Calendar.DECEMBER, 16, 10, 0) }
        BootTimeTracker.bootTimeOffset = now.timeInMillis - android.os.SystemClock.elapsedRealtime()
        send(1033)
        idle()
        assertFalse(HealthTipsDialog.isShown)
        // The same weekday morning with a minor's birthday shows the health tip, and dismissing it
        // finishes the game.
        SpUtils.putLong(activity, "user_birthday", System.currentTimeMillis() - 10L * 365 * 86400000)
        send(1033)
        idle()
        assertTrue(HealthTipsDialog.isShown)
        ShadowDialog.getLatestDialog().findViewById<View>(com.ixtafen.policy.R.id.ew_policy_i_know)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun frameAnimationPlayedAgainStartsFromItsFirstFrame() {
        var ends = 0
        val frames = FrameImageView(activity).apply {
            listener = object : AdCallback {
                override fun onStart() {}
                override fun onEnd() { ends++ }
            }
        }
        activity.addContentView(frames, ViewGroup.LayoutParams(10, 10))
        val canvas = Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        val ids = listOf(android.R.drawable.star_big_on, android.R.drawable.star_big_off)
        // each draw schedules one step, 100 ms later at speed 5
        val step = { frames.draw(canvas); idle(100) }
        // Two frames at speed 5: three draw-and-step rounds run the animation to its end once.
        frames.start(ids, 5)
        repeat(3) { step() }
        assertEquals(1, ends)
        frames.isFrameAnimMode = true
        // Started again in frame mode, it needs two steps to end again, so it restarted from its
        // first frame and did not go on from where it stopped.
        frames.start(ids, 5)
        step()
        assertEquals(1, ends)
        step()
        assertEquals(2, ends)
    }

    @Test
    fun lifecycleReachesThePlayerAndDestroyLeavesTheGameUnanswered() {
        controller.pause().resume()
        assertTrue(activity.unityPlayer.calls.containsAll(listOf("pause", "resume")))
        controller.pause().stop().destroy()
        // Destroy unregisters the volume receiver, and afterwards game queries get no reply.
        assertFalse(shadowOf(activity.application).registeredReceivers.any { it.broadcastReceiver is VolumeObserver.VolumeReceiver })
        send(1024)
        assertNull(reply(1024))
    }
}
