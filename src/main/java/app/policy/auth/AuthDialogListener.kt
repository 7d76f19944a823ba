package app.policy.auth

import com.ixtafen.policy.EwPolicySDK

/**
 * 实名认证对话框回调接口
 */
interface AuthDialogListener {
    /**
     * 认证模式变更
     * @param mode 新的认证模式
     */
    fun onAuthModeChanged(mode: EwPolicySDK.AuthMode)

    /**
     * 退出应用
     */
    fun onExit()

    /**
     * 重试
     */
    fun onDialogRetry()
}
