/*
 * Mode 4 source whose lookup returns null, so resolution falls back to the default.
 */
package app.source

import app.config2.TypedConfigValue
import com.ixtafen.config.EwConfigSDK

class ConfigSdkSource : CachedSource() {
    override fun get(key: String): TypedConfigValue? {
        EwConfigSDK.remoteSource
        return null
    }
}
