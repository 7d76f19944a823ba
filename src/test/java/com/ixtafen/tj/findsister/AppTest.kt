/*
 * Calls App.onCreate directly and checks what it records: the channel and region, a single union
 * channel, one store SDK init call, and the per-platform ad config built by
 * createAdPlatformConfig.
 */
package com.ixtafen.tj.findsister

import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.vivo.unionsdk.open.VivoUnionSDK
import mobile.sdk.core.SdkCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import union.channels.BaseUnionChannel

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun appStartSetsChannelStartsStoreChannelAndGivesVivoUnits() {
        val app = RuntimeEnvironment.getApplication() as App
        // The recorders and the channel are cleared first, so the assertions below see only what
        // this onCreate call produces.
        BaseUnionChannel.channels.clear()
        VivoUnionSDK.calls.clear()
        SdkCore.config.setChannel(null).setInChina(false)
        app.onCreate()
        assertEquals("vivo", SdkCore.getChannel())
        assertTrue(SdkCore.isInChina())
        assertEquals(listOf("VivoChannel"), BaseUnionChannel.channels.map { it.javaClass.simpleName })
        assertEquals(listOf("initSdk:105000001:false"), VivoUnionSDK.calls)

        val config = app.createAdPlatformConfig("vivo") as VIVOConfig
        assertEquals("vivo-media-id", config.mediaID)
        assertEquals(listOf("vivo-splash-id", "vivo-video-id", "vivo-ins-id", "vivo-banner-id"),
            config.parameterValues("splash", "video", "ins", "banner").map { it.code })
        // A platform name the app has no config for yields null.
        assertNull(app.createAdPlatformConfig("gdt"))
    }
}
