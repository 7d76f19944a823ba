/*
 * Numbers keys in first-seen order: the first gets 1, the next 2, and a repeat keeps its number.
 * getId also registers unseen keys.
 */
package app.status.ids

/**
 *  状态参数键名的编号，从 1 开始
 */
object KeyIdRegistry {
    val idMap = HashMap<String, Int>()

    @Synchronized
    fun register(key: String): Int = idMap.getOrPut(key) { idMap.size + 1 }

    fun getId(key: String): Int = register(key)
}
