// Stand-in for Umeng's configuration entry (com.umeng.commonsdk.UMConfigure): keeps what it was given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String preInitKey;
    private static String initKey;

    public static void preInit(Context context, String appKey, String channel) {
        preInitKey = appKey;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initKey = appKey;
    }

    public static String getPreInitKey() {
        return preInitKey;
    }

    public static String getInitKey() {
        return initKey;
    }
}
