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
        String s = null;
        // Modes 1 and 2 always return inside the switch. Mode 3 without Yifants, and any unknown
        // mode, fall through to the auto chain below.
        switch (RemoteConfigManager.sourceIndex) {
            case 1: {
                ModuleAvailability.isRemoteConfigEnabled();
                // Firebase mode always yields defaultValue.
                return defaultValue;
            }
            case 2: {
                if (ModuleAvailability.isUmengConfigEnabled()) {
                    UMRemoteConfig umRemoteConfig = UMRemoteConfig.getInstance();
                    s = umRemoteConfig.getConfigValue(key);
                    if (null != s) {
                        // An empty string counts as unset and yields defaultValue.
                        return s.isEmpty() ? defaultValue : s;
                    }
                }
                return defaultValue;
            }
            case 3: {
                if (ModuleAvailability.hasYifants) {
                    s = SDKAgent.getOnlineParam(key);
                    if (null != s) {
                        return s.isEmpty() ? defaultValue : s;
                    }
                    return defaultValue;
                }
                break;
            }
        }
        ModuleAvailability.isRemoteConfigEnabled();
        // Auto order: Umeng first, then Yifants only if Umeng gave null or empty.
        if (ModuleAvailability.isUmengConfigEnabled()) {
            UMRemoteConfig remoteConfig = UMRemoteConfig.getInstance();
            s = remoteConfig.getConfigValue(key);
        }
        if ((null == s || s.isEmpty()) && ModuleAvailability.hasYifants) {
            s = SDKAgent.getOnlineParam(key);
        }
        // Empty is treated as missing here as well.
        if (null == s || s.isEmpty()) {
            return defaultValue;
        }
        return s;
    }
}
