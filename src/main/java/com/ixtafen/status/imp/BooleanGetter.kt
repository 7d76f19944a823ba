package com.ixtafen.status.imp

/**
 * 状态池布尔取值器
 * @property pool 状态池
 * @constructor 创建一个状态池布尔取值器
 */
class BooleanGetter(private val pool: StatusPool) : (String) -> Boolean? {

    /**
     * Delegates to getBoolean, so the key is registered and non-Boolean values give null.
     */
    override fun invoke(k: String): Boolean? {
        return pool.getBoolean(k)
    }
}
