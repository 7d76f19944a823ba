/*
 * Channel for VivoUnionSDK, where init starts the SDK with the configured appId. exit turns the
 * SDK's cancel and confirm callbacks into false and true. Permissions and the leisure subject do
 * nothing.
 */
package union.channels

import android.app.Activity
import android.app.Application
import com.selvinor.easy.union.info.UnionConfig
import com.selvinor.easy.union.info.UnionInfo
import com.vivo.unionsdk.open.VivoExitCallback
import com.vivo.unionsdk.open.VivoUnionSDK

class VivoChannel(unionInfo: UnionInfo) : BaseUnionChannel(unionInfo) {

    override fun init(app: Application) {
        VivoUnionSDK.initSdk(app, UnionConfig.vivo.appId, false)
    }

    override fun requestPermission(activity: Activity) {

    }

    override fun exit(activity: Activity, callback: (Boolean) -> Unit): Boolean {
        VivoUnionSDK.exit(activity, object : VivoExitCallback {
            override fun onExitCancel() {
                callback(false)
            }

            override fun onExitConfirm() {
                callback(true)
            }
        });
        // Returns as soon as the request is handed off; the user's choice arrives later through
        // callback.
        return true;
    }

    override fun openLeisureSubject() {

    }


}
