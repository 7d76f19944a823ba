/*
 * Probes once, during class initialization, whether each optional SDK class is on the classpath,
 * and keeps the answers in constant flags. Most enable checks pair a flag with a plugin config
 * switch from SdkCore.config, putting the flag first so that && skips the config read when the SDK
 * is absent. checkConfig compares the flags with the configured keys and reports mismatches as SDK
 * error logs, without throwing or changing any state.
 */
package ixtafen.sdk.core.reflect;

import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;

import mobile.sdk.core.SdkCore;

/**
 * 模块可用性检查
 */
public class ModuleAvailability {
    /**
     * 是否有Umeng Analytics流程
     */
    public static final boolean hasUmengAnalytics = ClassChecker.isClassPresent("com.umeng.analytics.MobclickAgent");
    /**
     * 是否有Umeng Crash流程
     */
    public static final boolean hasUmengCrash = ClassChecker.isClassPresent("com.umeng.umcrash.UMCrashUtils");
    /**
     * 是否有Umeng Config流程
     */
    public static final boolean hasUmengConfig = ClassChecker.isClassPresent("com.umeng.cconfig.RemoteConfigSettings");

    /**
     * 是否有Firebase Analytics流程
     */
    public static final boolean hasFirebaseAnalytics = ClassChecker.isClassPresent("com.google.firebase.analytics.FirebaseAnalytics");
    /**
     * 是否有Firebase Remote Config流程
     */
    public static final boolean hasFirebaseRemoteConfig = ClassChecker.isClassPresent("com.google.firebase.remoteconfig.FirebaseRemoteConfig");

    /**
     * 是否有Fineboost Analytics流程
     */
    public static final boolean hasZenratra = ClassChecker.isClassPresent("com.zenratra.sdk.dataacqu.YFDataAgent");

    /**
     * 是否有Yifants SDK流程
     */
    public static final boolean hasYifants = ClassChecker.isClassPresent("com.yifants.sdk.SDKAgent");

    /**
     * 是否有Adjust SDK流程
     */
    public static final boolean hasAdjust = ClassChecker.isClassPresent("com.adjust.sdk.Adjust");
    /**
     * 是否有Adjust OAID流程
     */
    public static final boolean hasAdjustOaid = ClassChecker.isClassPresent("com.adjust.sdk.oaid.AdjustOaid");

    /**
     * 是否有Adjust IEMI流程
     */
    public static final boolean hasAdjustImei = ClassChecker.isClassPresent("com.adjust.sdk.imei.AdjustImei");
    /**
     * 是否有billingClient
     */
    public static final boolean hasBillingClient = ClassChecker.isClassPresent("com.android.billingclient.api.BillingClient");

    /**
     * 是否有隐私策略
     */
    public static final boolean hasPrivatePolicy = ClassChecker.isClassPresent("com.ixtafen.common.PrivatePolicyDialog");

    /**
     * 是否有EwPolicy新隐私策略
     */
    public static final boolean hasEwPolicy = ClassChecker.isClassPresent("com.ixtafen.policy.EwPolicySDK");

    /**
     * 是否有Deep Event事件管理
     */
    public static final boolean hasDeepEvent = ClassChecker.isClassPresent("com.ixtafen.deep.data.DeepEventHelper");

    /**
     * 是否有VerifyHelper帮助性检查代码
     */
    public static final boolean hasVerifyHelper = ClassChecker.isClassPresent("com.yifants.sdk.purchase.VerifyHelper");

    /**
     * Adjust是否启用
     * @return true，启用；false，不启用；
     */
    public static boolean isAdjustEnabled() {
        // Example: with hasAdjust false this returns false without calling getPluginConfig; with
        // it true, the adjustEnabled switch decides.
        return hasAdjust && SdkCore.config.getPluginConfig().adjustEnabled;
    }

    /**
     * Adjust OAID是否启用
     * @return true，启用；false，不启用；
     */
    public static boolean isAdjustOaidEnabled() {
        // Uses the same adjustEnabled switch as Adjust itself; no separate OAID switch is read
        // here.
        return hasAdjustOaid && SdkCore.config.getPluginConfig().adjustEnabled;
    }

    /**
     * Auto Event是否启用
     * @return true，启用；false，不启用；
     */
    public static boolean isAutoEventEnabled() {
        // Depends on the config alone; no class presence flag is checked.
        return SdkCore.config.isAutoEvent();
    }

    /**
     * Remote Config是否启用（总是返回 false）
     * @return false
     */
    public static boolean isRemoteConfigEnabled() {
        if (hasFirebaseRemoteConfig) {
            SdkCore.config.getPluginConfig();
        }
        return false;
    }

    /**
     * UMeng是否启用
     * @return true，启用；false，不启用；
     */
    public static boolean isUmengEnabled() {
        return hasUmengAnalytics && SdkCore.config.getPluginConfig().umengEnabled;
    }

    /**
     * UMeng Config是否启用
     * @return true，启用；false，不启用；
     */
    public static boolean isUmengConfigEnabled() {
        // Shares umengEnabled with isUmengEnabled, so turning Umeng off also turns off its remote
        // config path.
        return hasUmengConfig && SdkCore.config.getPluginConfig().umengEnabled;
    }

    /**
     * Fineboost是否启用
     * @return true，启用；false，不启用；
     */
    public static boolean isZenratraEnabled() {
        // The order is reversed here, so the plugin config is read even when Zenratra is absent.
        return SdkCore.config.getPluginConfig().zenratraEnabled && hasZenratra;
    }

    /**
     * 检查已接入的SDK与本地配置是否匹配，只输出日志
     */
    public static void checkConfig() {
        SdkLocalConfig config = SdkCore.config;
        // Only an SDK that is present and lacks its key is reported; a key set for an absent SDK
        // passes silently.
        if (hasUmengAnalytics && isEmpty(config.getUmengKey())) {
            IxtafenLog.logSdkError("已接入Umeng，但umengKey为空");
        }
        if (hasAdjust && isEmpty(config.getAdjustKey())) {
            IxtafenLog.logSdkError("已接入Adjust，但adjustKey为空");
        }
        // Fires only when all three remote parameter sources are absent; any one of them is enough
        // to pass.
        if (!hasUmengConfig && !hasYifants && !hasFirebaseRemoteConfig) {
            IxtafenLog.logSdkError("未接入在线参数SDK(Umeng|Yifants|Firebase)");
        }
    }

    /**
     * Treats both null and the zero-length string as empty; a key made only of spaces counts as
     * set.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
