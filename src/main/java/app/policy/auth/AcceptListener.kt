package app.policy.auth

/**
 * 用户协议接受监听器
 * 定义用户协议接受/退出相关的回调接口
 */
interface AcceptListener {
    /**
     * 协议已被用户接受
     */
    fun onAccept()
    /**
     * 用户退出应用
     */
    fun onExit()
}
