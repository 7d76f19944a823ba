/*
 * Adapts Oppo and Xiaomi game SDK callbacks. The exit listeners turn the SDK's answer into a
 * confirmed flag for the caller's lambda, while the login and init listeners only log what they
 * receive.
 */
package union.channels

import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.callback.GameExitCallback
import com.xiaomi.gamecenter.sdk.OnExitListner
import com.xiaomi.gamecenter.sdk.OnInitProcessListener
import union.util.EasyLog

/** Oppo exit dialog: the SDK calls back only when the player confirms. */
class OppoExitListener(private val callback: (Boolean) -> Unit) : GameExitCallback {
    override fun exitGame() {
        callback(true)
    }
}

/**
 * Success and failure are only logged, with the failure code and message.
 */
class OppoLoginListener : ApiCallback {
    override fun onSuccess(result: String?) {
        EasyLog.log("[oppoLogin]:onSuccess")
    }

    override fun onFailure(message: String?, code: Int) {
        EasyLog.log("[oppoLogin]:onFailure:$code,$message")
    }
}

class XiaomiInitListener : OnInitProcessListener {
    override fun finishInitProcess(loginMethod: List<String>?, gameConfig: Int) {
        EasyLog.log("[miInit]:finish")
    }

    override fun onMiSplashEnd() {
        EasyLog.log("[miInit]:splashEnd")
    }
}

/** Xiaomi exit dialog: 10001 (MI_XIAOMI_EXIT) means the player confirmed. */
class XiaomiExitListener(private val callback: (Boolean) -> Unit) : OnExitListner {
    override fun onExit(code: Int) {
        // Any other code, such as a cancel, reaches the callback as false.
        callback(code == 10001)
    }
}
