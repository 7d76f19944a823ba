/*
 * Sets up BaseDao's database helper. Until that happens, BaseDao.update and insert throw
 * IllegalStateException and rawQuery returns null.
 */
package com.selvinor.adeasy.inner.component

import android.content.Context
import com.selvinor.adeasy.inner.db.BaseDao

/**
 * Prepares ADEasy's local components before anything records ad events.
 */
object ComponentInitializer {
    fun initialize(context: Context) {
        BaseDao.init(context)
    }
}
