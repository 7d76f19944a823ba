/*
 * Tests how SdkLocalConfig.init merges an admin copy saved through PrefsCache. The debug and log
 * switches are taken from the admin copy, while the channel set in code is kept. An admin copy
 * that cannot be parsed leaves the current settings as they were.
 */
package com.ixtafen.lib.core.config

import android.content.Context
import ixtafen.sdk.core.storage.PrefsCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import com.ixtafen.lib.log.IxtafenLog

@RunWith(RobolectricTestRunner::class)
class SdkLocalConfigTest {

    @Test
    fun adminCopyRestoresDebugAndLogSwitchesOnly() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE)
        PrefsCache.prefs = prefs
        // Clearing the cache forces later reads to go to the preferences just installed.
        PrefsCache.cache.clear()
        val admin = SdkLocalConfig().setDebug(true).setChannel("admin")
        admin.logCatConfig.configLog = false
        admin.saveToAdmin()
        val deadline = System.currentTimeMillis() + 5000
        // saveToAdmin writes asynchronously, so this polls for up to 5 s until the admin key
        // exists.
        while (!prefs.contains(SdkLocalConfig.SHARED_KEY_ADMIN) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The cache is cleared again so that init reads the copy that was written, not the value
        // still cached.
        PrefsCache.cache.clear()

        val config = SdkLocalConfig().setDebug(false).setChannel("vivo")
        config.init()
        assertTrue(config.isDebug)
        assertFalse(config.logCatConfig.configLog)
        assertEquals("vivo", config.channel)

        // The restored switches reach IxtafenLog: config logs are muted, sdk logs print in debug.
        ShadowLog.clear()
        IxtafenLog.logConfig("test", "muted")
        IxtafenLog.logSdkInfo("printed")
        // Only the SDK info line may reach Logcat, because configLog was restored to false while
        // debug stays on.
        assertEquals(listOf("printed"), ShadowLog.getLogs().filter { it.tag.startsWith("IxtafenLog") }.map { it.msg })
    }

    @Test
    fun brokenAdminCopyKeepsCurrentSettings() {
        PrefsCache.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE)
        // The broken JSON is put only into the cache, which init reads, so parsing fails and the
        // current settings must stay.
        PrefsCache.putCached(SdkLocalConfig.SHARED_KEY_ADMIN, "{not json")
        val config = SdkLocalConfig().setDebug(true)
        config.init()
        assertTrue(config.isDebug)
        assertTrue(config.logCatConfig.configLog)
    }
}
