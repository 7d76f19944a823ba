/*
 * Runs ADEasy's online initialisation against a local route started by AdEasyRoute. The route's
 * address goes into the adEasyServer meta-data along with a key and a token. One test publishes a
 * platform configuration and checks that it replaces the meta-data one, and that a reported event
 * reaches both the local table and the route. The other test publishes none and checks the
 * fallback to meta-data. Init finishes later, so both tests poll with waitFor while draining the
 * main looper.
 */
package com.selvinor.adeasy

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.inner.remote.EventReporter
import local.server.AdEasyRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ADEasyOnlineTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * In the served config Vivo has weight 7, the interstitial interval is 90000 ms, and the
     * level_gift parameter "3" is read back as the number 3.
     */
    private val config = """{"platforms":[{"group":"vivo","weight":7,"appId":"media-1","parameters":[
        {"code":"splash-1","type":"splash"},{"code":"video-1","type":"video"},{"code":"ins-1","type":"ins"},
        {"code":"ins-nofill","type":"ins","weight":1000},{"code":"banner-1","type":"banner"}]}],
        "insCtrl":{"intTime":90000,"maxFill":1},"parameters":{"level_gift":"3"}}"""

    @Before
    fun setUp() {
        // Static ADEasy state is cleared first; the meta-data Bundle is shared between tests and
        // its keys are simply overwritten.
        AdEasyTestHost.reset()
        AdEasyTestHost.meta(app).apply {
            putString("adEasyServer", AdEasyRoute.start())
            putString("adEasyKey", "key-1")
            putString("adEasyToken", "token-1")
        }
    }

    /**
     * Polls for up to 10 seconds, sleeping 20 ms and idling the main looper each round so that
     * posted callbacks run. On timeout it returns quietly and leaves the failure to the assertions
     * that follow.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            AdEasyTestHost.idle()
        }
    }

    @Test
    fun configFromTheServerReplacesTheMetaDataConfigAndEventsAreUploaded() {
        AdEasyRoute.publishConfig(app.packageName, config)

        ADEasy.init(app, AdEasyTestHost)
        waitFor { ADEasy.isInit() }

        assertEquals(7, AdConfig.getAdConfig().getAppConfig("vivo")!!.weight)
        assertEquals(90000L, AdConfig.getAdConfig().insCtrl.intTime)
        assertEquals(3, ADEasy.getOLParameter("level_gift").getInt(0))
        // Reflection reaches the private static field; -1 is also the value that reset() writes
        // there.
        EventReporter::class.java.getDeclaredField("lastReportTime").apply { isAccessible = true }.set(null, -1L)
        EventReporter.reportEvent(ADInfo().apply { group = "vivo"; type = "ins" }, "onAdShow")
        // A stored event reads as platform/type/event/state. The equality check below also proves
        // that exactly one row was written.
        waitFor { AdEasyTestHost.events().contains("vivo/ins/onAdShow/1") }
        assertEquals(listOf("vivo/ins/onAdShow/1"), AdEasyTestHost.events())
        assertTrue(AdEasyRoute.events().any { it.get("event").asString == "onAdShow" })
    }

    @Test
    fun refusedInitFallsBackToTheMetaDataConfig() {
        // With null no config is published, so init is refused, yet ADEasy still finishes
        // initialising from meta-data.
        AdEasyRoute.publishConfig(app.packageName, null)

        ADEasy.init(app, AdEasyTestHost)
        waitFor { ADEasy.isInit() }

        assertTrue(ADEasy.isInit())
        assertTrue(AdConfig.getAdConfig().getAppConfig("vivo") === AdEasyTestHost.config)
        // With no served parameters, level_gift reads as its default of 0.
        assertEquals(0, ADEasy.getOLParameter("level_gift").getInt(0))
    }
}
