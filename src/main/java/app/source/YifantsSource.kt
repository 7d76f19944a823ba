/*
 * Reads an online parameter through SDKAgent. It returns null when the parameter is absent;
 * otherwise it wraps the string as a remote-sourced value.
 */
package app.source

import app.config2.StringConfigValue
import app.config2.TypedConfigValue
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.yifants.sdk.SDKAgent

class YifantsSource : CachedSource() {
    override fun get(key: String): TypedConfigValue? {
        val value = SDKAgent.getOnlineParam(key) ?: return null
        return StringConfigValue(
                EwAnalyticsSDK.ValueSource.REMOTE,
                value
        )
    }
}
