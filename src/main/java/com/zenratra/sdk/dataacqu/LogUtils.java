/*
 * Writes debug-gated log lines under one shared TAG. Each level method returns at once unless
 * isDebug is true, which stays false until setDebug(true). Otherwise it records its caller's file,
 * method and line from a fresh stack trace into static fields and prefixes them to the message,
 * e.g. "(Foo.java:42)==>:bar hello".
 */
package com.zenratra.sdk.dataacqu;

import android.util.Log;

public class LogUtils {
    public static boolean isDebug = false;//是否需要debug
    public static String className;//类名
    public static String methodName;//方法名
    public static int lineNumber;//行数

    public static void setDebug(boolean isDebug) {
        LogUtils.isDebug = isDebug;
    }

    public static boolean isDebuggable() {
        return isDebug;
    }

    /**
     * Every level uses this tag, so reassigning it changes all later output.
     */
    public static String TAG = "SDK_YiFans_EasPro";

    /**
     * 获取相关数据
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        // Index 0 is the logging method that created the Throwable, so index 1 is its caller.
        // These static fields are shared; the logging methods are synchronized, so each message
        // reads the caller details it wrote.
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    /**
     * 拼接信息
     */
    private static String createLog(String log) {
        // The format is (file:line)==>:method, a space, then the message, with the fields taken
        // from the last getMethodNames call.
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(className);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append(")==>:" + methodName);
        buffer.append(" ");
        buffer.append(log);
        return buffer.toString();
    }

    public static synchronized void i(String message) {
        if (!isDebuggable())
            return;
        // getMethodNames must run before createLog, because createLog reads the fields it sets.
        getMethodNames(new Throwable().getStackTrace());
        Log.i(TAG, createLog(message));
    }

    public static synchronized void d(String message) {
        if (!isDebuggable())
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.d(TAG, createLog(message));
    }

    public static synchronized void v(String message) {
        if (!isDebuggable())
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.v(TAG, createLog(message));
    }

    public static synchronized void w(String message) {
        if (!isDebuggable())
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.w(TAG, createLog(message));
    }

    public static synchronized void e(String message) {
        if (!isDebuggable())
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.e(TAG, createLog(message));
    }

}
