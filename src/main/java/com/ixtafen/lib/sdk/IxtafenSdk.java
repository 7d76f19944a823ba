/*
 * Keeps a static front door that starts ad and analytics modules and holds them back until the
 * user agrees to the privacy policy. init runs once. It restores or creates a stored user uuid,
 * sets up remote config, AB testing and analytics, each behind its own one-time flag, and then
 * starts ads through initAfterPrivacy unless the app is in China without consent and enableABTest
 * is set. While that consent is pending in China, onCreate, onResume and onPause only record event
 * names per activity. agreePrivacy later runs initAfterPrivacy and replays those names in order,
 * and privacyPending lets that happen once per process.
 */
package com.ixtafen.lib.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.activity.IABTestActivity;
import com.ixtafen.lib.config.activity.IIxtafenConfigActivity;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.event.IIxtafenEventActivity;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.sdk.info.UserInfo;
import com.ixtafen.policy.EwPolicySDK;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;

import ad.events.AdEventLogger;
import ad.events.AdManager2;
import config.store.LogSwitchCallback;
import config.store.RemoteConfigManager;
import mobile.sdk.core.SdkCore;
import ixtafen.sdk.core.appinfo.SdkInfo;
import ixtafen.sdk.core.reflect.ModuleAvailability;
import ixtafen.sdk.core.storage.BooleanPrefWriter;
import ixtafen.sdk.core.storage.GsonHolder;
import ixtafen.sdk.core.storage.PrefsCache;
import ixtafen.sdk.core.storage.ThreadUtil;
import app.analytics.event.AnalyticsManager2;
import app.analytics.AcquLogListener;
import app.analytics.EventTracker;
import app.policy.callback.CrashReporter;
import app.policy.callback.PolicyListener;
import app.policy.callback.ResultListener;
import app.policy.ui.PrivacyCallbackAdapter;
import app.policy.ui.PrivacyDialogs;
import app.policy.ui.UserHolder;
import policy.dialog.PrivacyPolicyDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class IxtafenSdk {
    /**
     * Maps System.identityHashCode of an activity to the lifecycle names deferred for it, in call
     * order. An entry leaves the map when agreePrivacy replays it or when onDestroy runs while
     * consent is still pending.
     */
    public static final Map<Integer, List<String>> activityLifecycleRecords = new HashMap<>();
    /**
     * getAndSet(true) in init lets exactly one caller through; every later call returns at once.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    @Nullable
    public static ResultListener sdkListener;
    /**
     * Starts true in each process and is cleared only at the end of the first agreePrivacy, so
     * later calls in the same process do nothing even for other activities.
     */
    public static boolean privacyPending = true;

    public static void recordLifecycleEvent(Activity activity, String event) {
        // Uses the identity hash rather than hashCode, so an activity class that overrides
        // hashCode still maps to its own entry.
        int code = System.identityHashCode(activity);
        // A present key whose value is null is treated like a missing key and gets a fresh list.
        List<String> lifecycles = activityLifecycleRecords.containsKey(code) ? activityLifecycleRecords.get(code) : null;
        if (lifecycles == null) {
            lifecycles = new ArrayList<>();
        }
        lifecycles.add(event);
        // The put is needed only when the list was just created; putting back an existing list
        // leaves the map unchanged.
        activityLifecycleRecords.put(code, lifecycles);
        IxtafenLog.logSdkInfo("挂起生命周期:" + event);
    }

    /**
     * 同意隐私协议的操作，会执行初始化广告SDK、埋点统计SDK相关操作，并恢复此前挂起的生命周期。仅首次调用生效
     */
    public static void agreePrivacy(Activity activity) {
        if (privacyPending) {
            // The in-memory cache is updated at once, while the persistent write runs on
            // ThreadUtil.EXECUTOR. Both happen before initAfterPrivacy starts the modules.
            PrefsCache.putCached("is_agree_privacy", Boolean.TRUE);
            ThreadUtil.EXECUTOR.execute(new BooleanPrefWriter("is_agree_privacy", true));
            initAfterPrivacy(activity.getApplication());

            // 同步生命周期
            int code = System.identityHashCode(activity);
            // Replays only the calling activity's records. Records of other activities stay in the
            // map and are never replayed, because privacyPending is cleared below.
            if (activityLifecycleRecords.containsKey(code)) {
                List<String> lifecycles = activityLifecycleRecords.get(code);
                if (lifecycles != null) {
                    for (String lifecycle : lifecycles) {
                        IxtafenLog.logSdkInfo("释放并恢复生命周期:" + activity.getClass().getName() + "." + lifecycle);
                        // Replays in recorded order, for example ["onCreate", "onResume"] binds
                        // the activity and then resumes the SDKs. Names other than the four cases
                        // are skipped.
                        switch (lifecycle) {
                            case "onCreate": {
                                AdManager2.provider.bindActivity(activity);
                                break;
                            }
                            case "onResume": {
                                IxtafenSdk.resumeSdk(activity);
                                break;
                            }
                            case "onPause": {
                                IxtafenSdk.pauseSdk(activity);
                                break;
                            }
                            case "onDestroy": {
                                AdManager2.provider.onDestroy(activity);
                                if (ModuleAvailability.isZenratraEnabled()) {
                                    YFDataAgent.onDestroy();
                                }
                                break;
                            }
                        }
                    }
                }
                // Removes the entry after replay, so a later onDestroy or onResume for this
                // activity takes the normal path.
                activityLifecycleRecords.remove(code);
            }
            privacyPending = false;

        }
    }

    /**
     * Analytics init and provider.agreePrivacy run on every call; only the one-time ad setup is guarded by
     * AdManager2.initialized.
     */
    public static void initAfterPrivacy(Application app) {
        IxtafenLog.logSdkInfo("同意隐私协议");
        //首先启动事件统计
        AnalyticsManager2.init(app);
        //初始化广告，只执行一次
        if (!AdManager2.initialized.getAndSet(true)) {
            // SdkCore.init is called at the start of each one-time block here and in init, before
            // SdkCore state or the ad provider is used.
            SdkCore.init(app);
            IxtafenLog.logSdkInfo("【广告】初始化成功:" + AdManager2.provider.getProviderName());
            AdManager2.provider.init(app);
            // Sits inside the one-time guard, so repeated calls never add a second AdEventLogger.
            AdManager2.provider.addListener(new AdEventLogger(app));
            IxtafenConsole.registerService("ad", new AdManager2.AdServiceStatus());
        }
        // Runs outside the guard, so the provider is told about consent on every call, including
        // calls from both init and agreePrivacy.
        AdManager2.provider.agreePrivacy(app);
    }

    /**
     * 在{@link android.app.Activity#attachBaseContext(Context)}中调用此方法，获得的Context用于创建Activity
     *
     * @param context  传入{@link android.app.Activity#attachBaseContext(Context)}中原始参数
     * @param activity 需要创建Activity实例
     * @return 广告模块处理后的Context
     */
    @NonNull
    public static Context attachBaseContext(Context context, Activity activity) {
        // The caller must pass the returned Context to super.attachBaseContext in place of the
        // original one.
        return AdManager2.provider.wrapContext(context, activity);
    }

    /**
     * The ad provider is always paused. Each analytics or attribution module is paused only when
     * ModuleAvailability reports it present or enabled.
     */
    public static void pauseSdk(Activity activity) {
        AdManager2.provider.onPause(activity);
        if (ModuleAvailability.isZenratraEnabled()) {
            YFDataAgent.onPause();
        }
        if (ModuleAvailability.hasDeepEvent) {
            EventTracker.pause();
        }
        if (ModuleAvailability.isUmengEnabled()) {
            MobclickAgent.onPause(activity);
        }
        if (ModuleAvailability.isAdjustEnabled()) {
            Adjust.onPause();
        }
    }

    /**
     * Mirrors pauseSdk with the same module checks. It is reached from onResume after consent or
     * from the replay in agreePrivacy.
     */
    public static void resumeSdk(Activity activity) {
        AdManager2.provider.onResume(activity);
        if (ModuleAvailability.isZenratraEnabled()) {
            YFDataAgent.onResume();
        }
        if (ModuleAvailability.hasDeepEvent) {
            EventTracker.resume();
        }
        if (ModuleAvailability.isUmengEnabled()) {
            MobclickAgent.onResume(activity);
        }
        if (ModuleAvailability.isAdjustEnabled()) {
            Adjust.onResume();
        }
    }

    /**
     * 退出应用的方法，启用友盟时通知友盟统计进程即将结束
     */
    @SuppressWarnings("JavadocReference")
    public static void exit(Activity activity) {
        if (ModuleAvailability.isUmengEnabled()) {
            MobclickAgent.onKillProcess(activity);
        }
    }

    /**
     * 获取Sdk基础信息配置文件
     *
     * @return SdkLocalConfig实例
     */
    public static SdkLocalConfig getSdkLocalConfig() {
        return SdkCore.config;
    }

    /**
     * 初始化，只执行一次。其内部会根据当前区域判断是否立即初始化第三方统计或者广告
     *
     * @param app          应用实例
     * @param enableABTest 传给{@link IxtafenABTest#init}，在中国区域为false时不等待隐私协议即初始化广告
     */
    public static void init(Application app, boolean enableABTest) {
        // A second call returns before touching any state, so a different enableABTest on a later
        // call has no effect.
        if (initialized.getAndSet(true)) {
            return;
        }
        SdkCore.init(app);
        SdkLocalConfig config = SdkCore.config;

        // Installs CrashReporter only in debug and hands it the handler that was installed before,
        // so setDebug must be called before init to matter here.
        if (config.isDebug()) {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(handler));
        }
        // A missing or empty record gets a new random uuid. A stored record keeps its uuid, and a
        // record that parses to null also gets a new uuid. In every branch the in-memory userInfo
        // is written back as JSON.
        String userInfoJson = PrefsCache.getString("user_info", null);
        if (userInfoJson == null || userInfoJson.isEmpty()) {
            UserHolder.userInfo.uuid = UUID.randomUUID().toString();
            PrefsCache.putString("user_info", GsonHolder.getGson().toJson(UserHolder.userInfo));
        } else {
            UserInfo info = GsonHolder.getGson().fromJson(userInfoJson, UserInfo.class);
            if (info != null) {
                // Only uuid is copied from the stored record; the rewrite below saves the
                // in-memory userInfo, not the parsed object.
                UserHolder.userInfo.uuid = info.uuid;
            } else {
                UserHolder.userInfo.uuid = UUID.randomUUID().toString();
            }
            PrefsCache.putString("user_info", GsonHolder.getGson().toJson(UserHolder.userInfo));
        }
        IxtafenLog.logSdkInfo("【用户id】" + UserHolder.userInfo.uuid);
        //初始化在线参数
        if (!RemoteConfigManager.initialized.getAndSet(true)) {
            SdkCore.init(app);
            if (ModuleAvailability.isUmengConfigEnabled()) {
                IxtafenLog.logSdkInfo("【友盟在线参数】初始化成功");
                UMRemoteConfig.getInstance()
                        .setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());
            }
            ModuleAvailability.checkConfig();
            //初始化AB测试
            IxtafenABTest.init(app, enableABTest);
            IxtafenConsole.registerService("config", new RemoteConfigManager.RemoteConfigServiceStatus());
            IxtafenConsole.registerPlugin("在线配置",
                    com.ixtafen.lib.config.R.drawable.ixtafen_config_plugin_icon, IIxtafenConfigActivity.class);
            IxtafenConsole.registerPlugin("ABTest", 0, IABTestActivity.class);
            IxtafenConsole.registerSwitch("在线配置日志", new LogSwitchCallback());
        }
        //初始化数据统计，不在中国区域时直接启动
        if (!AnalyticsManager2.dataReady.getAndSet(true)) {
            SdkCore.init(app);
            if (ModuleAvailability.isUmengEnabled()) {
                String umengKey = config.getUmengKey();
                if (umengKey != null && !umengKey.isEmpty()) {
                    String channel = config.getChannel();
                    IxtafenLog.logSdkInfo("【友盟】预初始化成功");
                    UMConfigure.setLogEnabled(SdkCore.isDebug());
                    UMConfigure.preInit(app, umengKey, channel);
                } else {
                    IxtafenLog.logSdkError("Umeng初始化失败:umengKey不能为空");
                }
            }
            if (ModuleAvailability.isZenratraEnabled()) {
                YFDataAgent.setLogSwitch(SdkCore.isDebug());
                YFDataAgent.init(app, new AcquLogListener());
            }
            if (!config.isInChina()) {
                AnalyticsManager2.init(app);
            }
            IxtafenConsole.registerService("event", new AnalyticsManager2.DataTrackingStatusService());
            IxtafenConsole.registerService("analysis", new AnalyticsManager2.AnalyticsStatusService());
            IxtafenConsole.registerPlugin("埋点统计",
                    com.ixtafen.lib.event.R.drawable.ixtafen_event_plugin_icon, IIxtafenEventActivity.class);
            IxtafenConsole.registerSwitch("埋点日志", new app.analytics.event.LogSwitchCallback());
        }

        //不在中国区域时直接初始化；在中国区域时需已同意隐私协议或未启用ABTest
        if (!config.isInChina()) {
            initAfterPrivacy(app);
        } else if (SdkCore.isAgreedPrivacy() || !enableABTest) {
            initAfterPrivacy(app);
        }

        SdkInfo info = SdkCore.info;
        //设置第一渠道
        if (info.isFirstLaunch) {
            String firstChannel = info.firstChannel;
            AnalyticsManager2.setUserProperty("first_channel", firstChannel);
            HashMap<String, Object> map = new HashMap<>();
            map.put("property_name", "first_channel");
            map.put("property_value", firstChannel);
            AnalyticsManager2.trackEvent("set_user_property", map);
        }
        //设置当前渠道
        AnalyticsManager2.setUserProperty("latest_channel", SdkCore.getChannel());

        //按首次日期计算天数，天数增加时通知监听
        if (sdkListener != null) {
            String firstDate = info.firstDate;
            // The MEDIUM instance is only a starting point; applyPattern replaces its format with
            // yyyy-MM-dd.
            SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.ENGLISH);
            formatter.applyPattern("yyyy-MM-dd");
            // If parsing fails, lastTime stays 0 and diff becomes the day count since the epoch.
            long lastTime = 0L;
            try {
                Date date = formatter.parse(firstDate);
                if (date != null) {
                    lastTime = date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Integer division truncates to whole days. A first date 2 days and 5 hours ago gives
            // 2; with no stored value (-1), the listener gets 2 and 2 is stored. Another init in
            // the same day gives 2 again, which is not greater than 2, so there is no call.
            int diff = (int) ((System.currentTimeMillis() - lastTime) / 1000 / 3600 / 24);
            int lastDays = PrefsCache.getInt("ixtafen_sdk_last_days", -1);
            if (diff > lastDays) {
                sdkListener.onResult(diff);
                PrefsCache.putInt("ixtafen_sdk_last_days", diff);
            }
        }
    }

    /**
     * 是否同意了隐私协议
     *
     * @return true 表示已同意隐私协议
     */
    public static boolean isAgreePrivacy() {
        return SdkCore.isAgreedPrivacy();
    }

    /**
     * 是否是debug模式
     *
     * @return true 表示支持debug模式，false 表示不支持
     */
    public static boolean isDebug() {
        return SdkCore.isDebug();
    }

    public static void onCreate(Activity activity) {
        // The same check in onCreate, onPause and onResume decides between deferring and running.
        // Outside China, or once consent is given, events go straight to the SDKs.
        if (SdkCore.isInChina() && !isAgreePrivacy()) {
            recordLifecycleEvent(activity, "onCreate");
        } else {
            AdManager2.provider.bindActivity(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        // While consent is pending, a destroyed activity's deferred events are dropped, so
        // agreePrivacy can never replay them onto a dead activity.
        if (SdkCore.isInChina() && !isAgreePrivacy()) {
            int code = System.identityHashCode(activity);
            activityLifecycleRecords.remove(code);
            IxtafenLog.logSdkInfo("清除生命周期:" + activity.getClass().getName());
        } else {
            AdManager2.provider.onDestroy(activity);
            if (ModuleAvailability.isZenratraEnabled()) {
                YFDataAgent.onDestroy();
            }
        }
    }

    public static void onPause(Activity activity) {
        if (SdkCore.isInChina() && !isAgreePrivacy()) {
            recordLifecycleEvent(activity, "onPause");
        } else {
            pauseSdk(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (SdkCore.isInChina() && !isAgreePrivacy()) {
            recordLifecycleEvent(activity, "onResume");
        } else {
            resumeSdk(activity);
        }
    }

    /**
     * 设置Sdk是否显示debug信息
     *
     * @param debug true 时表示显示debug信息，false 时表示不显示debug信息
     * @see #init(Application, boolean)
     */
    public static void setDebug(boolean debug) {
        // Changes SdkCore.config in place, so it affects only checks made after this call.
        SdkLocalConfig config = getSdkLocalConfig();
        config.setDebug(debug);
    }

    /**
     * Replaces any earlier listener; null turns off the day-count callback in init.
     */
    public static void setSdkListener(@Nullable ResultListener listener) {
        sdkListener = listener;
    }


    @SuppressWarnings("JavadocReference")
    public static void showAdminActivity(Context context) {
        IxtafenConsole.startConsoleActivity(context);
    }

    /**
     * 显示隐私协议的控制器
     *
     * @param activity 用于提供Context
     * @param listener 隐私协议按钮的回调
     */
    @SuppressWarnings("JavaDoc")
    public static void showPrivacyDialog(final Activity activity, final PolicyListener listener) {
        // The built-in privacy dialog takes priority over the EW policy dialog. With neither
        // module present, nothing is shown and the listener is never called.
        if (ModuleAvailability.hasPrivatePolicy) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("popup_id", "privacy");
            AnalyticsManager2.trackEvent("popup_window", map);

            PrivacyDialogs.show(activity, new PolicyListener() {
                @Override
                public void onAccept() {
                    // agreePrivacy runs before the button_click event and before the caller's
                    // onAccept, so modules are started by the time the caller resumes.
                    agreePrivacy(activity);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("button_id", "privacy_confirm");
                    AnalyticsManager2.trackEvent("button_click", map);

                    listener.onAccept();
                }

                @Override
                public void onDisagree() {
                    listener.onDisagree();
                }

                @Override
                public void onBackPressed() {
                    listener.onBackPressed();
                }
            });
        } else if (ModuleAvailability.hasEwPolicy) {
            // In this branch the back press is ignored, and the caller's onBackPressed is never
            // called.
            PolicyListener callback = new PolicyListener() {

                @Override
                public void onAccept() {
                    IxtafenLog.i("【showPrivacyDialog】onAccept");
                    agreePrivacy(activity);
                    listener.onAccept();
                }

                @Override
                public void onDisagree() {
                    listener.onDisagree();
                }

                @Override
                public void onBackPressed() {

                }
            };
            PrivacyPolicyDialog.Builder builder = new PrivacyPolicyDialog.Builder(activity);
            // Layout type 1 is used in China and 2 elsewhere, and disagree sits at the bottom in
            // China but is hidden elsewhere.
            builder.getDialog().setLayoutType(SdkCore.isInChina() ? 1 : 2);
            EwPolicySDK.DisagreeState state;
            if (SdkCore.isInChina()) {
                state = EwPolicySDK.DisagreeState.OnBottom;
            } else {
                state = EwPolicySDK.DisagreeState.Invisible;
            }
            builder.getDialog().setDisagreeState(state);
            // Disagreeing shows a further dialog, and the wrapped callback is attached through
            // PrivacyCallbackAdapter as the exit listener.
            builder.setDisagreeAction(EwPolicySDK.DisagreeAction.ShowDialog);
            builder.setExitListener(new PrivacyCallbackAdapter(callback));
            builder.showDialog();
        }
    }

}
