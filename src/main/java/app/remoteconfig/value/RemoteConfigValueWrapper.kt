/*
 * Adapts a Firebase Remote Config value to the TypedConfigValue readers, delegating each typed
 * read to the wrapped value and deriving the narrower types from the wider ones.
 */
package app.remoteconfig.value

import app.config2.TypedConfigValue
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

internal class RemoteConfigValueWrapper(
    private val proxy: FirebaseRemoteConfigValue
) : TypedConfigValue() {

    override fun readBoolean(): Boolean = proxy.asBoolean()

    override fun readDouble(): Double = proxy.asDouble()

    override fun readFloat(): Float = proxy.asDouble().toFloat()

    /**
     * Reads a Long and narrows it, so values outside the Int range wrap instead of failing; for
     * example, 4294967297 becomes 1.
     */
    override fun readInt(): Int = proxy.asLong().toInt()

    override fun readLong(): Long = proxy.asLong()

    override fun readString(): String = proxy.asString()

    /**
     * Any source constant other than the three known ones falls back to LOCAL, the same result as
     * a default value.
     */
    override fun readSource(): EwAnalyticsSDK.ValueSource {
        return when (proxy.source) {
            FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> EwAnalyticsSDK.ValueSource.STATIC
            FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> EwAnalyticsSDK.ValueSource.LOCAL
            FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> EwAnalyticsSDK.ValueSource.REMOTE
            else -> EwAnalyticsSDK.ValueSource.LOCAL
        }
    }
}
