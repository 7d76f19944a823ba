package app.policy.auth

/**
 * 退出应用回调
 */
fun interface ExitListener {
    /**
     * 执行应用退出逻辑
     */
    fun onExit()
}
