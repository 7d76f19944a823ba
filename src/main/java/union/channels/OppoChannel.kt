/*
 * Channel for GameCenterSDK, where init and requestPermission do nothing. exit and login hand off
 * to listener objects. The leisure-subject jump runs only for the two SDK names matched in
 * openLeisureSubject.
 */
package union.channels

import android.app.Activity
import android.app.Application
import com.nearme.game.sdk.GameCenterSDK
import com.selvinor.easy.union.info.UnionConfig
import com.selvinor.easy.union.info.UnionInfo

class OppoChannel(unionInfo: UnionInfo) : BaseUnionChannel(unionInfo) {

    override fun init(app: Application) {

    }

    override fun requestPermission(activity: Activity) {

    }

    override fun exit(activity: Activity, callback: (Boolean) -> Unit): Boolean {
        GameCenterSDK.getInstance().onExit(activity, OppoExitListener(callback));
        return true;
    }

    override fun openLeisureSubject() {
        // Any other info.name falls through with no action.
        when(info.name ){
            UnionInfo.NAME_OPPO_GAME_ONLINE_SDK,UnionInfo.NAME_OPPO_GAME_OFFLINE_SDK->{
                GameCenterSDK.getInstance().jumpLeisureSubject()
            }
        }
    }


    override fun login(activity: Activity) {
        // The SDK is initialised with the configured secret on every login, right before doLogin
        // uses it.
        GameCenterSDK.init(UnionConfig.oppo.secret, activity);
        GameCenterSDK.getInstance().doLogin(activity, OppoLoginListener())
    }
}
