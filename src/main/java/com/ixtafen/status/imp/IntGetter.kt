/*
 * Reads a pool key as Int, for StatusPool.set's old-value lookup.
 */
package com.ixtafen.status.imp

import app.status.ids.KeyIdRegistry

/**
 * 状态池整型取值器
 *
 * @property pool 状态池
 * @constructor 创建一个状态池整型取值器
 */
class IntGetter(private val pool: StatusPool) : (String) -> Int? {

    override fun invoke(k: String): Int? {
        KeyIdRegistry.register(k)
        // A stored Long or Float yields null, not a conversion.
        return pool.getValue(k) as? Int?
    }
}
