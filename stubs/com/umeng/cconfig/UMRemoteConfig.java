// Stand-in for Umeng remote config: answers from the values a run or a test puts in `values`; a key
// nobody set gives null, as the service does before anything is fetched.
package com.umeng.cconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UMRemoteConfig {
    public static final Map<String, String> values = new ConcurrentHashMap<>();
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();
    private RemoteConfigSettings settings;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(String key) {
        return key == null ? null : values.get(key);
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }
}
