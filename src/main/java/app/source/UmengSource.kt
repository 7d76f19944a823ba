/*
 * Fetches a key as a string from Umeng remote config. A missing instance or value gives null;
 * otherwise the string is marked as remote.
 */
package app.source

import app.config2.StringConfigValue
import app.config2.TypedConfigValue
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.umeng.cconfig.UMRemoteConfig

class UmengSource : CachedSource() {
    override fun get(key: String): TypedConfigValue? {
        val value = UMRemoteConfig.getInstance()?.getConfigValue(key) ?: return null
        return StringConfigValue(
                EwAnalyticsSDK.ValueSource.REMOTE,
                value
        )
    }
}
