// Stand-in for Firebase Remote Config's settings class (only probed for presence).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
}
