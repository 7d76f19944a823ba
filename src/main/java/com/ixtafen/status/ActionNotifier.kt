package com.ixtafen.status

import app.status.event.MapEventListener

/**
 * 逻辑动作变换通知
 * @property action 逻辑动作名称（标识）
 * @property params 逻辑动作参数
 * @constructor 创建一个逻辑动作变换通知
 */
class ActionNotifier(private val action: String, private val params: Map<String, Any?>) :
  (MapEventListener) -> Unit {

  /**
   * Every listener receives the same params map instance, not a copy.
   */
  override fun invoke(listener: MapEventListener) {
    listener.onEvent(action, params)
  }
}
