/*
 * Reads a key from the Firebase Remote Config singleton and wraps the result, so this source never
 * returns null.
 */
package app.source

import app.config2.TypedConfigValue
import app.remoteconfig.value.RemoteConfigValueWrapper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseSource : CachedSource() {
    override fun get(key: String): TypedConfigValue? {
        val value = FirebaseRemoteConfig.getInstance().getValue(key)
        return RemoteConfigValueWrapper(value)
    }
}
