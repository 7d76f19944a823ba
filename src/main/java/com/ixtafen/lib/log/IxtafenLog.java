/*
 * Static switches decide what reaches Logcat. Info messages need both the global debug flag and
 * their module's flag, error messages need only the module flag, and e always logs. With the
 * defaults, debug off and every module on, only errors appear until setDebug(true) is called. Each
 * module logs under TAG plus a suffix, for example "IxtafenLog-Ad". The lib methods log under the
 * caller's own tag instead.
 */
package com.ixtafen.lib.log;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * SDK日志：调试模式下按模块开关输出，错误日志只看模块开关
 */
public class IxtafenLog {
    private static final String TAG = "IxtafenLog";
    private static boolean debug = false;
    private static boolean adLog = true;
    private static boolean billingLog = true;
    private static boolean sdkLog = true;
    private static boolean eventLog = true;
    private static boolean configLog = true;
    private static boolean libLog = true;

    public static void setDebug(boolean debug) {
        IxtafenLog.debug = debug;
    }

    public static void setAdLog(boolean adLog) {
        IxtafenLog.adLog = adLog;
    }

    public static void setBillingLog(boolean billingLog) {
        IxtafenLog.billingLog = billingLog;
    }

    public static void setSdkLog(boolean sdkLog) {
        IxtafenLog.sdkLog = sdkLog;
    }

    public static void setEventLog(boolean eventLog) {
        IxtafenLog.eventLog = eventLog;
    }

    public static void setConfigLog(boolean configLog) {
        IxtafenLog.configLog = configLog;
    }

    public static void setLibLog(boolean libLog) {
        IxtafenLog.libLog = libLog;
    }

    public static void logAdInfo(String msg) {
        if (debug && adLog) Log.i(TAG + "-Ad", msg);
    }

    public static void logAdError(String msg) {
        if (adLog) Log.e(TAG + "-Ad", msg);
    }

    public static void logSdkInfo(String msg) {
        if (debug && sdkLog) Log.i(TAG + "-Sdk", msg);
    }

    public static void logSdkError(String msg) {
        if (sdkLog) Log.e(TAG + "-Sdk", msg);
    }

    public static void logConfig(String source, String msg) {
        // The source goes in 【】 before the message, so source "remote" and message "ok" give
        // "【remote】ok".
        if (debug && configLog) Log.i(TAG + "-Config", "【" + source + "】" + msg);
    }

    public static void logEvent(String platform, String eventName) {
        // Same as passing null parameters, so only the platform and name are logged.
        logEvent(platform, eventName, null);
    }

    public static void logEvent(String platform, String eventName, @Nullable Map<String, ?> params) {
        // A null map adds nothing; otherwise a space and the map's toString follow the event name.
        if (debug && eventLog) Log.i(TAG + "-Event", "【" + platform + "】" + eventName + (params == null ? "" : " " + params));
    }

    /**
     * Logs under the caller's tag, not TAG, but is still gated by debug and libLog.
     */
    public static void logLibInfo(String tag, String msg) {
        if (debug && libLog) Log.i(tag, msg);
    }

    public static void logLibError(String tag, String msg) {
        if (libLog) Log.e(tag, msg);
    }

    public static void i(String msg) {
        if (debug) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (debug) Log.w(TAG, msg);
    }

    /**
     * No flag is checked, so this always logs; t may be null.
     */
    public static void e(String msg, @Nullable Throwable t) {
        Log.e(TAG, msg, t);
    }
}
