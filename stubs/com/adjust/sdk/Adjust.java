// Stand-in for the Adjust SDK: keeps a record of what it was given.
package com.adjust.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    /** One line per call, e.g. "trackEvent tok" or "onCreate app sandbox". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Only records; the Adjust SDK would send this event to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
        calls.add("trackEvent " + event.token);
    }

    public static void onCreate(AdjustConfig config) {
        calls.add("onCreate " + config.appToken + " " + config.environment);
    }

    public static void onPause() {
        calls.add("onPause");
    }

    public static void onResume() {
        calls.add("onResume");
    }
}
