/*
 * Receives the outcomes of the real-name authentication dialog built by
 * RealNameAuthDialog.Builder. onRetry records a skipped authentication when the PolicyChecker
 * accepts it, and otherwise opens an exit-confirmation dialog. onAuthFailed logs the failure and
 * shows a toast. onAuthResult records success in policy_state, saves the birthday, sex and auth
 * mode, notifies the builder's listener and sets analytics user properties.
 */
package policy.dialog

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.policy.auth.AuthCallback
import app.policy.auth.PolicyChecker
import app.policy.helper.IdCardUtils
import app.policy.helper.PolicyStates
import app.policy.helper.SpUtils
import app.policy.helper.ToastUtils
import app.policy.log.PolicyLogger
import app.policy.state2.LongPreference
import app.log2.Logger
import com.ixtafen.event.EwEventSDK
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.policy.EwPolicySDK.AuthMode
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog.AuthFailedMsg

class RealNameAuthListener(private val builder: RealNameAuthDialog.Builder, private val ageVerifier: PolicyChecker)
    : AuthCallback {

    public override fun onRetry() {
        // When skipping is allowed, age is set to skip and auth_state is stored as SkippedAuth.
        // auth_mode is reported only for dialogs that are not cancelable.
        if (ageVerifier.isAccepted()) {
            // 可以跳过
            EwEventSDK.yifanPlatform.setUserProperty(builder.context, "age", "skip")
            if (!builder.cancelable) EwEventSDK.yifanPlatform.setUserProperty(builder.context, "auth_mode", AuthMode.SkippedAuth.name)
            builder.listener?.onDialogRetry()
            SpUtils.putInt(builder.context, "auth_state", AuthMode.SkippedAuth._value)
        } else {
            // 弹出确认退出框
            AuthExitConfirmDialog(builder.context).apply {
                // The confirm dialog's buttons go to AuthDialogButtonListener, which receives the
                // same builder, context and listener.
                clickListener = AuthDialogButtonListener(builder, builder.context, builder.listener)
            }.show()
        }
    }

    public override fun onAuthFailed(failed: AuthFailedMsg) {
        // The two log checks are independent, so the library log, logcat, both or neither may
        // receive the message.
        PolicyLogger.buildMessage("认证失败", arrayOf<Any?>(failed.msg)).run {
            if (Logger.logEnabled) {
                IxtafenLog.logLibError(PolicyLogger.TAG, this)
            }
            if (PolicyLogger.isLoggable()) {
                Log.e(PolicyLogger.TAG, this)
            }
        }

        val msg = failed.toastMsg
        // A provided toastMsg is shown in the custom centered long toast. Without one, the generic
        // auth-failed string is shown instead.
        if (msg != null) {
            val toast = LayoutInflater.from(builder.context).inflate(R.layout.ew_policy_toast, null) as TextView
            toast.text = msg
            Toast(builder.context).apply {
                setGravity(Gravity.CENTER, 0, 0)
                duration = Toast.LENGTH_LONG
                view = toast
            }.show()
        } else {
            ToastUtils.showToast(builder.context, R.string.ew_policy_auth_failed)
        }
    }

    public override fun onAuthResult(authMode: AuthMode, birthDate: Long, female: Boolean) {
        ToastUtils.showToast(builder.context, R.string.ew_policy_auth_succeed)
        // 变更实名认证状态
        val store = LongPreference(builder.context, "policy_state")
        // Success writes 4 to policy_state and copies it into the shared PolicyStates.state.
        store.value = 4L
        PolicyStates.state.copyFrom(store)

        SpUtils.putLong(builder.context, "user_birthday", birthDate)
        SpUtils.putBoolean(builder.context, "user_sex", female)
        builder.listener?.onAuthModeChanged(authMode)
        SpUtils.putInt(builder.context, "auth_state", authMode._value)
        // The age group comes from the birth date: underage when IdCardUtils.isMinor is true,
        // otherwise majority.
        EwEventSDK.yifanPlatform.setUserProperty(builder.context, "age", if (IdCardUtils.isMinor(birthDate)) {
            "underage"
        } else {
            "majority"
        })
        if (!builder.cancelable) EwEventSDK.yifanPlatform.setUserProperty(builder.context, "auth_mode", authMode.name)
        EwEventSDK.yifanPlatform.setUserProperty(builder.context, "gender", if (female) "girl" else "boy")
    }
}
