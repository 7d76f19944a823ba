package com.ixtafen.status

import app.status.event.StatusHandler
import com.ixtafen.status.imp.StatusPool

/**
 * 状态参数更新通知
 * - 用于 [StatusPool.setValue] 中更新参数值时调用
 * @property key 状态参数键名
 * @property newValue 新状态值
 * @property oldValue 旧状态值
 * @property statusPool 状态池
 * @constructor 创建一个状态参数更新通知
 */
class TriggerStatusChangeNotifier(val key: String, val newValue: Any?, val oldValue: Any?, val statusPool: StatusPool) :
  (StatusHandler) -> Unit {

  /**
   * Called from StatusPool.setValue before save, so it runs before the new value is stored.
   */
  override fun invoke(listener: StatusHandler) {
    listener.handle(key, newValue, oldValue, statusPool)
  }
}
