/*
 * Receives a key with its new and old value, either possibly null, plus the StatusPool involved.
 */
package app.status.event

import com.ixtafen.status.imp.StatusPool

/**
 *  状态参数变化处理
 */
interface StatusHandler {
    fun handle(key: String, newValue: Any?, oldValue: Any?, pool: StatusPool)
}
