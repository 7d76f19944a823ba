// Stand-in for the Umeng common SDK's UMConfigure: keeps a record of what it was given.
package com.umeng.commonsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /** One line per call, e.g. "init key channel 1 secret". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        calls.add("init " + appKey + " " + channel + " " + deviceType + " " + pushSecret);
    }

    public static void preInit(Context context, String appKey, String channel) {
        calls.add("preInit " + appKey + " " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        calls.add("setLogEnabled " + enabled);
    }
}
