/*
 * A single instance, reached through getAdConfig, holds platform configs keyed by group in
 * insertion order, plus one replaceable object for each control section.
 */
package com.selvinor.adeasy.base.info.config.base

import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.UserOpt
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl

/**
 * The process-wide ad configuration: the enabled platforms by group and the control sections.
 */
class AdConfig private constructor() {

    companion object {
        private val adConfig = AdConfig()

        @JvmStatic
        fun getAdConfig(): AdConfig = adConfig
    }

    var channel: String = ""

    /**
     * Debug starts on until setDebug turns it off.
     */
    private var debug = true

    val isDebug: Boolean
        get() = debug

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    private val appConfigs = linkedMapOf<String, PlatformConfig>()

    val nativeList: MutableList<AdParameter> = mutableListOf()

    var insCtrl = InsCtrl()
    var videoCtrl = VideoCtrl()
    var bannerCtrl = BannerCtrl()
    var splashCtrl = SplashCtrl()
    var userOpt = UserOpt()
    var baseCtrl = BaseCtrl()
    var nativeCtrl = NativeCtrl()

    fun putAppConfig(group: String, config: PlatformConfig) {
        config.group = group
        // Putting a second config under the same group replaces the first but keeps the group's
        // original place in iteration order.
        appConfigs[group] = config
    }

    fun getAppConfig(group: String): PlatformConfig? = appConfigs[group]

    fun allAppConfig(body: (PlatformConfig) -> Unit) {
        // Iterates a copy, so body may call putAppConfig without a concurrent modification error.
        appConfigs.values.toList().forEach(body)
    }

    /** The units of this type on every platform whose weight is above 0. */
    fun allParameter(type: String): List<AdParameter> =
        appConfigs.values.filter { it.weight > 0 }.flatMap { it.parameterValues(type) }

    /**
     * Throws when no "vivo" config was put, or when the config under "vivo" is not a VIVOConfig.
     */
    fun toVIVOConfig(): VIVOConfig = getAppConfig("vivo") as VIVOConfig
}
