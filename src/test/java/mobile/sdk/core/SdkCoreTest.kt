/*
 * Exercises SdkCore.init's first-launch bookkeeping against the real "ixtafen-sdk" preferences
 * file. The app's own start has already run init once. restart() clears the initialized flag, the
 * PrefsCache map and isFirstLaunch, then calls init again, so the next init reads the file afresh
 * instead of reusing earlier state. awaitFirstLaunchWritten polls the file until the background
 * write of the first-launch keys and uuid has landed, and only then are the stored values read.
 */
package mobile.sdk.core

import android.content.Context
import ixtafen.sdk.core.storage.PrefsCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkCoreTest {

    @Test
    fun appStartRecordsFirstLaunchAndALaterStartReadsItBack() {
        // The app's own start (App.onCreate → IxtafenSdk.init → SdkCore.init) is the first launch.
        val context = RuntimeEnvironment.getApplication()
        assertTrue(SdkCore.info.isFirstLaunch)
        val prefs = context.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE)
        awaitFirstLaunchWritten(prefs)
        assertEquals(1, prefs.getInt("ixtafen_sdk_first_version_code", 0))
        assertEquals("vivo", prefs.getString("ixtafen_sdk_first_chennel", null))
        assertTrue(prefs.getString("ixtafen_sdk_first_date", "")!!.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        val uuid = prefs.getString("ixtafen_sdk_uuid", null)

        // A later process start, now from another channel.
        SdkCore.initialized.set(false)
        PrefsCache.cache.clear()
        SdkCore.info.isFirstLaunch = false
        // The channel changes before this non-first start, yet firstChannel must still be the one
        // stored at first launch, and the uuid must survive too.
        SdkCore.config.setChannel("oppo")
        SdkCore.init(context)
        assertFalse(SdkCore.info.isFirstLaunch)
        assertEquals("vivo", SdkCore.info.firstChannel)
        assertEquals(uuid, PrefsCache.getString("ixtafen_sdk_uuid", null))

        // A first start with consent already stored and no first version yet is the only first launch.
        prefs.edit().clear().putBoolean("is_agree_privacy", true).commit()
        restart(context)
        assertTrue(SdkCore.info.isFirstLaunch)
        awaitFirstLaunchWritten(prefs)
        assertEquals(1, prefs.getInt("ixtafen_sdk_first_version_code", 0))

        // This start finds the first version code that was just written, so it is not a first
        // launch.
        restart(context)
        assertFalse(SdkCore.info.isFirstLaunch)
    }

    private fun restart(context: Context) {
        SdkCore.initialized.set(false)
        PrefsCache.cache.clear()
        SdkCore.info.isFirstLaunch = false
        SdkCore.init(context)
    }

    private fun awaitFirstLaunchWritten(prefs: android.content.SharedPreferences) {
        // ThreadUtil writes on a pool thread when called from the main thread.
        val keys = listOf("version_code", "version_name", "date", "time", "chennel").map { "ixtafen_sdk_first_$it" } + "ixtafen_sdk_uuid"
        // Polls every 20 ms for at most 5 s. On timeout it returns quietly, and the assertions
        // that follow fail instead.
        val deadline = System.currentTimeMillis() + 5000
        while (!keys.all(prefs::contains) && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }
}
