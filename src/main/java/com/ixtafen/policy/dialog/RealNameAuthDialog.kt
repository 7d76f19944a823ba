/*
 * Collects a name and an 18-character ID number in a dialog, checks the ID locally, and then
 * either accepts it at once or hands it to a background RealNameAuthTask. The text and editor
 * callbacks keep inputComplete and agreed up to date, and these two flags gate both the submit
 * button and submit(). Results come back through the companion's showAuthFailure and finishAuth.
 * Each one either posts a runnable to the main-thread handler or, when called without delay,
 * updates the views, tells the listener and dismisses. A server-error count kept in shared
 * preferences lets repeated server failures fall back to local acceptance.
 */
package com.ixtafen.policy.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import app.policy.auth.AuthCallback
import app.policy.auth.AuthDialogListener
import app.policy.auth.PolicyChecker
import app.policy.helper.IdCardUtils
import app.policy.helper.SpUtils
import policy.dialog.AuthFailedNotifyRunnable
import policy.dialog.AuthFailedNotifyTask
import policy.dialog.FinishAuthRunnable
import policy.dialog.FinishAuthTask
import policy.dialog.PolicyBaseDialog
import policy.dialog.RealNameAuthTask
import lib.hub.policy.auth.CloseButtonProvider
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class RealNameAuthDialog private constructor(context: Context)
        : PolicyBaseDialog(context), TextView.OnEditorActionListener, TextWatcher {
    var submitButton: Button? = null
    var agreed = false
    private var inputComplete = false
    var nameInput: TextView? = null
    var idCardInput: TextView? = null
    var progressBar: ProgressBar? = null
    var closeEnabled = false
    var provider: CloseButtonProvider? = null
    var listener: AuthCallback? = null
    var checker: PolicyChecker? = null
    private var errorShown = false
    /**
     * Bound to the main looper, so every runnable the companion posts runs on the UI thread,
     * whatever thread posts it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * toastMsg is a var on the enum constant itself, so a value set once, as handleServerError
     * does for SERVE_ERROR, stays on that constant for every later use.
     */
    enum class AuthFailedMsg(val msg: String, var toastMsg: String? = null) {
        REX_ERROR("身份证号码长度字符等不合法"),
        AGE_ERROR("身份证年龄不合法"),
        CHECK_CODE_ERROR("身份证最后一位校验码不正确"),
        SERVE_CHECK_ERROR("服务器验证不通过"),
        SERVE_CONNECT_ERROR("服务器连接出错"),
        SERVE_ERROR("服务器故障")
    }

    /**
     * Submit is enabled only when the ID text is complete and agreed is true; the setter runs only
     * when that state actually changes.
     */
    fun updateSubmitButton() {
        val canBeClickable = inputComplete && agreed
        if (submitButton?.isEnabled != canBeClickable) {
            submitButton?.isEnabled = canBeClickable
        }
    }

    private fun updateCloseButton(visible: Boolean) {
        findViewById<View>(R.id.ew_policy_close)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun show() {
        // A null provider counts as allowing the close button, since only an explicit false from
        // canShowClose hides it.
        updateCloseButton(closeEnabled && provider?.canShowClose() != false)
        EwEventSDK.yifanPlatform.logEvent(context, "popup_window", mapOf(
                "popup_id" to "realName_Auth"
        ))
        super.show()
    }

    companion object {
        /**
         * Lives in the companion, so the stored server-error count rises at most once per process,
         * however many dialogs hit server errors.
         */
        private var serverErrorRecorded = false

        /**
         * With notify true this only schedules AuthFailedNotifyRunnable now (delay 0) or
         * AuthFailedNotifyTask after delayedTime ms; with false it hides progress, restores the
         * submit label and applies the failure to the views.
         */
        fun showAuthFailure(dialog: RealNameAuthDialog, msg: AuthFailedMsg, delayedTime: Long = 0, notify: Boolean = true) {
            if (notify) {
                if (delayedTime == 0L) {
                    dialog.handler.post(AuthFailedNotifyRunnable(dialog, msg))
                } else {
                    dialog.handler.postDelayed(AuthFailedNotifyTask(dialog, msg), delayedTime)
                }
            } else {
                dialog.progressBar?.visibility = View.INVISIBLE
                dialog.submitButton?.setText(R.string.ew_policy_submit)
                when(msg) {
                    // Server-side failures leave the input alone and re-enable submit so the user
                    // can retry; input errors mark both fields and keep submit disabled until
                    // onTextChanged sees an edit.
                    AuthFailedMsg.SERVE_CONNECT_ERROR, AuthFailedMsg.SERVE_ERROR ->  dialog.submitButton?.isEnabled = true

                    else ->{
                        dialog.errorShown = true
                        dialog.nameInput?.isSelected = true
                        dialog.idCardInput?.isSelected = true
                        dialog.submitButton?.isEnabled = false
                    }
                }
                // The close button comes back on error only when closeEnabled is set and the
                // provider explicitly allows it; a null provider keeps it hidden here, unlike in
                // show().
                if (dialog.closeEnabled && dialog.provider?.canShowCloseOnError() == true) dialog.updateCloseButton(true)
                dialog.listener?.onAuthFailed(msg)
            }
        }

        /**
         * Mirrors showAuthFailure: with delay true it schedules FinishAuthRunnable or
         * FinishAuthTask on the handler, otherwise it reports the result and dismisses at once.
         */
        fun finishAuth(dialog: RealNameAuthDialog, mode: EwPolicySDK.AuthMode, birthDate: Long, female: Boolean, delayedTime: Long = 0, delay: Boolean = true) {
            if (delay) {
                if (delayedTime == 0L) {
                    dialog.handler.post(FinishAuthRunnable(dialog, mode, birthDate, female))
                } else {
                    dialog.handler.postDelayed(FinishAuthTask(dialog, mode, birthDate, female), delayedTime)
                }
            } else {
                dialog.listener?.onAuthResult(mode, birthDate, female)
                dialog.dismiss()
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            if (inputComplete && agreed) {
                submit()
            }
        }
        // Returning false leaves the action unconsumed, so the default IME handling for DONE still
        // runs.
        return false
    }

    fun handleServerError(response: JSONObject, birthDate: Long, female: Boolean) {
        val sp = SpUtils.getPrefs(context)
        var errorCount = sp.getInt("server_error_times", 0)
        if (!serverErrorRecorded) {
            errorCount++
            val editor = sp.edit()
            editor.putInt(
                "server_error_times",
                errorCount
            )
            editor.apply()
            serverErrorRecorded = true
        }

        // With the default threshold of 1, the first recorded failure gives a count of 1, which is
        // not above 1, so SERVE_ERROR is shown; a failure in a later process raises the count to 2
        // and the ID is accepted locally.
        val autoPassOnServerError = response.optInt("autoPassOnServerError", 1)
        if (errorCount > autoPassOnServerError) {
            finishAuth(this, EwPolicySDK.AuthMode.LocalIDCardNoAuth, birthDate, female)
        } else {
            showAuthFailure(this, AuthFailedMsg.SERVE_ERROR.apply {
                toastMsg = "当前服务器繁忙，请您稍后再试"
            })
        }
    }

    fun submit() {
        // A visible progress bar means a check is already running, so repeated taps or DONE
        // actions are ignored until showAuthFailure hides it.
        if (progressBar?.visibility == View.VISIBLE) {
            return
        }
        val idCard = idCardInput?.text?.toString() ?: return
        val name = nameInput?.text?.toString() ?: return
        submitButton?.setText(R.string.ew_policy_submitting)
        progressBar?.visibility = View.VISIBLE
        //判断身份证号是否合法
        if (!IdCardUtils.isValid(idCard)) {
            // The 2000 ms delay keeps the submitting state on screen for a moment before the
            // failure is reported.
            showAuthFailure(this, AuthFailedMsg.REX_ERROR, 2000)
            return
        }
        //验证年龄
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val birth = idCard.substring(6, 14)
        var valid: Boolean = try {
            val date = format.parse(birth)
            // SimpleDateFormat is lenient by default, so the round-trip comparison rejects
            // rolled-over dates: 20231332 parses to 1 Feb 2024 and formats back as 20240201. Dates
            // after today are rejected as well.
            date != null && !date.after(Date()) && format.format(date) == birth
        } catch (throwable: ParseException) {
            false
        }
        if (!valid) {
            showAuthFailure(this, AuthFailedMsg.AGE_ERROR, 2000)
            return
        }

        //最后一位校验码验证
        val factor = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val parity = intArrayOf(1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2)

        valid = try {
            var sum = 0

            // Each of the first 17 characters is multiplied by its weight in factor, and the sum
            // modulo 11 indexes parity; a non-digit among them throws NumberFormatException and
            // fails the check.
            for (i in 0..16) {
                sum += idCard[i].toString().toInt() * factor[i]
            }
            (idCard[17] != 'x' && idCard[17] != 'X' || parity[sum % 11] == 10) && (idCard[17] == 'x' || idCard[17] == 'X' || idCard[17].toString().toInt() == parity[sum % 11])
        } catch (throwable: NumberFormatException) {
            false
        }
        if (!valid) {
            showAuthFailure(this, AuthFailedMsg.CHECK_CODE_ERROR, 2000)
            return
        }
        // When only the adult check is required, the locally checked ID is accepted with no server
        // round trip, using 0 and false when birth date or sex can't be parsed.
        if(checker?.isAdultRequired() == true) {// 只启用前端成年认证
            finishAuth(this, EwPolicySDK.AuthMode.LocalIDCardNoAuth, IdCardUtils.parseBirthDate(idCard) ?: 0, IdCardUtils.isFemale(idCard) ?: false,2000)
        } else {
            Thread(RealNameAuthTask(this, name, idCard)).start()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null) return
        if (errorShown) {
            //从错误状态观察到改变时，侦听器里的错误状态由true更新为false
            errorShown = false
            nameInput?.isSelected = false
            idCardInput?.isSelected = false
        }
        // Every edit resets completeness first, so any other character returns with submit
        // disabled, and only 18 characters of digits, x or X count as complete.
        inputComplete = false
        for (char in s) {
            if (char !in '0'..'9' && char != 'x' && char != 'X') {
                updateSubmitButton()
                return
            }
        }

        if (18 == s.length) {
            inputComplete = true
        }
        updateSubmitButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    class Builder(val context: Context) {
        var dialog = RealNameAuthDialog(context)
        var checker: PolicyChecker? = null
        var listener: AuthDialogListener? = null
        var cancelable: Boolean = false
        /**
         * These delegate straight to the dialog's properties, so setting them on the Builder
         * writes them on the dialog it has already created.
         */
        var closeEnabled: Boolean by dialog::closeEnabled
        var provider: CloseButtonProvider? by dialog::provider
    }
}
