/*
 * Lazily loads a typed value from preferences and writes it back on change.
 */
package app.policy.state2

import android.content.Context

import app.policy.helper.SpUtils

import org.json.JSONArray
import org.json.JSONObject

class PreferenceState<T>(
    val context: Context,
    val key: String,
    private var value: T,
    private val defaultProvider: (() -> T?)? = null,
) {
    /**
     * Once true, getValue stops reading storage and returns the in-memory value. Calling setValue
     * first sets this flag, so any stored value is never read and is overwritten instead.
     */
    private var loaded = false

    @Suppress("UNCHECKED_CAST")
    fun getValue(): T {
        var current: Any? = value
        if (!loaded) {
            val preferences = SpUtils.getPrefs(context)
            if (preferences.contains(key)) {
                // The runtime type of the current value picks the accessor, so the constructor
                // value's type must match the stored type. For unlisted types, the in-memory value
                // is kept.
                current = when (current) {
                    is Int -> preferences.getInt(key, 0)
                    is Long -> preferences.getLong(key, 0L)
                    is Float -> preferences.getFloat(key, 0f)
                    is Boolean -> preferences.getBoolean(key, true)
                    is String -> preferences.getString(key, "")
                    is JSONArray -> JSONArray(preferences.getString(key, ""))
                    is JSONObject -> JSONObject(preferences.getString(key, ""))
                    else -> current
                }
            } else {
                // When the key is absent, a non-null default replaces the constructor value. It is
                // then saved, but only for primitive and String types: JSON defaults are not
                // written.
                val default = defaultProvider?.invoke()
                if (default != null) {
                    current = default
                }
                val editor = preferences.edit()
                when (current) {
                    is Int -> editor.putInt(key, current)
                    is Long -> editor.putLong(key, current)
                    is Float -> editor.putFloat(key, current)
                    is Boolean -> editor.putBoolean(key, current)
                    is String -> editor.putString(key, current)
                }
                editor.apply()
            }
            loaded = true
        }
        // Adopts the loaded value. For example, a LongPreference built with 0 whose key holds 5
        // returns 5 from then on.
        if (current != value) {
            value = current as T
        }
        return value
    }

    fun setValue(value: T) {
        // Skips the write when the value is unchanged and already loaded. A first call always
        // writes, even if the value equals the constructor value.
        if (value != this.value || !loaded) {
            loaded = true
            val editor = SpUtils.getPrefs(context).edit()
            when (value) {
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is String -> editor.putString(key, value)
                is JSONObject -> editor.putString(key, value.toString())
                is JSONArray -> editor.putString(key, value.toString())
            }
            editor.apply()
            this.value = value
        }
    }
}
