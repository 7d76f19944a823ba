/*
 * Wraps the private preferences file "adeasy". Before init, getBoolean returns defValue and
 * putBoolean drops the value. Writes go through apply and are saved in the background.
 */
package com.selvinor.adeasy.inner.remote

import android.content.Context
import android.content.SharedPreferences

/**
 * ADEasy's own small key-value store.
 */
object PreferenceStore {

    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences("adeasy", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences?.getBoolean(key, defValue) ?: defValue

    fun putBoolean(key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }
}
