/*
 * Process-wide registry of two CallbackSet instances. Adding or removing a listener acts on the
 * backing hash set, so registering the same listener twice keeps only one entry.
 */
package app.status

import app.collection.CallbackSet
import app.status.event.MapEventListener
import app.status.event.StatusHandler

/**
 *  用于承载注册的各种回调
 */
internal object ActionRegistry {
    val actionListeners = CallbackSet<MapEventListener>()
    val statusListeners = CallbackSet<StatusHandler>()
    
    /**
     *  添加活跃监听
     */
    fun addActionListener(actionListener: MapEventListener) {
        actionListeners.items.add(actionListener)
    }
    
    /**
     *  删除某个活跃监听
     */
    fun removeActionListener(actionListener: MapEventListener) {
        actionListeners.items.remove(actionListener)
    }
}
