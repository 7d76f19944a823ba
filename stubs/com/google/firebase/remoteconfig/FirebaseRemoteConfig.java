// Stand-in for Firebase Remote Config: answers from the values a run or a test puts in `values`
// (source REMOTE); a key nobody set answers as the service does with nothing set: source STATIC, "".
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;
    public static final Map<String, String> values = new ConcurrentHashMap<>();
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * No in-app defaults exist, so DEFAULT never comes back; Firebase would answer an unset key
     * from its defaults.
     */
    public FirebaseRemoteConfigValue getValue(String key) {
        String value = values.get(key);
        return value == null ? new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
                : new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
    }
}
