// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): keeps a record of the events and
// page calls it was given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> records = Collections.synchronizedList(new ArrayList<>());

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        records.add(eventId + " " + map);
    }

    public static void onResume(Context context) {
        records.add("onResume");
    }

    public static void onPause(Context context) {
        records.add("onPause");
    }

    public static void onKillProcess(Context context) {
        records.add("onKillProcess");
    }

    public static List<String> getRecords() {
        return records;
    }
}
