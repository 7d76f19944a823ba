/*
 * Wraps Xiaomi login behind an enabled flag and forwards the activity and a login listener to the
 * Mi SDK.
 */
package union.huawei

import android.app.Activity
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import union.util.EasyLog

/**
 * Xiaomi account login; enabled by UnionEasy when the Mi SDK class loads.
 */
class MiHelper {
    var enabled = false

    /**
     * While the helper is disabled, the call returns at once and the callback is never invoked.
     */
    fun login(activity: Activity, callback: MiLoginCallback) {
        if (enabled) {
            MiCommplatform.getInstance().miLogin(activity, callback)
        }
    }

    /**
     * Open so callers can override the result handler; the default only logs the code.
     */
    open class MiLoginCallback : OnLoginProcessListener {
        override fun finishLoginProcess(code: Int, accountInfo: MiAccountInfo?) {
            EasyLog.log("[miLogin]:$code")
        }
    }
}
