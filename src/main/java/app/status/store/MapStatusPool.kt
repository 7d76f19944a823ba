/*
 * Keeps status values in a plain HashMap that getValue and save read and write directly.
 */
package app.status.store

import com.ixtafen.status.imp.StatusPool

/**
 *  内存状态池
 */
open class MapStatusPool : StatusPool() {
    val valueMap = HashMap<String, Any?>()

    override fun getValue(key: String): Any? = valueMap[key]

    override fun <T> save(key: String, value: T) {
        valueMap[key] = value
    }

    /**
     *  空值移除参数
     */
    fun setValue(key: String, value: Any?) {
        // Null removes the key. Any other value goes to the base setValue, given getValue as its
        // reader.
        if (value == null) {
            valueMap.remove(key)
        } else {
            setValue(key, value, ::getValue)
        }
    }
}
