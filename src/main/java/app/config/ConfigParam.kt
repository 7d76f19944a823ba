/*
 * Turns a numeric mode into a parameter source and converts the values it resolves into typed
 * results. The effective mode picks one ParamSource: 1 Firebase, 2 Umeng, 3 Yifants, 4 config SDK,
 * 5 platform, and any other value gives NullSource. Subclasses implement resolve. get, readValue
 * and lookup all pass through it.
 */
package app.config

import app.config2.ConfigValue
import app.remoteconfig.probe.FeatureProbe
import app.source.ConfigSdkSource
import app.source.FirebaseSource
import app.source.NullSource
import app.source.ParamSource
import app.source.UmengSource
import app.source.YifantsSource
import com.ixtafen.config.platform.IxtafenPlatform
import com.ixtafen.remote_config.EwAnalyticsSDK

abstract class ConfigParam(mode: Int) {
    // Falls back to mode 6 (static values only) when the chosen SDK is not available
    val mode = when (mode) {
        1 -> if (FeatureProbe.firebaseRemoteConfigPresent) mode else 6
        2 -> if (FeatureProbe.remoteConfigEnabled) mode else 6
        3 -> if (FeatureProbe.sdkAgentPresent) mode else 6
        else -> mode
    }

    val source: ParamSource = when (this.mode) {
        1 -> FirebaseSource()
        2 -> UmengSource()
        3 -> YifantsSource()
        4 -> ConfigSdkSource()
        5 -> IxtafenPlatform()
        else -> NullSource()
    }

    /**
     * A STATIC value means the source had nothing, so def is skipped and the default is returned.
     * If def throws, the default is kept.
     */
    operator fun <T> get(key: String, defaultValue: T?, def: (ConfigValue) -> T?): T? {
        // A null default reaches resolve as the string "null".
        val value = resolve(key, defaultValue.toString())
        var rValue: T? = defaultValue
        if (value.source != EwAnalyticsSDK.ValueSource.STATIC) try {
            rValue = def(value)
        } catch (e: Exception) {
            // ignore
        }
        return rValue
    }

    abstract fun resolve(key: String, defaultValue: String): ConfigValue

    /**
     * If def yields null, the default is returned instead.
     */
    fun <T> readValue(key: String, defaultValue: T, reader: (ConfigValue) -> T): T =
        get(key, defaultValue, reader) ?: defaultValue

    fun lookup(key: String, defaultValue: String?): ConfigValue = resolve(key, defaultValue.toString())

    companion object
}
