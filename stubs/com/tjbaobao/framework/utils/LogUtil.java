// Stand-in for com.tjbaobao.framework.utils.LogUtil (tjbaobao framework, not on Maven Central):
// writes to the Android log.
package com.tjbaobao.framework.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void exception(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
