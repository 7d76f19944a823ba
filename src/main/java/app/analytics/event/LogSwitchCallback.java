/*
 * Console switch for event logging. onGet reads the logcat config flag. onChange applies the new
 * value to IxtafenLog, stores it in the config and saves the config with saveToAdmin.
 */
package app.analytics.event;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;

import mobile.sdk.core.SdkCore;

public class LogSwitchCallback implements SwitchCallback {
    @Override
    public boolean onGet() {
        return SdkCore.config.getLogCatConfig().eventLog;
    }

    @Override
    public void onChange(boolean enable) {
        IxtafenLog.setEventLog(enable);
        SdkLocalConfig config = SdkCore.config;
        config.getLogCatConfig().eventLog = enable;
        IxtafenLog.setEventLog(enable);
        config.saveToAdmin();
    }

}
