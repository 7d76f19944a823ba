/*
 * Each constant pairs a preference key with its default and reads or writes the flag as a boolean
 * in "app_config", looked up through SdkCore.context on every call.
 */
package com.ixtafen.tj.findsister.utils

import android.content.Context
import mobile.sdk.core.SdkCore

/**
 * The app's own stored flags, each with its default; kept in the app's preferences.
 */
enum class AppConfigUtil(private val key: String, private val def: Boolean) {
    CAN_SHOW_POLICY("can_show_policy", true),
    POLICY_RESULT("policy_result", false);

    private fun prefs() = SdkCore.context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    /**
     * T is cast unchecked, so the caller should ask for Boolean.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> value(): T = prefs().getBoolean(key, def) as T

    fun value(newValue: Any) {
        // A non-Boolean argument throws ClassCastException before anything is written.
        prefs().edit().putBoolean(key, newValue as Boolean).apply()
    }
}
