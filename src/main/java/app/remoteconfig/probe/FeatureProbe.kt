/*
 * Checks once, when the object is first initialised, whether the Firebase Remote Config classes
 * and SDKAgent can be loaded, and exposes each result as a Boolean. Any failure to resolve a class
 * yields false instead of throwing. The two enabled flags are constant true.
 */
package app.remoteconfig.probe

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.yifants.sdk.SDKAgent

object FeatureProbe {
    val firebaseRemoteConfigPresent: Boolean = runCatching {
        // Fails at runtime when the Firebase Remote Config classes are not bundled.
        FirebaseRemoteConfig::class.java
        FirebaseRemoteConfigSettings::class.java
        FirebaseRemoteConfigValue::class.java
        true
    }.getOrDefault(false)

    /**
     * Evaluated once like the Firebase check, so a later change in class availability is not seen.
     */
    val sdkAgentPresent: Boolean = runCatching {
        SDKAgent::class.java
        true
    }.getOrDefault(false)

    val remoteConfigEnabled: Boolean = true

    val analyticsEnabled: Boolean = true
}
