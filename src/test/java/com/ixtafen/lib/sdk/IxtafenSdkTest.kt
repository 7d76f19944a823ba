/*
 * Tests IxtafenSdk start-up and privacy consent. restart resets the global initialised flags, the
 * lifecycle records, the stored consent and ConsoleRegistry, then calls init, so every test begins
 * just after start-up with no consent given. Before consent, ads stay uninitialised and activity
 * lifecycle calls are recorded for each activity. agreePrivacy starts ads once, replays the
 * recorded calls to the ad provider and clears the records. After that, lifecycle calls go
 * straight to the provider.
 */
package com.ixtafen.lib.sdk

import ad.events.AdManager2
import android.app.Activity
import android.app.Application
import app.analytics.event.AnalyticsManager2
import app.console.ui.ConsoleRegistry
import com.ixtafen.tj.findsister.adapter.ADEasyAdapter
import com.selvinor.adeasy.ADEasy
import config.store.RemoteConfigManager
import ixtafen.sdk.core.storage.PrefsCache
import mobile.sdk.core.SdkCore
import ads.empty.EmptyAdProvider
import android.app.AlertDialog
import android.content.DialogInterface
import app.policy.callback.PolicyListener
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class IxtafenSdkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun restart() {
        // These flags outlive a single test. Without the reset, init would find the previous
        // test's state.
        listOf(IxtafenSdk.initialized, RemoteConfigManager.initialized, AnalyticsManager2.dataReady, AdManager2.initialized)
            .forEach { it.set(false) }
        IxtafenSdk.privacyPending = true
        IxtafenSdk.activityLifecycleRecords.clear()
        PrefsCache.putCached("is_agree_privacy", false)
        ConsoleRegistry.services.clear(); ConsoleRegistry.plugins.clear(); ConsoleRegistry.switches.clear()
        IxtafenSdk.init(app, true)
    }

    @Test
    fun startRegistersConsoleAndWaitsForConsent() {
        assertTrue(AdManager2.provider is ADEasyAdapter)
        // Before consent the console holds three services, three plugins and two switches. The
        // "ad" service appears only after consent.
        assertEquals(setOf("config", "event", "analysis"), ConsoleRegistry.services.keys)
        assertEquals(3, ConsoleRegistry.plugins.size)
        assertEquals(2, ConsoleRegistry.switches.size)
        assertFalse(AdManager2.initialized.get())
    }

    @Test
    fun agreePrivacyStartsAdsOnceAndReplaysLifecycle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        IxtafenSdk.onCreate(activity)
        IxtafenSdk.onResume(activity)
        // Records are kept per activity under System.identityHashCode, in the order the calls
        // arrived.
        assertEquals(listOf("onCreate", "onResume"), IxtafenSdk.activityLifecycleRecords[System.identityHashCode(activity)])
        IxtafenSdk.agreePrivacy(activity)
        assertTrue(SdkCore.isAgreedPrivacy())
        assertTrue(AdManager2.initialized.get())
        assertTrue(ADEasy.isInit())
        assertTrue("ad" in ConsoleRegistry.services)
        assertTrue(IxtafenSdk.activityLifecycleRecords.isEmpty())
        IxtafenSdk.onPause(activity)
        // After consent, lifecycle calls are no longer recorded, so the map stays empty after
        // onPause.
        assertTrue(IxtafenSdk.activityLifecycleRecords.isEmpty())
    }

    @Test
    fun lifecycleWaitsForConsentThenReachesTheProviderInOrder() {
        val calls = mutableListOf<String>()
        // The recording provider replaces the one init installed, so it receives every call made
        // after this point.
        AdManager2.provider = object : EmptyAdProvider() {
            override fun init(context: Application) { calls += "init" }
            override fun bindActivity(activity: Activity) { calls += "bindActivity" }
            override fun onResume(activity: Activity) { calls += "onResume" }
            override fun onPause(activity: Activity) { calls += "onPause" }
            override fun onDestroy(activity: Activity) { calls += "onDestroy" }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        IxtafenSdk.onCreate(activity)
        IxtafenSdk.onResume(activity)
        assertEquals(emptyList<String>(), calls)
        IxtafenSdk.agreePrivacy(activity)
        // Agreeing a second time must not initialise again: the expected list holds only one
        // "init".
        IxtafenSdk.agreePrivacy(activity)
        IxtafenSdk.onPause(activity)
        IxtafenSdk.onDestroy(activity)
        // The recorded onCreate and onResume are replayed as bindActivity and onResume after init.
        // The later onPause and onDestroy arrive directly, in order.
        assertEquals(listOf("init", "bindActivity", "onResume", "onPause", "onDestroy"), calls)
    }

    @Test
    fun privacyDialogReportsAcceptAfterConsentAndDisagree() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<String>()
        val listener = object : PolicyListener {
            // This records whether consent is already stored when onAccept runs. The expected
            // "accept:true" shows that consent is saved before the listener is told.
            override fun onAccept() { answers += "accept:" + SdkCore.isAgreedPrivacy() }
            override fun onDisagree() { answers += "disagree" }
            override fun onBackPressed() { answers += "back" }
        }
        IxtafenSdk.showPrivacyDialog(activity, listener)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        IxtafenSdk.showPrivacyDialog(activity, listener)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the work that the button clicks queued on the main looper run before the answers
        // are checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("disagree", "accept:true"), answers)
    }
}
