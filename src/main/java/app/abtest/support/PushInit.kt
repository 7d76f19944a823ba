/*
 * Registers the Umeng push agent for the app and logs the channel. It does nothing when enable is
 * false or the Umeng module is not enabled.
 */
package app.abtest.support

import android.app.Application
import com.ixtafen.lib.log.IxtafenLog
import com.umeng.message.PushAgent
import ixtafen.sdk.core.reflect.ModuleAvailability

/** Starts Umeng push once privacy is accepted. */
object PushInit {
    @JvmStatic
    fun init(app: Application, channel: String, enable: Boolean) {
        if (!enable || !ModuleAvailability.isUmengEnabled()) return
        PushAgent.getInstance(app).register()
        IxtafenLog.logSdkInfo("【友盟推送】初始化成功:$channel")
    }
}
