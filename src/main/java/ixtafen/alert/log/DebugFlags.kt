/*
 * Holds two debug switches. analyticsEnabled is set from a system property in the base
 * constructor. readSystemFlag reads any property by reflection and returns true only for "true"
 * (any case) or "1".
 */
package ixtafen.alert.log

import android.annotation.SuppressLint

@Suppress("PropertyName")
abstract class DebugFlags {
    var alertEnabled = false
    var analyticsEnabled = false

    init {
        analyticsEnabled = readSystemFlag("debug.ewanalytics.log")
    }


    @SuppressLint("PrivateApi")
    fun readSystemFlag(flag: String): Boolean {
        // Any reflection failure, such as a missing class or method, is printed and gives false.
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val getter = clazz.getMethod("get", String::class.java)
            val result = getter.invoke(null, flag)
            val str = result.toString()
            return str.equals("true", ignoreCase = true) || "1" == str
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
