// Stand-in for the Umeng analytics SDK's MobclickAgent: keeps a record of what it was given.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** One line per call, e.g. "onEventObject ABTest {test=用户数_A}". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void onEventObject(Context context, String event, Map<String, Object> map) {
        calls.add("onEventObject " + event + " " + map);
    }

    public static void onEvent(Context context, String event) {
        calls.add("onEvent " + event);
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    /**
     * Records only; Umeng saves its pending statistics at this call before the process ends.
     */
    public static void onKillProcess(Context context) {
        calls.add("onKillProcess");
    }
}
