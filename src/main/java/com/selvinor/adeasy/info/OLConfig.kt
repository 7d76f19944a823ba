/*
 * Plain holder for the parsed online config, with each section null until the JSON supplies it.
 * The three to* methods turn it into what ADEasy uses: a PlatformConfig for each known platform,
 * each native unit, and an OLParameter for each switch value. Each logs under the app's package
 * name, and each does nothing, or gives an empty map, when its section is null.
 */
package com.selvinor.adeasy.info

import android.content.Context
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.NativeCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.UserOpt
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl
import com.selvinor.adeasy.base.utils.ADEasyLogUtil

/**
 * The online config (JSON): platforms with their units, native units, control sections and
 * switch parameters. A section left out keeps the local values.
 */
class OLConfig {

    class Platform {
        var group: String = ""
        var weight: Int = 1
        /** The platform's app or media id. */
        var appId: String = ""
        var parameters: List<AdParameter> = emptyList()
    }

    var platforms: List<Platform>? = null
    var natives: List<AdParameter>? = null
    var parameters: Map<String, String>? = null

    var insCtrl: InsCtrl? = null
    var videoCtrl: VideoCtrl? = null
    var bannerCtrl: BannerCtrl? = null
    var splashCtrl: SplashCtrl? = null
    var userOpt: UserOpt? = null
    var baseCtrl: BaseCtrl? = null
    var nativeCtrl: NativeCtrl? = null

    /** Builds the typed config of each platform this app knows; others are skipped. */
    fun toADConfig(context: Context, body: (PlatformConfig) -> Unit) {
        // Only the "vivo" group has a config class, which takes the platform's appId as its media
        // id.
        platforms?.forEach { platform ->
            val config: PlatformConfig = when (platform.group) {
                "vivo" -> VIVOConfig().apply { mediaID = platform.appId }
                else -> {
                    ADEasyLogUtil.w("[OLConfig]:${context.packageName}:unknown platform:${platform.group}")
                    // Leaves only this platform's lambda, so the loop goes on with the next
                    // platform.
                    return@forEach
                }
            }
            config.weight = platform.weight
            platform.parameters.forEach { config.addParameter(it) }
            // The group is set after the units are added, so setGroup also stamps it on every unit
            // before body receives the config.
            config.group = platform.group
            body(config)
        }
    }

    fun toNativeList(context: Context, body: (AdParameter) -> Unit) {
        ADEasyLogUtil.i("[OLConfig]:${context.packageName}:natives:${natives?.size ?: 0}")
        natives?.forEach(body)
    }

    fun toParameterMap(context: Context): Map<String, OLParameter> {
        ADEasyLogUtil.i("[OLConfig]:${context.packageName}:parameters:${parameters?.size ?: 0}")
        return parameters?.mapValues { OLParameter(it.value) } ?: emptyMap()
    }
}
