/*
 * Base for tagged loggers, where subclasses supply only the tag. log formats the message and the
 * extra arguments, always passes the result to IxtafenLog, and also writes it to Android Log.i
 * when forceLog or debugLog is true.
 */
package app.log2

import android.annotation.SuppressLint
import android.util.Log
import com.ixtafen.lib.log.IxtafenLog

abstract class Logger {
    var forceLog = false
    /**
     * This is read once, when the logger is built. Later changes to the property are not seen
     * unless this field is reassigned.
     */
    var debugLog = readSystemProperty("debug.ewanalytics.log")

    companion object {
        @JvmField
        val logEnabled = true
    }

    fun isLoggable(): Boolean {
        return forceLog || debugLog
    }

    @SuppressLint("PrivateApi")
    fun readSystemProperty(key: String): Boolean {
        try {
            val value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java)
                    .invoke(null, key).toString()
            return "true".equals(value, ignoreCase = true) || "1" == value
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun log(msg: String, vararg outs: Any?) {
        val message = buildMessage(msg, outs)
        // Always true, so every message also goes to IxtafenLog whether or not isLoggable holds.
        if (logEnabled) {
            IxtafenLog.logLibInfo(tag, message)
        }
        if (isLoggable()) {
            Log.i(tag, message)
        }
    }

    abstract val tag: String

    /**
     * For example, msg "load" with outs ("a", null) gives "load: \ta\tnull".
     */
    fun buildMessage(msg: String, outs: Array<out Any?>): String {
        val buffer = StringBuffer("$msg: ")
        outs.forEach { buffer.append("\t${it?.toString()}") }
        return buffer.toString()
    }
}
