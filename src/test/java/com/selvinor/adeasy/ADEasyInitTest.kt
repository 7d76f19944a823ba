/*
 * Checks ADEasy's offline start-up, privacy flow and meta-data reading under Robolectric. Each
 * test first calls AdEasyTestHost.start, which clears ADEasy's static state and initialises it
 * offline from the application's manifest meta-data. The tests then read the results through
 * ADEasy's statics, AdConfig, the ad event table and the call logs on the Umeng classes. Meta-data
 * values are written into the same live Bundle that the package manager serves, so ADEasy sees
 * them on its next read.
 */
package com.selvinor.adeasy

import android.content.Context
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.inner.db.BaseDao
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.vivo.mobilead.manager.VivoAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ADEasyInitTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun offlineInitRegistersThePlatformsListedInMetaData() {
        AdEasyTestHost.start(app)

        assertTrue(ADEasy.isInit())
        // The check is for identity, not equality: offline init stores the very VIVOConfig that
        // the host returns from createAdPlatformConfig.
        assertTrue(AdConfig.getAdConfig().getAppConfig("vivo") === AdEasyTestHost.config)
        assertEquals("media-1", VivoAdManager.getInstance().mediaId)
        // start() resets the counter to 0, so 1 means onInitAfter ran exactly once during this
        // init.
        assertEquals(1, AdEasyTestHost.initAfter)
        assertNotNull(BaseDao.rawQuery("SELECT * FROM tb_event_ad"))
    }

    @Test
    fun privacyAgreementStartsUmengOnceAndIsKept() {
        val meta = AdEasyTestHost.meta(app)
        // The switch and key have to be in meta-data before start(), because the pre-init recorded
        // below happens during start.
        meta.putBoolean("adEasyUmengSwitch", true)
        meta.putString("adEasyUmengKey", "um-key-adeasy")
        AdEasyTestHost.start(app)
        assertTrue(UMConfigure.calls.any { it.startsWith("preInit um-key-adeasy ") })

        // Agreeing turns the earlier preInit into a full init with the same key and stores the
        // choice in preferences.
        ADEasy.agreePrivacy(app)

        assertTrue(app.getSharedPreferences("adeasy", Context.MODE_PRIVATE).getBoolean("is_agree_privacy", false))
        assertTrue(UMConfigure.calls.any { it.startsWith("init um-key-adeasy ") })
        ADEasy.exitApp(app)
        assertTrue(MobclickAgent.calls.contains("onKillProcess"))
    }

    @Test
    fun metaDataIsReadAsTheTypeOfTheDefault() {
        val meta = AdEasyTestHost.meta(app)
        meta.putInt("adEasyKey", 123)
        meta.putString("adEasyUmengDeviceType", "2")

        // Each value comes back as the type of the default: the stored int 123 becomes the string
        // "123", the stored string "2" becomes the int 2, and a missing key returns the default
        // itself.
        assertEquals("123", ADEasyTools.getAppMetaData(app, "adEasyKey", ""))
        assertEquals(2, ADEasyTools.getAppMetaData(app, "adEasyUmengDeviceType", 1))
        // adEasyAds is not written by this test; its value comes from the test manifest's own
        // meta-data.
        assertEquals("vivo", ADEasyTools.getAppMetaData(app, "adEasyAds", ""))
        assertFalse(ADEasyTools.getAppMetaData(app, "adEasyMissing", false)!!)
    }
}
