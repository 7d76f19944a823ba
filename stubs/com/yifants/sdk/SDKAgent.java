// Stand-in for the Yifants SDK agent's online params: answers from the values a run or a test puts in
// `values`; a key nobody set gives null, as the service does before anything is fetched.
package com.yifants.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKAgent {
    public static final Map<String, String> values = new ConcurrentHashMap<>();
    /** The check-control flag (review mode) the service hands out; off unless a run sets it. */
    public static volatile boolean checkCtrl;

    public static String getOnlineParam(String key) {
        return key == null ? null : values.get(key);
    }

    public static boolean getCheckCtrl() {
        return checkCtrl;
    }
}
