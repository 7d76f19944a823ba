/*
 * Parses the birth date and sex from the ID card, posts the name, card and package name as JSON,
 * then sends the parsed answer to the success, mismatch, connection-error or server-error handling
 * on the dialog. HttpUtil.post returns the reply directly, so run waits for the whole request on
 * its own thread.
 */
package policy.dialog

import app.policy.helper.IdCardUtils
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.AuthMode
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog.AuthFailedMsg
import com.ixtafen.policy.util.HttpUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Asks the real-name server (EwPolicySDK.authUrl) to verify name and ID card.
 * Answer: {"code":0,"authMode":4|3|2} passed, {"code":1} mismatch, any other code a server error
 * (optionally with "autoPassOnServerError"); no answer is a connection error.
 */
class RealNameAuthTask(
    private val dialog: RealNameAuthDialog,
    private val name: String,
    private val idCard: String,
) : Runnable {
    override fun run() {
        // If the birth date cannot be parsed, 0 is passed on; sex falls back to false.
        val birth = IdCardUtils.parseBirthDate(idCard) ?: 0
        val female = IdCardUtils.isFemale(idCard) ?: false
        val request = JSONObject().put("name", name).put("idCard", idCard)
            .put("package", dialog.context.packageName)
        val json = try {
            // A null reply and a body that is not JSON both leave json null, and both count as a
            // connection error.
            HttpUtil.post(EwPolicySDK.authUrl, request.toString())?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
        // Only modes with a value of 2 or more qualify: authMode 3 picks mode 3, while 1, a
        // missing field (0) or a null json gives no mode.
        val mode = AuthMode.values().find { it._value >= 2 && it._value == json?.optInt("authMode") }
        when {
            json == null -> RealNameAuthDialog.showAuthFailure(dialog, AuthFailedMsg.SERVE_CONNECT_ERROR)
            // A code of 0 without a known authMode falls through to the server-error branch, not
            // to success.
            json.optInt("code", -1) == 0 && mode != null -> RealNameAuthDialog.finishAuth(dialog, mode, birth, female)
            json.optInt("code", -1) == 1 -> RealNameAuthDialog.showAuthFailure(dialog, AuthFailedMsg.SERVE_CHECK_ERROR)
            else -> dialog.handleServerError(json, birth, female)
        }
    }
}
