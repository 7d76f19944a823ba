/*
 * Sets up the process at start: onCreate configures SdkCore, AdManager2 and the SDKs in order, and
 * createAdPlatformConfig answers each time ADEasy asks for a platform's settings.
 */
package com.ixtafen.tj.findsister

import ad.events.AdManager2
import android.app.Application
import com.ixtafen.tj.findsister.adapter.ADEasyAdapter
import com.ixtafen.lib.sdk.IxtafenSdk
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.easy.union.UnionEasy
import mobile.sdk.core.SdkCore
import union.util.MetaDataReader

/**
 * The application: sets the channel and the Umeng and Adjust keys (meta-data) before anything reads
 * SdkCore, sets the ad provider and policy, then starts the store-channel SDK named by meta-data
 * jointSDK. It also gives ADEasy its Vivo ad units from meta-data.
 */
open class App : Application(), ADEasyApplicationImp {

    override fun onCreate() {
        super.onCreate()
        // Each lookup passes an empty default; setInChina(true) is fixed in code and not read from
        // meta-data.
        SdkCore.config.setChannel(MetaDataReader.getMetaData(this, "channel", "")).setInChina(true)
            .setUmengKey(MetaDataReader.getMetaData(this, "umeng_key", ""))
            .setAdjustKey(MetaDataReader.getMetaData(this, "adjust_key", ""))
        AdManager2.provider = ADEasyAdapter(this)
        AdManager2.controller = GameAdController()
        IxtafenSdk.init(this, true)
        UnionEasy.initApplication(this)
    }

    override fun createAdPlatformConfig(platformName: String): PlatformConfig? {
        // Only "vivo" gets a config; every other platform name gets null.
        if (platformName != "vivo") return null
        return VIVOConfig().apply {
            mediaID = meta("vivo_media_id")
            // Each addParameter pairs a unit code with its ad type and returns the same
            // VIVOConfig, so the calls chain.
            addParameter(meta("vivo_splash_id"), "splash").addParameter(meta("vivo_video_id"), "video")
                .addParameter(meta("vivo_ins_id"), "ins").addParameter(meta("vivo_banner_id"), "banner")
        }
    }

    /**
     * A null from ADEasyTools becomes an empty string, so every value set above is non-null, as
     * VIVOConfig's null checks require.
     */
    private fun meta(key: String): String = ADEasyTools.getAppMetaData(this, key, "") ?: ""

    override fun onInitAfter() {}
}
