/*
 * Reads one remote config value, picking the source by RemoteConfigManager.sourceIndex rather than
 * by the sourceMode field here. Index 2 asks Umeng and index 3 asks the Yifants SDK; both return
 * defaultValue when the source is absent or the value is null or empty. Index 1 returns
 * defaultValue. Index 0, any other number, and index 3 without Yifants fall through to a chain:
 * Umeng, then Yifants if Umeng gave nothing, then defaultValue.
 */
package config.store;

import androidx.annotation.Nullable;

import com.umeng.cconfig.UMRemoteConfig;
import com.yifants.sdk.SDKAgent;

import ixtafen.sdk.core.reflect.ModuleAvailability;

public class ConfigReader {

    /**
     * 0:自动（奇讯|友盟|Firebase）
     * 1:Firebase
     * 2:友盟
     * 3:奇讯
     */
    public static int sourceMode = 0;

    @Nullable
    public static String getValue(String key, @Nullable String defaultValue) {
        String value = null;
        switch (RemoteConfigManager.sourceIndex) {
            case 1: {
                ModuleAvailability.isRemoteConfigEnabled();
                return defaultValue;
            }
            case 2: {
                if (ModuleAvailability.isUmengConfigEnabled()) {
                    value = UMRemoteConfig.getInstance().getConfigValue(key);
                    if (null != value) {
                        return value.isEmpty() ? defaultValue : value;
                    }
                }
                return defaultValue;
            }
            case 3: {
                if (ModuleAvailability.hasYifants) {
                    value = SDKAgent.getOnlineParam(key);
                    if (null != value) {
                        return value.isEmpty() ? defaultValue : value;
                    }
                    return defaultValue;
                }
                // Yifants is absent, so break drops to the automatic chain below instead of
                // returning the default.
                break;
            }
        }
        ModuleAvailability.isRemoteConfigEnabled();
        if (ModuleAvailability.isUmengConfigEnabled()) {
            value = UMRemoteConfig.getInstance().getConfigValue(key);
        }
        // An empty Umeng value counts as missing, so Yifants is tried; for example Umeng "" and
        // Yifants "5" yields "5".
        if ((null == value || value.isEmpty()) && ModuleAvailability.hasYifants) {
            value = SDKAgent.getOnlineParam(key);
        }
        if (null == value || value.isEmpty()) {
            return defaultValue;
        }
        return value;
    }
}
