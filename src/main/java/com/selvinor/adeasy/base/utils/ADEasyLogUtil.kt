/*
 * Global switch and writer for the library's logs under the tag "ADEasy". debug starts false, so
 * nothing is written until setDebug(true). Each line starts with VERSION_NAME in brackets, which
 * shows as empty brackets until it is set.
 */
package com.selvinor.adeasy.base.utils

import android.util.Log

/**
 * ADEasy 日志，仅在调试模式下输出
 */
object ADEasyLogUtil {

    private const val TAG = "ADEasy"

    @JvmField
    var VERSION_NAME: String = ""

    private var debug = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    fun i(msg: String) {
        if (debug) Log.i(TAG, "[$VERSION_NAME]$msg")
    }

    @JvmStatic
    fun w(msg: String) {
        if (debug) Log.w(TAG, "[$VERSION_NAME]$msg")
    }

    @JvmStatic
    fun e(msg: String) {
        if (debug) Log.e(TAG, "[$VERSION_NAME]$msg")
    }

    @JvmStatic
    fun exception(e: Throwable) {
        // Passes the throwable to Log as well, so its stack trace follows the class name and
        // message.
        if (debug) Log.e(TAG, "[$VERSION_NAME]${e.javaClass.simpleName}:${e.message}", e)
    }
}
