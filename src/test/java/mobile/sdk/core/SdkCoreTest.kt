package mobile.sdk.core

import android.content.Context
import org.robolectric.RuntimeEnvironment
import ixtafen.sdk.core.storage.PrefsCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SdkCoreTest {

    private fun restart() {
        SdkCore.initialized.set(false)
        PrefsCache.cache.clear()
        SdkCore.info.isFirstLaunch = false
    }

    @Test
    fun firstLaunchIsRecordedAndReadBackLater() {
        val context = RuntimeEnvironment.getApplication()
        restart()
        SdkCore.config.setChannel("vivo")
        SdkCore.init(context)
        assertTrue(SdkCore.info.isFirstLaunch)
        ShadowLooper.idleMainLooper()
        val prefs = context.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE)
        // ThreadUtil writes on a pool thread when called from the main thread.
        val deadline = System.currentTimeMillis() + 5000
        val keys = listOf("version_code", "version_name", "date", "time", "chennel").map { "ixtafen_sdk_first_$it" } + "ixtafen_sdk_uuid"
        while (!keys.all(prefs::contains) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(1, prefs.getInt("ixtafen_sdk_first_version_code", 0))
        val uuid = prefs.getString("ixtafen_sdk_uuid", null)
        assertEquals("vivo", prefs.getString("ixtafen_sdk_first_chennel", null))
        assertTrue(prefs.getString("ixtafen_sdk_first_date", "")!!.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))

        restart()
        SdkCore.config.setChannel("oppo")
        SdkCore.init(context)
        assertFalse(SdkCore.info.isFirstLaunch)
        assertEquals("vivo", SdkCore.info.firstChannel)
        assertEquals(uuid, PrefsCache.getString("ixtafen_sdk_uuid", null))
    }
}
