/*
 * Writes messages to the Android log under one fixed tag, splitting text longer than 16384
 * characters into pieces of at most that size. log is the entry point, gated by enabled, and
 * always uses the info level. printLog maps a level number onto a Log call.
 */
package union.util

import android.util.Log

object EasyLog {
    var enabled = true

    @JvmStatic
    fun log(log: String) {
        if (enabled) {
            val LEVEL_INFO = 0
            val MAX_LENGTH = 16 * 1024
            if (log.length > MAX_LENGTH) {
                // This is ceiling division: 40000 characters gives (40000 + 16383) / 16384 = 3
                // chunks, and the last one runs from 32768 to the end.
                var chunkCount: Int = (log.length + MAX_LENGTH - 1) / MAX_LENGTH //分段打印出的次数
                for (i in 0 until chunkCount) {
                    val max: Int = MAX_LENGTH * (i + 1)
                    if (max >= log.length) {
                        printLog(log.substring(MAX_LENGTH * i), LEVEL_INFO)
                    } else {
                        printLog(log.substring(MAX_LENGTH * i, max), LEVEL_INFO)
                    }
                }
            } else {
                printLog(log, LEVEL_INFO)
            }
        }
    }

    fun printLog(message: String, level: Int) {
        val LEVEL_ERROR = 1
        val LEVEL_WARN = 2
        val LEVEL_DEBUG = 3
        val LEVEL_INFO = 0
        val LEVEL_OTHER = 4
        // A level outside 0 to 4 prints nothing, and printLog itself does not check enabled.
        when (level) {
            LEVEL_INFO -> {
                Log.i("JointEasyLog-v3.010.04", message)
            }

            LEVEL_ERROR -> {
                Log.e("JointEasyLog-v3.010.04", message)
            }

            LEVEL_WARN -> {
                Log.w("JointEasyLog-v3.010.04", message)
            }

            LEVEL_DEBUG -> {
                Log.v("JointEasyLog-v3.010.04", message)
            }

            LEVEL_OTHER -> {
                Log.d("JointEasyLog-v3.010.04", message)
            }
        }
    }
}
