/*
 * Recomputes subscribed parameters when a status key they depend on changes, and stores each
 * result in memoryStore. handle turns the changed key into an id and tests that id against each
 * subscription's bitmap of key ids. It re-evaluates each matching parameter from its JSON and then
 * rebuilds the bitmap from the keys that evaluation actually read.
 */
package com.ixtafen.config.util

import app.param.AssociatedParam
import app.param.PlatformParam
import app.status.ActionRegistry
import app.status.StatusManager
import app.status.event.StatusHandler
import app.status.ids.KeyIdRegistry
import app.status.store.MapStatusPool
import app.status.store.TaggedStatusPool
import com.ixtafen.status.imp.StatusPool

/**
 * 参数的动态状态解析与依赖管理器。
 *
 * 当 [subscriptions] 中某个参数所依赖的状态 Key 被写入时，通过 [JsonParser] 重新计算该参数并写入 [memoryStore]，
 * 再按最新的依赖重建其依赖位图；不再有依赖的参数会从 [subscriptions] 中移除。
 */
class IxtafenParse:StatusHandler {

    val memoryStore = MapStatusPool()
    val statusPool= TaggedStatusPool("ew_config_status_pool")

    /**
     * Subscribed params by name; each param's values array is a bitmap of the key ids it reads.
     */
    val subscriptions= HashMap <String,AssociatedParam>()

    var propertyListener: ((String, String) -> Unit)? = null

    var values =HashMap<String,PlatformParam>()

    override fun handle(key: String, newValue: Any?, old: Any?, store: StatusPool) {
        if(subscriptions.isEmpty()){
            return
        }
        val id = KeyIdRegistry.getId(key)

        val iterator = subscriptions.entries.iterator()
        while (iterator.hasNext()) {
            val (paramKey,param) = iterator.next()
            val deps=param.values

            // 每个状态 Key 的 id 对应依赖位图中的一位
            val index = id / 64
            val bitOffset = id % 64

            // For example, id 70 checks word 1, bit 5; an id past the end of the array counts as
            // unused.
            val isUsed = index < deps.size && (deps[index] and (1L shl (bitOffset-1))) != 0L
            if (isUsed) {

                val finalDependencies=HashSet<String>()
                // Params without JSON are skipped and stay subscribed.
                val realValue=JsonParser.matches(param.json ?: continue) {
                    finalDependencies.add(it)
                  // Earlier stores win: memoryStore first, then statusPool, then StatusManager.
                  memoryStore.getValue(it)
                        ?:statusPool.getValue(it)
                        ?:StatusManager.getValue(it)

                }
                memoryStore.setValue(paramKey,realValue)

                if(finalDependencies.isEmpty()){
                  // Removing through the iterator keeps the loop valid.
                  iterator.remove()
                  if(subscriptions.isEmpty()){
                      // With the last subscription gone, this handler unregisters itself.
                      ActionRegistry.statusListeners.items.remove(this)
                  }
                }else {
                    val size = KeyIdRegistry.idMap.size

                    // Rounds up to whole 64-bit words, e.g. 100 ids plus 3 keys gives (103+63)/64
                    // = 2.
                    val newValues= ((size+finalDependencies.size+ 63) / 64).let {
                        LongArray(it)
                    }
                    finalDependencies.forEach {
                        val id = KeyIdRegistry.getId(it)
                        val index = id / 64
                        val bitOffset = id % 64
                        if (index < newValues.size) {
                            newValues[index]=newValues[index] or (1L shl (bitOffset-1))
                        }

                    }
                    param.values=newValues
                }
            }
        }
    }


}
