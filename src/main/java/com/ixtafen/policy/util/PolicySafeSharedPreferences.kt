/*
 * Wraps another SharedPreferences through Kotlin delegation. Every member goes straight to the
 * wrapped instance except the five typed getters, which catch the ClassCastException thrown when a
 * key holds a value of another type.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

/**
 * SharedPreferences whose getters answer the default when a key holds a value of another type.
 */
class PolicySafeSharedPreferences(@JvmField val sharedPreferences: SharedPreferences) :
    SharedPreferences by sharedPreferences {

    /**
     * Inline, so each getter's read runs in place; only ClassCastException is caught, and any
     * other exception still propagates.
     */
    private inline fun <T> safe(defValue: T, read: () -> T): T =
        try { read() } catch (e: ClassCastException) { defValue }

    override fun getInt(key: String?, defValue: Int) = safe(defValue) { sharedPreferences.getInt(key, defValue) }

    override fun getLong(key: String?, defValue: Long) = safe(defValue) { sharedPreferences.getLong(key, defValue) }

    override fun getFloat(key: String?, defValue: Float) = safe(defValue) { sharedPreferences.getFloat(key, defValue) }

    override fun getBoolean(key: String?, defValue: Boolean) = safe(defValue) { sharedPreferences.getBoolean(key, defValue) }

    override fun getString(key: String?, defValue: String?) = safe(defValue) { sharedPreferences.getString(key, defValue) }
}
