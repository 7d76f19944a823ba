/*
 * Init callback for the data-acquisition SDK that writes one fixed error log line when init fails
 * and one fixed info line when it succeeds.
 */
package app.analytics;

import com.ixtafen.lib.log.IxtafenLog;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;

public class AcquLogListener implements AcquInitCallBack {
    @Override
    public void onInitFailed(String errorMessage) {
        IxtafenLog.logSdkError("【一帆埋点】初始化失败");
    }

    @Override
    public void onInitSuccess() {
        IxtafenLog.logSdkInfo("【一帆埋点】初始化成功");
    }
}
