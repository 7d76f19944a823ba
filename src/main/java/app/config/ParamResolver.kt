/*
 * Resolves a key by asking the chosen source, or builds a static value from the default when the
 * source returns null. It then logs the value, notifies the AB controller and both listeners, and
 * hands the value back to the source to save.
 */
package app.config

import app.config2.ConfigValue
import app.config2.StringConfigValue
import app.log.ConfigLogger
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.remote_config.EwAnalyticsSDK

class ParamResolver(mode: Int) : ConfigParam(mode) {
    override fun resolve(key: String, defaultValue: String): ConfigValue {
        val value = (source.get(key) ?: StringConfigValue(
                EwAnalyticsSDK.ValueSource.STATIC,
                defaultValue
        ))
        if (ConfigLogger.isLoggable()) {
            ConfigLogger.log(
                    "getValue",
                    "[$key:${value.asString()}]",
                    when (value.source) {
                        EwAnalyticsSDK.ValueSource.STATIC -> "source:static"
                        EwAnalyticsSDK.ValueSource.LOCAL -> "source:local"
                        EwAnalyticsSDK.ValueSource.REMOTE -> "source:remote"
                    }
            )
        }
        // These notifications and the save run on every lookup, static fallbacks included.
        EwAnalyticsSDK.abController?.onValue(key, value)
        EwConfigSDK.onParamChangeListener?.onValueChanged(key, value)
        EwConfigSDK.onParamsListener?.onValue(key, value)
        source.save(key, value)
        return value
    }
}
