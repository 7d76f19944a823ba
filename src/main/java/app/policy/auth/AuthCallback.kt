package app.policy.auth

import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.RealNameAuthDialog

/**
 * 实名认证回调接口
 * @see RealNameAuthDialog 实名认证对话框
 */
interface AuthCallback {
    /**
     * 重试
     */
    fun onRetry()

    /**
     * 认证结果
     */
    fun onAuthResult(mode: EwPolicySDK.AuthMode, birthDate: Long, female: Boolean)

    /**
     * 认证失败处理
     */
    fun onAuthFailed(failedMsg: RealNameAuthDialog.AuthFailedMsg)
}
