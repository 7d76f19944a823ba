/*
 * Tests RateManager and RateAll. RateManager parses the per-channel rating config from the
 * IxtafenRateConfig remote value into configs, and the tests also check the intents that its
 * helpers and RateAll start. Setup and teardown clear the remote values and parsed configs and set
 * RemoteConfigManager.sourceIndex, so each test parses from scratch.
 */
package app.rate

import android.content.Intent
import com.ixtafen.lib.config.IxtafenABTest
import com.selvinor.rate.RateAll
import com.yifants.sdk.SDKAgent
import config.store.RemoteConfigManager
import mobile.sdk.core.SdkCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SdkCore.init(app)
        IxtafenABTest.initialized.set(false)
        // Set to 3 here and back to 0 in tearDown, so the change does not reach other tests.
        RemoteConfigManager.sourceIndex = 3
        SDKAgent.values.clear()
        RateManager.configs.clear()
    }

    @After
    fun tearDown() {
        RemoteConfigManager.sourceIndex = 0
        SDKAgent.values.clear()
        RateManager.configs.clear()
    }

    @Test
    fun rateSwitchPerChannelFromRemoteConfig() {
        SDKAgent.values["IxtafenRateConfig"] =
            """{"vivo":{"switch":true,"url":"https://r.example/vivo"},"oppo":false,"mi":{"switch":true},"x":1}"""
        RateManager.loadConfig()
        assertTrue(RateManager.configs["vivo"]!!.enabled)
        assertEquals("https://r.example/vivo", RateManager.configs["vivo"]!!.url)
        assertFalse(RateManager.configs["oppo"]!!.enabled)
        assertEquals("", RateManager.configs["mi"]!!.url)
        assertEquals(setOf("vivo", "oppo", "mi"), RateManager.configs.keys)
        // Parsed once: a later remote value is not read while configs hold entries.
        SDKAgent.values["IxtafenRateConfig"] = """{"oppo":true}"""
        RateManager.loadConfig()
        assertFalse(RateManager.configs["oppo"]!!.enabled)
        // Google Play is among the stores listed in skipStores.
        assertTrue("Google Play" in RateManager.skipStores)
    }

    @Test
    fun brokenRateConfigLeavesNothingAndIsReadAgain() {
        SDKAgent.values["IxtafenRateConfig"] = "{not json"
        RateManager.loadConfig()
        // A parse failure stores nothing, and because configs stay empty, the next load reads the
        // remote value again.
        assertTrue(RateManager.configs.isEmpty())
        SDKAgent.values["IxtafenRateConfig"] = """{"oppo":true}"""
        RateManager.loadConfig()
        assertTrue(RateManager.configs["oppo"]!!.enabled)
    }

    @Test
    fun rateActionOpensUrlOrStorePage() {
        RateManager.openUri(app, "https://r.example/vivo")
        var intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://r.example/vivo", intent.dataString)
        // The flag is needed because the intent is started from the application context rather
        // than from an activity.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        RateManager.openMarket(app)
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)

        // TapTap is opened through its own activity with the same market URI; Google gets the Play
        // web page.
        RateAll(app).tapTap()
        intent = shadowOf(app).nextStartedActivity
        assertEquals("com.taptap/com.play.taptap.ui.PushInvokerAct", intent.component!!.flattenToString())
        assertEquals("market://details?id=${app.packageName}", intent.dataString)

        RateAll(app).google()
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}",
            shadowOf(app).nextStartedActivity.dataString)
    }
}
