package com.ixtafen.status.imp

import app.status.ActionRegistry
import app.status.ids.KeyIdRegistry
import com.ixtafen.status.ActionNotifier
import com.ixtafen.status.TriggerStatusChangeNotifier

/**
 * 逻辑参数池
 * @property getBoolean 根据逻辑参数标识（键名）获取布尔类型参数
 * @property getString 根据逻辑参数标识（键名）获取字符串参数
 *
 */
abstract class StatusPool {

    /**
     * 根据逻辑参数标识（键名）获取布尔类型参数
     *
     * @param key 逻辑参数标识（键名）
     * @return 若有布尔类型参数：[key] 对应的布尔值；若无或非布尔类型：空值
     */
    fun getBoolean(key: String): Boolean? {
        // The key is registered on every read, even when the pool holds no value for it.
        KeyIdRegistry.register(key)
        // A value of another type yields null instead of throwing.
        return getValue(key) as? Boolean?
    }

    /**
     * 根据逻辑参数标识（键名）获取字符串参数
     *
     * @param key 逻辑参数标识（键名）
     * @return 若有字符串参数：[key] 对应的字符串；若无或非字符串类型：空值
     */
    fun getString(key: String): String? {
        KeyIdRegistry.register(key)
        return getValue(key) as? String?
    }

    /**
     * 发送逻辑事件
     *
     * @param T 允许的逻辑参数数据类型
     * @param key 逻辑参数标识（键名）
     * @param value 逻辑参数值
     * @param getter 获取旧逻辑参数的方法
     */
    fun <T> setValue(key: String, value: T, getter: (k: String) -> T?) {
        val oldValue = getter(key)
        // An unchanged value sends no notifications and is not saved again.
        if (value == oldValue) {
            return
        }
        // Status listeners run first, then action listeners, and both run before save stores the
        // new value.
        ActionRegistry.statusListeners.notifyListeners(
                TriggerStatusChangeNotifier(
                        key,
                        value,
                        oldValue,
                        this
                )
        )
        val params = hashMapOf<String, Any?>()
        params["paramKey"] = key
        params["paramValue"] = value
        // This entry is left out when the getter returned null, which includes a stored value of
        // another type.
        oldValue?.let {
            params["paramOldValue"] = it
        }
        ActionRegistry.actionListeners.notifyListeners(
                ActionNotifier(
                        "paramChange",
                        params
                )
        )
        save(key, value)
    }

    /**
     * 设置逻辑事件
     *
     * @param key 逻辑参数标识（键名）
     * @param value 逻辑参数值
     */
    fun setString(key: String, value: String) {
        setValue(key, value, this::getString)
    }

    fun set(key: String, value: Boolean) = setValue(key, value, BooleanGetter(this))

    fun set(key: String, value: Int) = setValue(key, value, IntGetter(this))

    fun set(key: String, value: Long) = setValue(key, value, LongGetter(this))

    fun set(key: String, value: Float) = setValue(key, value, FloatGetter(this))

    /**
     * 根据逻辑参数标识（键名）获取逻辑参数
     *
     * @param key 逻辑参数标识（键名）
     * @return [key] 对应的逻辑参数
     */
    abstract fun getValue(key: String): Any?

    /**
     * 存储逻辑参数至逻辑参数池
     *
     * @param T 允许的逻辑参数数据类型
     * @param key 逻辑参数标识（键名）
     * @param value [key] 对应的逻辑参数
     */
    abstract fun <T> save(key: String, value: T)
}
