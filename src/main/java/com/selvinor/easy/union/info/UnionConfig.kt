/*
 * Keeps one private UnionConfig instance whose Oppo, Vivo and Mi settings are filled from manifest
 * meta-data by init. Other code reads them through the companion's oppo, vivo and mi getters.
 * Every field stays an empty string until init runs, so init must come before any read.
 * UnionEasy.initApplication calls it before registering channels.
 */
package com.selvinor.easy.union.info

import android.content.Context

import union.util.EasyLog
import union.util.MetaDataReader

class UnionConfig private constructor() {
    var oppo = Oppo()
    var vivo = Vivo()
    var mi = Mi()

    companion object {
        private val unionConfig = UnionConfig()

        val oppo get() = unionConfig.oppo
        val vivo get() = unionConfig.vivo
        val mi get() = unionConfig.mi

        fun init(context: Context) {
            val type = MetaDataReader.getMetaData(context, "app_type", "0")
            val isDebug = MetaDataReader.getMetaData(context, "debug_mode", "false")
            val isOffLineGame = MetaDataReader.getMetaData(context, "is_offline_game", "true")
            val oppoKey = MetaDataReader.getMetaData(context, "app_key", "")
            val oppoSecret = MetaDataReader.getMetaData(context, "app_secret", "")
            // The "#union#" marker is removed wherever it appears, so a value of "#union#123"
            // becomes "123"; a null result becomes "".
            val unionAppId = MetaDataReader.getMetaData(context, "unionAppId", "")?.replace("#union#", "") ?: ""
            val unionAppKey = MetaDataReader.getMetaData(context, "unionAppKey", "")?.replace("#union#", "") ?: ""
            EasyLog.log("unionAppId:$unionAppId,unionAppKey:$unionAppKey")
            unionConfig.oppo.apply {
                // getMetaData may return null, so each field falls back to the same default that
                // was passed into the lookup.
                this.type = type ?: "0"
                this.isDebug = isDebug ?: "false"
                this.isOffLineGame = isOffLineGame ?: "true"
                key = oppoKey ?: ""
                secret = oppoSecret ?: ""
                appId = unionAppId
            }
            // The same unionAppId is shared by the Oppo, Vivo and Mi settings.
            unionConfig.vivo.appId = unionAppId
            unionConfig.mi.apply {
                appId = unionAppId
                appKey = unionAppKey
            }
        }
    }

    /**
     * Flags such as isDebug are kept as raw strings like "false" and are never parsed here.
     */
    inner class Oppo {
        var type = ""
        var isDebug = ""
        var isOffLineGame = ""
        var key = ""
        var secret = ""
        var appId = ""
    }

    inner class Vivo {
        var appId = ""
    }

    inner class Mi {
        var appId = ""
        var appKey = ""
    }
}
