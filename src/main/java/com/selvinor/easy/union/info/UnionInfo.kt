/*
 * Maps a union channel name to the fully qualified name of its SDK entry class and checks through
 * reflection whether that class can be loaded. Objects come only from getJointInfo, which builds a
 * new instance on every call. allJoint returns one instance for each known name, Huawei included.
 */
package com.selvinor.easy.union.info

import union.util.EasyLog

class UnionInfo private constructor(val name: String) {

    var className: String = ""

    init {
        // An unknown name gets an empty class name; Class.forName cannot resolve it, so isContains
        // reports false.
        className = when (name) {
            NAME_OPPO_GAME_ONLINE_SDK,
            NAME_OPPO_GAME_OFFLINE_SDK,
            NAME_OPPO_APP_SDK -> "com.nearme.game.sdk.GameCenterSDK"
            NAME_VIVO_GAME_ONLINE_SDK,
            NAME_VIVO_GMAE_OFFLINE_SDK -> "com.vivo.unionsdk.open.VivoUnionSDK"
            NAME_MI -> "com.xiaomi.gamecenter.sdk.MiCommplatform"
            NAME_HUAWEI -> "com.selvinor.publicLib.union.huawei.Manager"
            else -> ""
        }
    }

    /**
     * Class.forName also initialises the class it finds, so any static initialisers in the SDK
     * class run during this check.
     */
    fun isContains(): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            EasyLog.log("ClassNotFound:$className")
            false
        }
    }

    companion object {
        const val NAME_OPPO_GAME_OFFLINE_SDK = "oppo_game_offline" // SDK 游戏离线版
        const val NAME_OPPO_APP_SDK = "oppo_app" // App
        const val NAME_OPPO_GAME_ONLINE_SDK = "oppo_game_online" // 游戏在线版
        const val NAME_VIVO_GMAE_OFFLINE_SDK = "vivo_game_offline" // Vivo 游戏 离线
        const val NAME_VIVO_GAME_ONLINE_SDK = "vivo_game_online" // Vivo 游戏 在线
        const val NAME_MI = "mi"
        const val NAME_HUAWEI = "huawei_game"

        /**
         * A new list of fresh instances is built on every call.
         */
        fun allJoint() = listOf(
                getJointInfo(NAME_OPPO_APP_SDK),
                getJointInfo(NAME_OPPO_GAME_OFFLINE_SDK),
                getJointInfo(NAME_OPPO_GAME_ONLINE_SDK),
                getJointInfo(NAME_VIVO_GMAE_OFFLINE_SDK),
                getJointInfo(NAME_VIVO_GAME_ONLINE_SDK),
                getJointInfo(NAME_MI),
                getJointInfo(NAME_HUAWEI)
        )

        fun getJointInfo(name: String): UnionInfo {
            return UnionInfo(name)
        }
    }
}
