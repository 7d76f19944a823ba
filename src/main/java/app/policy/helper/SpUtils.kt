/*
 * Reads and writes the private "ew_policy" SharedPreferences file. Reads go through a
 * PolicySafeSharedPreferences wrapper. Writes open a raw editor on the same file and call apply,
 * which updates memory at once and writes to disk in the background.
 */
package app.policy.helper

import android.content.Context

import com.ixtafen.policy.util.PolicySafeSharedPreferences

internal object SpUtils {
    /**
     * Builds a new wrapper on every call. Callers such as PreferenceState use it for contains and
     * edit as well as reads.
     */
    fun getPrefs(context: Context): PolicySafeSharedPreferences =
        PolicySafeSharedPreferences(context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE))


    fun getInt(context: Context, key: String, defValue: Int): Int {
        return getPrefs(context).getInt(key, defValue)
    }

    fun getLong(context: Context, key: String, defValue: Long): Long {
        return getPrefs(context).getLong(key, defValue)
    }

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        return getPrefs(context).getBoolean(key, defValue)
    }

    fun putInt(context: Context, key: String, value: Int) {
        val editor = context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun putLong(context: Context, key: String, value: Long) {
        val editor = context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        val editor = context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Writes every non-null value under the same key in one editor. If several are given, the last
     * put wins in the order boolean, int, string, long. With all values null, it applies an empty
     * edit.
     */
    fun put(
        context: Context,
        key: String,
        booleanValue: Boolean? = null,
        intValue: Int? = null,
        stringValue: String? = null,
        longValue: Long? = null,
    ) {
        val editor = context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit()
        if (booleanValue != null) {
            editor.putBoolean(key, booleanValue)
        }
        if (intValue != null) {
            editor.putInt(key, intValue)
        }
        if (stringValue != null) {
            editor.putString(key, stringValue)
        }
        if (longValue != null) {
            editor.putLong(key, longValue)
        }
        editor.apply()
    }

}
