/*
 * Starts the Umeng and Adjust SDKs once, and can start EventTracker. It turns event calls from
 * maps or Bundles into one String-to-Object map, and adds any global parameter the event does not
 * already set. The result is either queued as an EventDispatchTask or passed straight to
 * reportToYf, which hands it to YFDataAgent. globalParams and userProperties are shared static
 * state, changed only under the class lock. Two nested ServiceImp classes report console status
 * from the same module checks and config.
 */
package app.analytics.event;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import mobile.sdk.core.SdkCore;
import ixtafen.sdk.core.reflect.ModuleAvailability;
import ixtafen.sdk.core.storage.ThreadUtil;
import app.analytics.EventTracker;

public class AnalyticsManager2 {

    /**
     * 全局参数：每次 {@code trackEvent} 时自动合并到事件参数中。
     */
    public static final Map<String, Object> globalParams = new HashMap<>();

    /** 用户属性：通过 {@code setUserProperty} 设置，同步到 YF。 */
    public static final Map<String, Object> userProperties = new HashMap<>();

    /** 调试模式下收集的事件信息。 */
    public static final CollectEventInfo collectEventInfo = new CollectEventInfo();

    public static final AtomicBoolean dataReady = new AtomicBoolean(false);
    /**
     * getAndSet lets only the first init call go on, even when calls race. It is never reset here,
     * so later calls return at once even if the first found an empty key.
     */
    public static final AtomicBoolean initGuard = new AtomicBoolean(false);

    /**
     * 初始化分析 SDK（友盟 / Adjust）及深度埋点，只执行一次。
     */
    public static void init(Application app) {
        if (initGuard.getAndSet(true)) return;

        // Umeng starts only with a non-empty key. The channel and push secret are passed as they
        // are, even if null.
        if (ModuleAvailability.isUmengEnabled()) {
            SdkLocalConfig config = SdkCore.config;
            String umengKey = config.getUmengKey();
            if (umengKey != null && !umengKey.isEmpty()) {
                IxtafenLog.logSdkInfo("【友盟】初始化成功");
                String umengChannel = config.getChannel();
                String umengSecret = config.getUmengPushSecret();
                UMConfigure.init(
                        app,
                        umengKey,
                        umengChannel,
                        UMConfigure.DEVICE_TYPE_PHONE,
                        umengSecret);
            } else {
                IxtafenLog.logSdkError("Umeng初始化失败:umengKey不能为空");
            }
        }

        if (ModuleAvailability.isAdjustEnabled()) {
            // The IMEI read needs both the module and the plugin's adjustEnabled flag. Both
            // identifier reads run before Adjust.onCreate below.
            boolean readImei = ModuleAvailability.hasAdjustImei && SdkCore.config.getPluginConfig().adjustEnabled;
            if (readImei) {
                AdjustImei.readImei();
            }
            if (ModuleAvailability.isAdjustOaidEnabled()) {
                AdjustOaid.readOaid();
            }

            SdkLocalConfig config = SdkCore.config;
            String adjustKey = config.getAdjustKey();
            if (adjustKey != null && !adjustKey.isEmpty()) {
                boolean debug = config.isDebug();
                IxtafenLog.logSdkInfo("【Adjust】初始化成功");
                // A debug config picks the sandbox environment with verbose logging. Otherwise it
                // is production with the SDK's default log level.
                AdjustConfig adjustConfig = new AdjustConfig(app, adjustKey, debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
                if (debug) {
                    adjustConfig.setLogLevel(LogLevel.VERBOSE);
                }
                Adjust.onCreate(adjustConfig);
            } else {
                IxtafenLog.logSdkError("Adjust初始化失败:adjustKey不能为空");
            }
        }

        // EventTracker starts whatever happened above, including when either SDK key was empty.
        if (ModuleAvailability.hasDeepEvent) {
            EventTracker.startTracking(app, SdkCore.isDebug());
        }
    }

    /** 记录事件，合并全局参数后异步上报。 */
    public static synchronized void trackEvent(@NonNull String key, @Nullable Map<String, Object> data) {
        // A null map becomes an empty one, so dispatchEvent can copy it. Events sent this way
        // always go the background route.
        dispatchEvent(key, data != null ? data : new HashMap<String, Object>(), true);
    }

    /**
     * Only ad_call and ad_btnshow are reported; any other event name is ignored. flags is stored as
     * the flags value unchanged.
     */
    public static synchronized void trackAdFlag(@NonNull String eventName, @NonNull String adType, String flags) {
        // ad_type is set before the name check, but the Bundle is dropped for any other name. A
        // null flags is stored in the Bundle, and trackBundle then drops it, so no flags key is
        // sent.
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        if ("ad_call".equals(eventName) || "ad_btnshow".equals(eventName)) {
            bundle.putString("flags", flags);
            trackBundle(eventName, bundle, true);
        }
    }

    /**
     * Null or empty IDs are left out of the Bundle. However, adId goes to EventTracker as given,
     * with true as the hasAd argument to adEventCode.
     */
    public static synchronized void trackAdEvent(@NonNull String eventName, @Nullable String adId, @Nullable String adType, @Nullable String adProvider) {
        Bundle bundle = new Bundle();
        if (adId != null && !adId.isEmpty()) {
            bundle.putString("ad_id", adId);
        }
        if (adType != null && !adType.isEmpty()) {
            bundle.putString("ad_type", adType);
        }
        if (adProvider != null && !adProvider.isEmpty()) {
            bundle.putString("ad_provider", adProvider);
        }
        // This method ignores ad_call and ad_btnshow; only trackAdFlag and trackAdCall send those
        // names.
        if (!"ad_call".equals(eventName) && !"ad_btnshow".equals(eventName)) {
            trackBundle(eventName, bundle, true);
            if (ModuleAvailability.hasDeepEvent) {
                EventTracker.trackAdEvent(adId, EventTracker.adEventCode(eventName, true), adProvider, adType);
            }
        }
    }

    /**
     * Only ad_call and ad_btnshow are reported; hasAd picks the flags value, has_ad or no_ad, and is
     * also passed to adEventCode.
     */
    public static synchronized void trackAdCall(@NonNull String eventName, @NonNull String adType, boolean hasAd) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        if ("ad_call".equals(eventName) || "ad_btnshow".equals(eventName)) {
            if (hasAd) {
                bundle.putString("flags", "has_ad");
            } else {
                bundle.putString("flags", "no_ad");
            }
            trackBundle(eventName, bundle, true);
            if (ModuleAvailability.hasDeepEvent) {
                // No ad ID or provider is known here, so an empty adId and a null provider are
                // passed.
                EventTracker.trackAdEvent("", EventTracker.adEventCode(eventName, hasAd), null, adType);
            }
        }
    }

    public static synchronized void trackAdjustEvent(@NonNull String eventName) {
        // The caller returns at once. Whether Adjust is on is decided when the task runs.
        ThreadUtil.runInBackground(new AdjustEventTask(eventName));
    }

    /**
     * Each non-null Bundle value is copied with its own type, for example an Integer stays an
     * Integer. Keys with null values are skipped.
     */
    public static synchronized void trackBundle(@NonNull String eventName, @NonNull Bundle bundle, boolean earlyValidation) {
        HashMap<String, Object> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object val = bundle.get(key);
            if (val != null) {
                params.put(key, val);
            }
        }
        dispatchEvent(eventName, params, earlyValidation);
    }

    /**
     * 事件分发核心方法：合并全局参数后将事件上报至 YF。
     *
     * <p>根据 {@code early} 参数决定同步/异步：
     * <ul>
     *   <li>{@code early=true}：提交到后台线程异步执行</li>
     *   <li>{@code early=false}：在调用线程同步执行</li>
     * </ul>
     */
    public static void dispatchEvent(@NonNull String eventName, @NonNull Map<String, Object> data, boolean early) {
        Map<String, Object> mergedData;
        Class<AnalyticsManager2> lock = AnalyticsManager2.class;
        synchronized (lock) {
            // 1. 构建合并后的事件参数
            mergedData = new HashMap<String, Object>(data);
            // This takes globalParams' own monitor, as setGlobalParam does, so no entry can change
            // while it is read.
            synchronized (globalParams) {
                for (String key : globalParams.keySet()) {
                    Object value = globalParams.get(key);
                    // The event's own keys win over globals. With data {level=3} and globals
                    // {level=1, area_id=cn}, the result is {level=3, area_id=cn}.
                    if (value != null && !mergedData.containsKey(key)) {
                        mergedData.put(key, value);
                    }
                }
            }
            // 2. 分发策略：异步 vs 同步
            if (early) {
                // Globals are merged now, not when the task runs. A global set after this call is
                // not in this event.
                ThreadUtil.runInBackground(new EventDispatchTask(eventName, mergedData));
            } else {
                // The class lock is reentrant and is already held here. The event is sent on the
                // caller's thread before dispatchEvent returns.
                synchronized (lock) {
                    reportToYf(eventName, mergedData);
                }
            }
        }
    }

    /**
     * Nothing is sent or collected when Zenratra is unavailable. In debug config each sent event
     * is also kept in collectEventInfo.
     */
    public static void reportToYf(@NonNull String eventName, @NonNull Map<String, Object> mergedData) {
        Class<AnalyticsManager2> lock = AnalyticsManager2.class;
        synchronized (lock) {
            // When this is off, the event is dropped without logging or debug collection.
            if (ModuleAvailability.isZenratraEnabled()) {
                IxtafenLog.logEvent("YF", eventName, mergedData);
                YFDataAgent.trackEvents(eventName, mergedData);
                synchronized (lock) {
                    // The debug flag is read for each event, so collection follows config changes.
                    if (SdkCore.config.isDebug()) {
                        collectEventInfo.addEvent(eventName, mergedData);
                    }
                }
            }
        }
    }

    /** 设置/取消全局参数。 */
    public static synchronized void setGlobalParam(String key, @Nullable Object value) {
        // A null value removes the key, which is why the merge loop never finds null globals set
        // by this method.
        synchronized (globalParams) {
            if (value == null) {
                globalParams.remove(key);
            } else {
                globalParams.put(key, value);
                // Only setting area_id updates EventTracker, not removing it. The value is passed
                // as its string form, so 12 becomes "12".
                if (ModuleAvailability.hasDeepEvent && "area_id".equals(key)) {
                    EventTracker.setStageMode2(String.valueOf(value));
                }
            }
        }
    }

    public static synchronized void setUserProperty(String key, @Nullable String value) {
        IxtafenLog.i("【设置用户属性】key=" + key + ",value=" + value);
        // A null or empty value removes the key instead of storing it.
        if (value != null && !value.isEmpty()) {
            userProperties.put(key, value);
        } else {
            userProperties.remove(key);
        }
        if (ModuleAvailability.isZenratraEnabled()) {
            // The whole userProperties map is sent each time, not only the changed key.
            YFDataAgent.trackUserSet(userProperties);
        }
        // This checks only for null, so an empty value is removed from userProperties but still
        // passed to setAbTest.
        if (ModuleAvailability.hasDeepEvent && key.equals("abtest") && value != null) {
            EventTracker.setAbTest(value);
        }
    }

    public static class DataTrackingStatusService implements ServiceImp {
        public DataTrackingStatusService() {
        }

        public DataTrackingStatusService(LogSwitchCallback callback) {
            this();
        }

        @Override // com.ixtafen.lib.console.imp.ServiceImp
        @NonNull
        public ServiceStatus onGetStatus() {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setName("深度埋点");
            SdkLocalConfig sdkLocalConfig = SdkCore.config;
            // The content is the Zenratra label, or "无" without it, followed by the auto or
            // non-auto mark, for example "无(非自动)".
            String mode = sdkLocalConfig.isAutoEvent() ? "(自动)" : "(非自动)";
            StringBuilder sb = new StringBuilder();
            sb.append(ModuleAvailability.isZenratraEnabled() ? "一帆埋点" : "无");
            sb.append(mode);
            serviceStatus.setContent(sb.toString());
            // State 0 when auto events are off; otherwise 1 with Zenratra and 2 without.
            if (sdkLocalConfig.isAutoEvent()) {
                if (ModuleAvailability.isZenratraEnabled()) {
                    serviceStatus.setState(1);
                } else {
                    serviceStatus.setState(2);
                }
            } else {
                serviceStatus.setState(0);
            }
            return serviceStatus;
        }

    }

    public static class AnalyticsStatusService implements ServiceImp {
        public AnalyticsStatusService() {
        }

        public AnalyticsStatusService(LogSwitchCallback callback) {
            this();
        }

        @Override // com.ixtafen.lib.console.imp.ServiceImp
        @NonNull
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("分析服务");
            StringBuilder contentBuilder = new StringBuilder();
            int componentCount = 0;
            if (ModuleAvailability.isUmengEnabled()) {
                // Each enabled component adds its name plus " | "; the last two characters are cut
                // below. With Umeng and Adjust enabled, the content is "友盟 | Adjust ", ending in
                // one space.
                contentBuilder.append("友盟 | ");
                componentCount++;
            }
            // This branch adds nothing and counts nothing. It throws a NullPointerException if the
            // plugin config is null.
            if (ModuleAvailability.hasFirebaseAnalytics) {
                SdkLocalConfig config = SdkCore.config;
                Objects.requireNonNull(config.getPluginConfig());
            }
            if (ModuleAvailability.isAdjustEnabled()) {
                contentBuilder.append("Adjust | ");
                componentCount++;
            }
            if (contentBuilder.length() > 2) {
                status.setContent(contentBuilder.substring(0, contentBuilder.length() - 2));
            } else {
                status.setContent("未接入分析组件");
            }
            // No components gives state 2 with a tip. In China, two components give state 1. Any
            // other count gives state 4 with a tip, so outside China, Umeng plus Adjust gives 4.
            if (componentCount == 0) {
                status.setState(2);
                status.setTip("不能不接入分析组件");
            } else if (componentCount == 3) {
                status.setState(1);
            } else if (SdkCore.config.isInChina()) {
                if (componentCount == 2) {
                    status.setState(1);
                } else {
                    status.setState(4);
                    status.setTip("分析组件不全，请根据实际情况判断");
                }
            } else {
                status.setState(4);
                status.setTip("分析组件不全，请根据实际情况判断");
            }
            return status;
        }

    }
}
