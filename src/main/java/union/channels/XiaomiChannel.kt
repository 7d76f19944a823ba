/*
 * Channel for MiCommplatform, where init registers the app with the configured appId and appKey.
 * requestPermission asks for permissions and then records user agreement. exit passes the callback
 * to a listener, and the leisure subject does nothing.
 */
package union.channels

import android.app.Activity
import android.app.Application
import com.selvinor.easy.union.info.UnionConfig
import com.selvinor.easy.union.info.UnionInfo
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo

class XiaomiChannel(unionInfo: UnionInfo) : BaseUnionChannel(unionInfo) {

    override fun init(app: Application) {
        val appInfo = MiAppInfo();
        appInfo.appId = UnionConfig.mi.appId
        appInfo.appKey = UnionConfig.mi.appKey
        MiCommplatform.Init(app, appInfo, XiaomiInitListener())
    }

    override fun requestPermission(activity: Activity) {
        // The permission request comes first and onUserAgreed second, in that order on the same
        // instance.
        MiCommplatform.getInstance().requestPermission(activity);
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    override fun exit(activity: Activity, callback: (Boolean) -> Unit): Boolean {
        MiCommplatform.getInstance().miAppExit(activity, XiaomiExitListener(callback));
        return true;
    }

    override fun openLeisureSubject() {
    }

}
