/*
 * Console switch for the logcat config flag: onGet reads the flag stored in SdkCore.config, and
 * onChange applies the new value to IxtafenLog, writes it into the local config, then saves that
 * config to admin.
 */
package config.store;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;

import mobile.sdk.core.SdkCore;

public class LogSwitchCallback implements SwitchCallback {
    @Override
    public boolean onGet() {
        // Reports the stored logcat flag, not IxtafenLog's current state.
        return SdkCore.config.getLogCatConfig().configLog;
    }

    @Override
    public void onChange(boolean isEnable) {
        IxtafenLog.setConfigLog(isEnable);
        SdkLocalConfig localConfig = SdkCore.config;
        localConfig.getLogCatConfig().configLog = isEnable;
        IxtafenLog.setConfigLog(isEnable);
        //上传到 admin 中心
        localConfig.saveToAdmin();
    }
}
