/*
 * Reads a pool key as Float, for StatusPool.set's old-value lookup.
 */
package com.ixtafen.status.imp

import app.status.ids.KeyIdRegistry

/**
 * 状态池浮点型取值器
 *
 * @property pool 状态池
 * @constructor 创建一个状态池浮点型取值器
 */
class FloatGetter(private val pool: StatusPool) : (String) -> Float? {

    override fun invoke(k: String): Float? {
        KeyIdRegistry.register(k)
        // A stored Int or Double yields null, not a conversion.
        return pool.getValue(k) as? Float
    }
}
