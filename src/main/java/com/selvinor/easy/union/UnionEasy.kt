/*
 * Reads the "jointSDK" manifest meta-data when the application starts, builds a UnionInfo for that
 * name, and adds a matching channel to the shared BaseUnionChannel.channels list. It also sets up
 * the Huawei and Mi helpers. initApplication must run first, because the later hooks act only on
 * channels it registered and on huaweiManager after its init. Broadcast hooks return false from
 * each anyMatch lambda. callExitAppDialog instead passes each channel's exit result through and
 * returns anyMatch's result.
 */
package com.selvinor.easy.union

import android.app.Activity
import android.app.Application
import android.content.Context

import com.selvinor.easy.union.info.UnionConfig
import com.selvinor.easy.union.info.UnionInfo

import union.channels.BaseUnionChannel
import union.channels.OppoChannel
import union.channels.VivoChannel
import union.channels.XiaomiChannel
import union.huawei.HuaweiHelper
import union.huawei.MiHelper
import union.util.EasyLog
import union.util.MetaDataReader

object UnionEasy {

    val huaweiManager = HuaweiHelper()

    val miManager = MiHelper()


    @JvmStatic
    fun initApplication(app: Application) {
        UnionConfig.init(app)
        // An empty or missing value skips channel registration, but the Huawei and Mi setup below
        // still runs.
        val name = MetaDataReader.getMetaData(app, "jointSDK", "")
        if (!name.isNullOrEmpty()) {
            EasyLog.log("[initApplication]:$name")
            // Always returns a new UnionInfo; a name not listed in the when below yields null, so
            // no channel is added.
            val unionInfo = UnionInfo.getJointInfo(name)
            // Pick the handler matching the configured union SDK
            val channel = when (unionInfo.name) {
                // Huawei has no branch here; it is handled only through huaweiManager below. Mi
                // gets both a channel and the miManager flag.
                UnionInfo.NAME_OPPO_GAME_ONLINE_SDK,
                UnionInfo.NAME_OPPO_GAME_OFFLINE_SDK,
                UnionInfo.NAME_OPPO_APP_SDK ->
                    OppoChannel(unionInfo)
                UnionInfo.NAME_VIVO_GAME_ONLINE_SDK,
                UnionInfo.NAME_VIVO_GMAE_OFFLINE_SDK ->
                    VivoChannel(unionInfo)
                UnionInfo.NAME_MI ->
                    XiaomiChannel(unionInfo)
                else -> null
            }
            if (channel != null) {
                EasyLog.log("[addHandler]:" + unionInfo.name)
                BaseUnionChannel.channels.add(channel)
            }
            // The channel is initialised only after it has been added to the shared list.
            channel?.init(app)
        }
        // This checks whether the Huawei entry class is loadable, whatever name "jointSDK" holds.
        huaweiManager.init(app, containsUnion(UnionInfo.NAME_HUAWEI))
        miManager.enabled = containsUnion(UnionInfo.NAME_MI)
    }

    @JvmStatic
    fun containsUnion(context: Context): Boolean {
        val name = MetaDataReader.getMetaData(context, "jointSDK", "")
        return if (!name.isNullOrEmpty()) {
            val unionInfo = UnionInfo.getJointInfo(name)
            unionInfo.isContains()
        } else {
            false
        }
    }


    @JvmStatic
    fun containsUnion(name: String): Boolean {
        val unionInfo = UnionInfo.getJointInfo(name)
        return unionInfo.isContains()
    }


    @JvmStatic
    fun onPrivacyAgreed(activity: Activity) {
        BaseUnionChannel.anyMatch {
            it.requestPermission(activity)
            false
        }
    }

    fun onCreate(activity: Activity) {
        huaweiManager.onCreate(activity)
        BaseUnionChannel.anyMatch {
            it.login(activity)
            false
        }
    }

    fun onDestroy(activity: Activity) {
        huaweiManager.onDestroy(activity)
        BaseUnionChannel.anyMatch {
            it.onPause(activity)
            false
        }
    }

    /**
     * Pause and resume reach only the Huawei helper, not the registered channels.
     */
    fun onPause(activity: Activity) {
        huaweiManager.onPause(activity)
    }

    fun onResume(activity: Activity) {
        huaweiManager.onResume(activity)
    }


    @JvmStatic
    fun callExitAppDialog(activity: Activity, function: (isExit: Boolean) -> Unit): Boolean {
        return BaseUnionChannel.anyMatch {
            it.exit(activity, function)
        }

    }

    @JvmStatic
    fun jumpLeisureSubject() {
        BaseUnionChannel.anyMatch {
            it.openLeisureSubject()
            false
        }
    }
}
