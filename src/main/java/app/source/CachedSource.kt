/*
 * Base for the SDK-backed sources, with a per-key entry map. save only acts on remote values.
 */
package app.source

import app.config2.ConfigValue
import app.config2.TypedConfigValue
import app.param.CachedEntry
import com.ixtafen.remote_config.EwAnalyticsSDK

abstract class CachedSource : ParamSource() {
    val cache = HashMap<String, CachedEntry>()
    override fun save(key: String, value: ConfigValue) {
        // The value must be a TypedConfigValue, or the cast throws.
        value as TypedConfigValue
        if (value.source != EwAnalyticsSDK.ValueSource.REMOTE) return
        val entry = cache[key]
    }
}
