/*
 * Stateless Android helpers shared by the library, covering manifest meta-data, network state,
 * runtime permissions, class presence and the app label. Expected failures are logged through
 * ADEasyLogUtil and turned into a default answer rather than thrown.
 */
package com.selvinor.adeasy.base.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import ixtafen.sdk.core.reflect.ClassChecker

object ADEasyTools {

    /**
     * Reads a manifest meta-data value as the type of def: def when the key is missing, null when
     * the package cannot be read. Numbers and booleans written as text are converted, since aapt
     * stores "123" as an Integer.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getAppMetaData(context: Context, key: String, def: T): T? {
        val metaData = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            // Only an unknown package name returns null; every other miss below falls back to def.
            return null
        }
        if (metaData == null || !metaData.containsKey(key)) return def
        val value = metaData.get(key) ?: return def
        return try {
            // The branch follows the runtime type of def. Example: def 0 with the text " 42 "
            // gives 42. Def false with "yes" gives false, since only "true" in any letter case
            // converts to true. Def 0 with "abc" throws, the error is logged and def comes back.
            when (def) {
                is String -> value.toString() as T
                is Int -> (if (value is Number) value.toInt() else value.toString().trim().toInt()) as T
                is Long -> (if (value is Number) value.toLong() else value.toString().trim().toLong()) as T
                is Boolean -> (if (value is Boolean) value else value.toString().trim().toBoolean()) as T
                else -> value as T
            }
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            def
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        // A service that is not a ConnectivityManager, or no active network, reads as not
        // connected.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return try {
            manager.activeNetworkInfo?.isConnected == true
        } catch (e: SecurityException) {
            // Raised when the app lacks ACCESS_NETWORK_STATE; this is treated as offline.
            ADEasyLogUtil.exception(e)
            false
        }
    }

    /**
     * A null or empty name is false without asking ClassChecker.
     */
    @JvmStatic
    fun containsClass(className: String?): Boolean =
        !className.isNullOrEmpty() && ClassChecker.isClassPresent(className)

    @JvmStatic
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /** True when every one of the permissions is granted. */
    @JvmStatic
    fun hasPermission(activity: Activity, vararg permissions: String): Boolean {
        // Before Android 6.0 (API 23), permissions are granted at install, so this reports true.
        // An empty permission list is also true, since all() holds for no items.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        return permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }

    /** Asks for the permissions that are not granted yet. */
    @JvmStatic
    fun requestPermission(activity: Activity, permissions: Array<String>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) {
            // Only the missing permissions are asked for, under request code 1001, which the
            // activity's onRequestPermissionsResult receives. When none are missing, no dialog
            // appears.
            activity.requestPermissions(missing.toTypedArray(), 1001)
        }
    }
}
