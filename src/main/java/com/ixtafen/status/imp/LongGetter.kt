/*
 * Reads a pool key as Long, for StatusPool.set's old-value comparison.
 */
package com.ixtafen.status.imp

import app.status.ids.KeyIdRegistry

/**
 * 状态池长整型取值器
 *
 * @property pool 状态池
 * @constructor 创建一个状态池长整型取值器
 */
class LongGetter(private val pool: StatusPool) : (String) -> Long? {
    override fun invoke(k: String): Long? {
        KeyIdRegistry.register(k)
        // A stored Int is not widened, so null comes back and setValue treats it as a change.
        return pool.getValue(k) as? Long
    }
}
