/*
 * Keeps process-wide A/B test state in static maps and resolves a named parameter by checking
 * admin overrides, the parameter cache, fixed assignments, earlier plans, configured tests and
 * finally a config fallback, in that order. init must run first: it binds the shared preferences,
 * records the first-seen version and time, and restores the stored histories. initConfig then
 * registers online tests through addTest, which may pick a random plan with pickRandomPlan. Every
 * change to abHistory or parameterHistory is written back as JSON through PrefsCache.putAsync. The
 * event methods tag analytics maps with the chosen plan letters, and registered listeners hear of
 * each newly picked plan.
 */
package com.ixtafen.lib.config;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.config.abtest.config.ABConfig;
import com.ixtafen.lib.config.abtest.config.ABFixed;
import com.ixtafen.lib.config.abtest.config.ABTestConfig;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfoOld;
import com.ixtafen.lib.config.abtest.info.AppInfo;
import com.ixtafen.lib.config.activity.IABTestActivity;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.gson.Gson;

import config.store.AbValueInfoMapToken;
import config.store.AbValueInfoMapTypeToken;
import config.store.ConfigReader;
import config.store.LegacyAbValueInfoMapToken;
import config.store.PrefsCache;
import config.store.PutIntTask;
import config.store.PutLongTask;
import config.store.StringMapToken;
import app.abtest.callback.ABValueCallback;
import app.analytics.event.AnalyticsManager2;
import app.analytics.event.UmengEventTask;
import ixtafen.sdk.core.storage.ThreadUtil;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class IxtafenABTest {

    /**
     * Set by init to the application context so it outlives any activity passed in; reportEvent
     * hands it to each analytics task.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Filled by init: the current code and name come from the package manager, and the first code,
     * name, date and time come from preferences.
     */
    public static final AppInfo appInfo = new AppInfo();

    /**
     * Maps test name to its recorded plan. After every put in this class it is saved as JSON under
     * "ab_test_ab_history_v3".
     */
    public static final Map<String, ABValueInfo> abHistory = new HashMap<>();
    /**
     * Parameter name to the value returned when no plan supplied it, with NULL standing for null.
     * Any key here also stops addTest from enrolling a test that uses that parameter.
     */
    public static final Map<String, String> parameterHistory = new HashMap<>();
    /**
     * First value seen for each parameter across loaded and picked plans. It is not persisted;
     * init rebuilds it from the histories, and cacheParameters never overwrites an entry, so the
     * earliest source wins.
     */
    public static final Map<String, String> parameterCache = new HashMap<>();
    /**
     * Forced plans loaded from "ab_test_admin_history"; getString consults these before any other
     * source.
     */
    public static final Map<String, ABValueInfo> adminHistory = new HashMap<>();
    /**
     * Guarded by synchronizing on the list itself in the add, remove and notify paths.
     */
    public static final List<ABValueCallback> abTestListeners = new ArrayList<>();

    public static final ABTestConfig abTestConfig = new ABTestConfig();

    public static final Gson gson = new Gson();
    /**
     * Set only by initConfig(ABTestConfig); the JSON overload returns early once it is true.
     */
    public static boolean initConfigSuccess = false;
    /**
     * getAndSet in init lets only the first call proceed.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Stored in place of null so that a map entry still exists; unwrapNullMarker turns it back
     * into null on the way out.
     */
    private static final String NULL = "*#null#*";

    public static final String[] PLAN_NAME = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};

    /**
     * Maps a plan index to a letter: -1 and 0 give "A", 3 gives "D", 15 gives "P", and 16 or above
     * falls through to the number plus one, so 16 gives "17".
     */
    public static String getPlanLetter(int planPosition) {
        if (planPosition <= -1) {
            return PLAN_NAME[0];
        }
        if (planPosition < PLAN_NAME.length) {
            return PLAN_NAME[planPosition];
        }
        return String.valueOf(planPosition + 1);
    }

    /**
     * 初始化
     *
     * @param context        Context.
     * @param useAppVerCodeAsFirstVerCode 首次记录时是否使用当前版本号作为首次版本号.
     */
    public static void init(final Context context, final boolean useAppVerCodeAsFirstVerCode) {
        // A second or later call returns here without reloading anything.
        if (initialized.getAndSet(true)) {
            return;
        }
        appContext = context.getApplicationContext();

        // Must come before the PrefsCache reads below, which fall back to this preferences file.
        PrefsCache.prefs = context.getSharedPreferences("ab-test", Context.MODE_PRIVATE);

        // If the package lookup fails, the current version fields keep their defaults and init
        // carries on.
        try {
            PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.nowVerCode = packinfo.versionCode;
            appInfo.nowVerName = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Today's date as yyyy-MM-dd in the Asia/Hong_Kong zone with an English locale; it is
        // stored only when this run becomes the first recorded one.
        long nowTime = System.currentTimeMillis();
        Date nowDate = new Date();
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        format.applyPattern("yyyy-MM-dd");
        String nowTimeDateStr = format.format(nowDate);

        // PrefsCache.get reads the in-memory cache. On a miss the value is read from preferences
        // and primed into the cache, so the Integer cast below gets a boxed int.
        Object value = PrefsCache.get("ab_test_first_version_code");
        if (value == null) {
            value = PrefsCache.prefs.getInt("ab_test_first_version_code", 0);
            PrefsCache.put("ab_test_first_version_code", value);
        }
        int firstVerCode = (Integer) value;
        String firstVerName = PrefsCache.getString("ab_test_first_version_name", "");
        String firstVerDate = PrefsCache.getString("ab_test_first_date", "");

        // Same cache-then-preferences fallback as above, this time for the first-time long.
        value = PrefsCache.get("ab_test_first_time");
        if (value == null) {
            value = PrefsCache.prefs.getLong("ab_test_first_time", 0L);
            PrefsCache.put("ab_test_first_time", value);
        }
        long firstVerTime = (long) value;

        // No first version recorded yet. When useAppVerCodeAsFirstVerCode is false the code stays
        // at or below 0, so this branch runs again on the next launch and rewrites the time and
        // date each time.
        if (firstVerCode <= 0) {
            firstVerCode = useAppVerCodeAsFirstVerCode ? appInfo.nowVerCode : firstVerCode;
            firstVerName = useAppVerCodeAsFirstVerCode ? appInfo.nowVerName : firstVerName;
            PrefsCache.put("ab_test_first_version_code", firstVerCode);
            // The int and long keys go both into the memory cache and into preference write tasks
            // on the executor; the string keys use putAsync.
            PrefsCache.executor.execute(new PutIntTask("ab_test_first_version_code", firstVerCode));
            PrefsCache.putAsync("ab_test_first_version_name", firstVerName);
            PrefsCache.putAsync("ab_test_first_date", nowTimeDateStr);
            PrefsCache.put("ab_test_first_time", nowTime);
            PrefsCache.executor.execute(new PutLongTask("ab_test_first_time", nowTime));
        } else {
            // Returning user: the first time and date come from storage instead of from this
            // launch.
            nowTime = firstVerTime;
            nowTimeDateStr = firstVerDate;
        }

        appInfo.firstVerCode = firstVerCode;
        appInfo.firstVerName = firstVerName;
        appInfo.firstTime = nowTime;
        appInfo.firstDate = nowTimeDateStr;

        // Restores the v3 history and primes parameterCache from each plan. A parse error is
        // printed and this block is skipped, leaving the map empty.
        String abHistoryJson = PrefsCache.getString("ab_test_ab_history_v3", null);
        if (abHistoryJson != null && !abHistoryJson.isEmpty()) {
            try {
                Map<String, ABValueInfo> map = gson.fromJson(abHistoryJson, new AbValueInfoMapTypeToken().getType());
                if (map != null) {
                    for (String key : map.keySet()) {
                        ABValueInfo info = map.get(key);
                        if (info != null) {
                            abHistory.put(key, info);
                            cacheParameters(info);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Migrates v2 entries. Each old record becomes a plan whose single parameter is the test
        // name, valid only when its position is 0 or more, and the merged map is rewritten under
        // v3. The v2 key is left in place, so this runs on every init and replaces v3 entries of
        // the same name.
        String abHistoryV2Json = PrefsCache.getString("ab_test_ab_history_v2", null);
        if (abHistoryV2Json != null && !abHistoryV2Json.isEmpty()) {
            try {
                Map<String, ABValueInfoOld> map = gson.fromJson(abHistoryV2Json, new LegacyAbValueInfoMapToken().getType());
                if (map != null) {
                    for (String key : map.keySet()) {
                        ABValueInfoOld infoOld = map.get(key);
                        if (infoOld != null) {
                            ABValueInfo info = new ABValueInfo(key, "");
                            info.position = infoOld.position;
                            info.isValid = info.position >= 0;
                            // For example, an old entry "btn" with value "red" becomes
                            // parameterMap {"btn": "red"}.
                            info.parameterMap.put(key, infoOld.value);
                            abHistory.put(key, info);
                            cacheParameters(info);
                        }
                    }
                    PrefsCache.putAsync("ab_test_ab_history_v3", gson.toJson(abHistory));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Admin overrides also prime parameterCache, after abHistory, so values from abHistory win
        // in the cache.
        String adminHistoryJson = PrefsCache.getString("ab_test_admin_history", null);
        if (adminHistoryJson != null && !adminHistoryJson.isEmpty()) {
            try {
                Map<String, ABValueInfo> map = gson.fromJson(adminHistoryJson, new AbValueInfoMapToken().getType());
                if (map != null) {
                    for (String key : map.keySet()) {
                        ABValueInfo info = map.get(key);
                        if (info != null) {
                            adminHistory.put(key, info);
                            cacheParameters(info);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Remembered defaults are restored into parameterHistory only; they do not enter
        // parameterCache.
        String parameterHistoryJson = PrefsCache.getString("ab_test_parameter_history", null);
        if (parameterHistoryJson != null && !parameterHistoryJson.isEmpty()) {
            try {
                Map<String, String> map = gson.fromJson(parameterHistoryJson, new StringMapToken().getType());
                if (map != null) {
                    for (String key : map.keySet()) {
                        String parameter = map.get(key);
                        if (parameter != null) {
                            parameterHistory.put(key, parameter);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Counted after loading, so restored and migrated records are included.
        int validSize = countValidTests();
        IxtafenLog.logSdkInfo(new StringBuilder("【ABTest】初始化成功:")
                .append("\n\t首次版本号:").append(appInfo.firstVerCode)
                .append("\n\t首次版本名:").append(appInfo.firstVerName)
                .append("\n\t首次日期:").append(appInfo.firstDate)
                .append("\n\t首次时间:").append(appInfo.firstTime)
                .append("\n\t当前版本号:").append(appInfo.nowVerCode)
                .append("\n\t当前版本名:").append(appInfo.nowVerName)
                .toString());
        // Logs each history entry with its letter and validity. Each valid entry also reports an
        // "ABTest" event keyed by the test name with "启动数_<letter>", once per valid test on every
        // init.
        if (validSize > 0) {
            StringBuilder textBuilder = new StringBuilder().append("用户ABTest参与历史:有效次数(").append(validSize).append(")");
            int i = 1;
            for (String key : abHistory.keySet()) {
                ABValueInfo info = abHistory.get(key);
                if (info != null) {
                    String letter = getPlanLetter(info.position);
                    textBuilder.append("\n\t【").append(i).append("】【").append(key)
                            .append("】").append("【方案").append(letter).append("】");
                    if (info.isValid()) {
                        textBuilder.append("【有效】");
                        Map<String, Object> map = new HashMap<>();
                        map.put(info.name, "启动数_" + letter);
                        reportEvent("ABTest", map);
                    } else {
                        textBuilder.append("【无效】");
                    }
                    textBuilder.append('\n').append(info.toParameterString());
                    i++;
                }
            }
            logAbInfo(textBuilder.toString());
        }
    }

    /**
     * 初始化在线配置
     *
     * @param json json.
     */
    public static void initConfig(@Nullable String json) {
        // Only the first successful config applies. Null or empty JSON just logs and leaves the
        // flag false, so a later call can still apply one.
        if (initConfigSuccess) {
            return;
        }
        if (json == null || json.isEmpty()) {
            logAbInfo("【ABTest】空的ABTest在线配置");
        } else
            try {
                // A parse failure is logged and leaves initConfigSuccess false.
                ABTestConfig config = gson.fromJson(json, ABTestConfig.class);
                if (config != null) {
                    initConfig(config);
                }
            } catch (Exception e) {
                IxtafenLog.e("【ABTest】解析ABTest在线配置失败", e);
            }
    }

    /**
     * 初始化在线配置
     *
     * @param config config.
     */
    public static void initConfig(ABTestConfig config) {
        // maxABSize is always taken from the config. listenEvent is replaced only by a non-empty
        // list, and fixed entries are merged with null values skipped.
        abTestConfig.maxABSize = config.maxABSize;
        if (config.listenEvent != null && !config.listenEvent.isEmpty()) {
            abTestConfig.listenEvent = config.listenEvent;
        }
        for (String key : config.fixed.keySet()) {
            ABFixed fixed = config.fixed.get(key);
            if (fixed != null) {
                abTestConfig.fixed.put(key, fixed);
            }
        }
        // Fixed entries are merged before addTest runs, so addTest already sees them and skips
        // tests they cover.
        for (ABConfig abConfig : config.abList) {
            addTest(abConfig);
        }
        logAbInfo("解析ABTest在线配置成功");
        // Set here as well, so calling this overload directly also blocks any later JSON config.
        initConfigSuccess = true;
    }

    public static boolean isInit() {
        return initialized.get();
    }

    public static boolean isInitConfigSuccess() {
        return initConfigSuccess;
    }

    /**
     * 设置渠道名.
     *
     * @param value value.
     */
    public static void setChannel(String value) {
        appInfo.channel = value;
    }

    /**
     * 是否参与了这个ABTest并且有效.
     *
     * @param name ABTest的name.
     */
    public static boolean canTest(String name) {
        // False both when the test was never recorded and when its record is marked invalid, such
        // as a fixed or fallback record.
        ABValueInfo info = findHistory(name);
        return info != null && info.isValid();
    }

    /**
     * 检查用户是否是新用户.
     *
     * @return true为新用户.
     */
    public static boolean isNewUser() {
        // True when the recorded first version equals the running version. If the first code was
        // left at 0 or less it is false unless the running code matches that value.
        return appInfo.firstVerCode == appInfo.nowVerCode;
    }

    /**
     * 获取APP版本信息.
     *
     * @return 版本信息.
     */
    @NonNull
    public static AppInfo getAppInfo() {
        return appInfo;
    }

    @Nullable
    public static String unwrapNullMarker(String v) {
        return NULL.equals(v) ? null : v;
    }

    /**
     * Removing before adding keeps a listener from being registered twice and moves an existing
     * one to the end.
     */
    public static void addOnABTestListener(@Nullable ABValueCallback listener) {
        if (listener == null) {
            return;
        }
        synchronized (abTestListeners) {
            abTestListeners.remove(listener);
            abTestListeners.add(listener);
        }
    }

    public static void removeOnABTestListener(@NonNull ABValueCallback listener) {
        synchronized (abTestListeners) {
            abTestListeners.remove(listener);
        }
    }

    public static void setMaxABSize(int size) {
        abTestConfig.maxABSize = size;
    }

    /**
     * 获取Boolean参数.
     *
     * @param name         名称
     * @param defaultValue 默认值.
     * @return 值.
     */
    public static boolean getBoolean(@NonNull String name, boolean defaultValue) {
        // The default is passed on as text, so when nothing overrides it, it comes back unchanged.
        // parseBoolean does not throw and gives false for anything but "true" in any case. A null
        // result from the NULL marker yields the default.
        String value = getString(name, String.valueOf(defaultValue));
        if (value != null && !value.isEmpty()) {
            try {
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获取Float参数.
     *
     * @param name         名称
     * @param defaultValue 默认值.
     * @return 值.
     */
    public static float getFloat(@NonNull String name, float defaultValue) {
        // A non-numeric value makes parseFloat throw; the exception is printed and the default
        // returned.
        String value = getString(name, String.valueOf(defaultValue));
        if (value != null && !value.isEmpty()) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获取Int参数.
     *
     * @param name         名称
     * @param defaultValue 默认值.
     * @return 值.
     */
    public static int getInt(@NonNull String name, int defaultValue) {
        // A value such as "3.5" or "abc" fails parseInt, so the default is returned.
        String value = getString(name, String.valueOf(defaultValue));
        if (value != null && !value.isEmpty()) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获取Long参数.
     *
     * @param name         名称
     * @param defaultValue 默认值.
     * @return 值.
     */
    public static long getLong(@NonNull String name, long defaultValue) {
        String value = getString(name, String.valueOf(defaultValue));
        if (value != null && !value.isEmpty()) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获取Json参数并解析为对象.
     *
     * @param name 名称
     * @return 值.
     */
    @Nullable
    public static <T> T getFormJson(@NonNull String name, Type type) {
        // A null default means an unset parameter returns null instead of being parsed.
        String value = getString(name, null);
        if (value != null && !value.isEmpty()) {
            try {
                return gson.fromJson(value, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取Json参数并解析为对象.
     *
     * @param name 名称
     * @return 值.
     */
    @Nullable
    public static <T> T getFormJson(@NonNull String name, Class<T> type) {
        // Same as the Type overload but with a Class target; a missing, empty or unparsable value
        // yields null.
        String value = getString(name, null);
        if (value != null && !value.isEmpty()) {
            try {
                return gson.fromJson(value, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 功能:获取String参数.
     *
     * @param name         名称
     * @param defaultValue 默认值.
     * @return 值.
     */
    @Nullable
    public static String getString(@NonNull String name, @Nullable String defaultValue) {
        // 0.如果强制选择
        ABValueInfo admin = null;
        // Step 0: the first admin plan that defines this parameter wins; HashMap iteration order
        // decides among several.
        for (String key : adminHistory.keySet()) {
            ABValueInfo info = adminHistory.get(key);
            if (info != null && !info.parameterMap.isEmpty() && info.parameterMap.containsKey(name)) {
                admin = info;
                break;
            }
        }

        // 1.如果已经参与过这个ABTest计划了
        if (admin != null) {
            // A stored NULL marker comes back as null and overrides the caller's default.
            defaultValue = unwrapNullMarker(admin.parameterMap.get(name));
        } else if (parameterCache.containsKey(name)) {
            // An empty or null cached value counts as missing. The caller's default, or NULL, is
            // then cached, and the parameterHistory JSON is rewritten.
            String temp = parameterCache.get(name);
            if (temp != null && !temp.isEmpty()) {
                defaultValue = unwrapNullMarker(temp);
            } else {
                parameterCache.put(name, defaultValue == null ? NULL : defaultValue);
                PrefsCache.putAsync("ab_test_parameter_history", gson.toJson(parameterHistory));
            }
        } else {
            // 2.如果没有参与过这个ABTest，看是否有固定参与
            ABValueInfo fixed = findFixedInfo(name);
            // 3.看看是否有参数缓存
            if (fixed == null) {
                // Looks for an earlier plan in abHistory that defines this parameter. It is
                // reached only when parameterCache has no entry for the name.
                ABValueInfo inHistory = findInfoByParameter(name);
                // 4.看看是否需要参与以前版本的计划了
                if (inHistory == null) {
                    // Step 4: the first configured test without a valid record whose plan 0
                    // defines the name. That plan's own map is overwritten with any remembered
                    // default and shared with a new invalid record at position -1.
                    for (ABConfig config : abTestConfig.abList) {
                        if (config != null && !canTest(config.name)) {
                            if (config.data != null && config.data.size() > 0) {
                                Map<String, String> firstData = config.data.get(0);
                                if (firstData.containsKey(name)) {
                                    if (parameterHistory.containsKey(name)) {
                                        firstData.put(name, parameterHistory.get(name));
                                    }
                                    ABValueInfo temp = new ABValueInfo(config.name, config.desc);
                                    temp.position = -1;
                                    temp.isValid = false;
                                    // 版本不符合规定
                                    temp.parameterMap = firstData;
                                    inHistory = temp;
                                    break;
                                }
                            }
                        }
                    }
                    // 5.随机方案都没有，就给默认值
                    if (inHistory == null) {
                        // Step 5: ConfigReader supplies the value from the caller's default. The
                        // result, or NULL, is remembered in parameterHistory, which later stops
                        // addTest from enrolling tests that use this name.
                        defaultValue = ConfigReader.getValue(name, defaultValue);
                        synchronized (parameterHistory) {
                            parameterHistory.put(name, defaultValue == null ? NULL : defaultValue);
                            PrefsCache.putAsync("ab_test_parameter_history", gson.toJson(parameterHistory));
                        }
                    } else {
                        // The invalid record is saved under the test name. canTest stays false,
                        // but findHistory now finds it, so addTest will skip that test.
                        abHistory.put(inHistory.name, inHistory);
                        PrefsCache.putAsync("ab_test_ab_history_v3", gson.toJson(abHistory));
                        cacheParameters(inHistory);
                        defaultValue = unwrapNullMarker(inHistory.parameterMap.get(name));
                    }
                } else {
                    cacheParameters(inHistory);
                    defaultValue = unwrapNullMarker(inHistory.parameterMap.get(name));
                }
            } else {
                // A fixed record is saved under the fixed entry's name with position -1 and marked
                // invalid, so it does not count toward maxABSize.
                abHistory.put(fixed.name, fixed);
                PrefsCache.putAsync("ab_test_ab_history_v3", gson.toJson(abHistory));
                cacheParameters(fixed);
                defaultValue = unwrapNullMarker(fixed.parameterMap.get(name));
            }
        }
        // For example, a cached "5" returns "5", a cached NULL returns null, and an admin value
        // overrides either.
        return defaultValue;
    }

    /**
     * First writer wins: existing keys are not overwritten and null values are skipped, so a later
     * plan cannot change a value already cached.
     */
    public static void cacheParameters(ABValueInfo info) {
        for (String name : info.parameterMap.keySet()) {
            String parameter = info.parameterMap.get(name);
            if (parameter != null && !parameterCache.containsKey(name)) {
                parameterCache.put(name, parameter);
            }
        }
    }

    /**
     * 如果任何事件发生
     *
     * @param name name.
     * @param info info.
     */
    public static void updateEvent(String name, String info) {
        // Delegates to event, so unlike the map overload this one does report the event.
        Map<String, Object> map = new HashMap<>();
        map.put("data", info);
        event(name, map);
    }

    /**
     * 如果任何事件发生
     *
     * @param name name.
     * @param map  map.
     */
    public static void updateEvent(String name, Map<String, Object> map) {
        // Only tags the caller's map when the name is listened to; no event is sent from here.
        if (abTestConfig.listenEvent != null && abTestConfig.listenEvent.contains(name)) {
            appendAbParams(map);
        }
    }

    /**
     * 如果任何事件发生
     *
     * @param name name.
     * @param info info.
     */
    public static void event(String name, String info) {
        Map<String, Object> map = new HashMap<>();
        map.put("data", info);
        event(name, map);
    }

    /**
     * 如果任何事件发生
     *
     * @param name name.
     * @param map  map.
     */
    public static void event(String name, Map<String, Object> map) {
        // Only listened-to events get plan tags, but every event is reported.
        if (abTestConfig.listenEvent != null && abTestConfig.listenEvent.contains(name)) {
            appendAbParams(map);
        }
        reportEvent(name, map);
    }

    /**
     * For each configured test with a valid record, every non-null entry k→v gains a copy
     * "k_AB_<test>" → "v_<letter>". For example, {"data":"home"} with "btn" on plan 1 adds
     * "data_AB_btn":"home_B". Keys added for one test are included in the key copy made for the
     * next test, so they are tagged again.
     */
    public static void appendAbParams(Map<String, Object> map) {
        for (ABConfig config : abTestConfig.abList) {
            if (config != null) {
                // 遍历键的副本，避免边遍历边写入
                for (String key : new ArrayList<>(map.keySet())) {
                    Object old = map.get(key);
                    if (old == null) {
                        continue;
                    }
                    // The lookup depends only on the test, so it yields the same record for every
                    // key in this loop.
                    ABValueInfo info = findHistory(config.name);
                    if (info != null && info.isValid()) {
                        String letter = getPlanName(info.name);
                        map.put(new StringBuilder().append(key).append("_AB_").append(info.name).toString(), old + "_" + letter);
                    }
                }
            }
        }
    }

    /**
     * Replaces any fixed entry with the same name; it affects only lookups and addTest calls made
     * afterwards.
     */
    public static void fixValue(@NonNull String name, @NonNull ABFixed fixed) {
        abTestConfig.fixed.put(name, fixed);
    }

    /**
     * 统计: 修改后的fixed接口
     *
     * @param name          name.
     * @param parameterMaps parameterMaps.
     */
    public static void fixValue(@NonNull String name, @NonNull Map<String, String> parameterMaps) {
        // Defaults to applying only while the user is new.
        fixValue(name, parameterMaps, true);
    }

    /**
     * 统计: 修改后的fixed接口
     *
     * @param name          名字.
     * @param parameterMaps 多个参数的关系表.
     * @param onlyFirstUser 只对新用户存在.
     */
    public static void fixValue(@NonNull String name, @NonNull Map<String, String> parameterMaps, boolean onlyFirstUser) {
        ABFixed fixed = new ABFixed();
        fixed.isOnlyNew = onlyFirstUser;
        fixed.parameterMap = parameterMaps;
        abTestConfig.fixed.put(name, fixed);
    }

    public static void logAbInfo(String value) {
        IxtafenLog.i("【ABTest】" + value);
    }

    @Nullable
    public static ABValueInfo findInfoByParameter(String parameterName) {
        // Returns the first matching plan in HashMap iteration order, valid or not.
        for (String key : abHistory.keySet()) {
            ABValueInfo info = abHistory.get(key);
            if (info != null && info.parameterMap.containsKey(parameterName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the existing record if there is one, valid or not. Otherwise it builds a
     * one-parameter test in which each default value is a plan mapping name to that value, picks
     * one at random and marks it invalid. An empty list makes pickRandomPlan fail on get(0).
     */
    public static ABValueInfo createInvalidABTest(String name, List<String> defaultValues) {
        ABValueInfo info = findHistory(name);
        if (info == null) {
            ABConfig config = new ABConfig();
            config.name = name;
            config.data = new ArrayList<>();
            for (int i = 0; i < defaultValues.size(); i++) {
                Map<String, String> data = new HashMap<>();
                data.put(name, defaultValues.get(i));
                config.data.add(data);
            }
            info = pickRandomPlan(config);
            info.isValid = false;
        }
        return info;
    }

    // 查找固定了的参数
    @Nullable
    public static ABValueInfo findFixedInfo(String key) {
        // An isOnlyNew entry applies only while isNewUser holds. The returned invalid record at
        // position -1 shares the fixed entry's map instead of copying it.
        for (String name : abTestConfig.fixed.keySet()) {
            ABFixed fixed = abTestConfig.fixed.get(name);
            if (fixed == null || fixed.parameterMap.isEmpty()) {
                continue;
            }
            if (!fixed.isOnlyNew || isNewUser()) {
                if (fixed.parameterMap.containsKey(key)) {
                    ABValueInfo temp = new ABValueInfo(name, fixed.desc);
                    temp.position = -1;
                    temp.isValid = false;
                    temp.parameterMap = fixed.parameterMap;
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the user was enrolled in a newly picked random plan; every rejection
     * returns false.
     */
    public static boolean addTest(ABConfig config) {
        if (config == null) {
            return false;
        }

        if (!config.check()) {
            return false;
        }

        // Duplicate names are rejected, and the first registered config stays.
        if (abTestConfig.findTest(config.name) != null) {
            return false;
        }

        // The test is added before the eligibility checks, so a rejected test is still listed and
        // used by getString step 4 and appendAbParams.
        abTestConfig.abList.add(config);

        // 固定的参数中出现了这个在线参数计划，不再刷新
        String name = config.name;
        // Both branches leave fixedInfo non-null: a new record when the entry is not new-user-only
        // or no history exists, else the existing history. Any fixed entry with a non-empty map
        // therefore rejects the test, and the built record is not stored.
        ABFixed fixed = abTestConfig.getFixed(name);
        ABValueInfo fixedInfo;
        if (fixed != null && !fixed.parameterMap.isEmpty()) {
            if (!fixed.isOnlyNew || (fixedInfo = findHistory(name)) == null) {
                fixedInfo = new ABValueInfo(name, fixed.desc);
                fixedInfo.position = -1;
                fixedInfo.isValid = false;
                fixedInfo.parameterMap = fixed.parameterMap;
            }
        } else {
            fixedInfo = null;
        }
        if (fixedInfo != null) {
            return false;
        }

        // 已经有缓存的平台告诉过这个计划了
        if (findHistory(config.name) != null) {
            return false;
        }

        // 超过最多试验次数就不参与了
        if (countValidTests() >= abTestConfig.maxABSize) {
            return false;
        }

        // 先检测自己的格式和ctrl函数
        boolean condition = config.data != null
                && (config.ctrl == null || config.ctrl.check())
                && (config.isOnlyNew
                ? (config.isOnlyEqualVer ? (appInfo.firstVerCode == appInfo.nowVerCode && appInfo.firstVerCode == config.appVer) : (appInfo.firstVerCode == appInfo.nowVerCode && appInfo.firstVerCode >= config.appVer))
                : (config.isOnlyEqualVer ? appInfo.nowVerCode == config.appVer : appInfo.nowVerCode >= config.appVer));

        if (!condition) {
            return false;
        }

        // 检测在线config和缓存参数有没有冲突
        condition = config.data != null;
        // Rejects the test if any parameter in any plan is already claimed by a fixed entry, an
        // earlier plan or a remembered default, so one parameter is never driven by two tests.
        if (condition) {
            for (Map<String, String> keyValue : config.data) {
                for (String key : keyValue.keySet()) {
                    if (findFixedInfo(key) != null || findInfoByParameter(key) != null || parameterHistory.containsKey(key)) {
                        condition = false;
                        break;
                    }
                }
                if (!condition) {
                    break;
                }
            }
        }
        if (!condition) {
            return false;
        }

        // 走随机取一个方案
        ABValueInfo info = pickRandomPlan(config);

        // 参数缓存
        cacheParameters(info);

        // Reports "用户数_<letter>" once at enrolment, as opposed to "启动数" on every init.
        String letter = getPlanLetter(info.position);
        Map<String, Object> map = new HashMap<>();
        map.put(config.name, "用户数_" + letter);
        reportEvent("ABTest", map);
        logAbInfo(new StringBuilder("参与了测试【").append(config.name).append("】【").append(letter).append("】方案\n").append(info.toParameterString()).toString());

        // The user property becomes the test name plus letter, for example "btn_B".
        AnalyticsManager2.setUserProperty("abtest", getPlanFullName(config.name));

        List<ABValueCallback> listeners;
        // Callbacks run on a snapshot taken under the lock, so they run without holding it and may
        // add or remove listeners.
        synchronized (abTestListeners) {
            listeners = new ArrayList<>(abTestListeners);
        }
        for (ABValueCallback callback : listeners) {
            callback.onValueSelected(info);
        }
        return true;
    }

    /**
     * 总共有多少个有效的ABTest.
     */
    public static int countValidTests() {
        int size = 0;
        for (ABValueInfo info : abHistory.values()) {
            // Only valid records count, so fixed, fallback and migrated negative-position records
            // do not use up maxABSize.
            if (info.isValid()) {
                ++size;
            }
        }
        return size;
    }

    @NonNull
    public static ABValueInfo pickRandomPlan(ABConfig config) {
        // Draws a uniform index in [0, planCount); with 3 plans a draw of 0.7 gives position 2.
        // Empty or null values are dropped from the plan, so getString falls back to other sources
        // for them. The whole history is persisted.
        int planCount = config.data.size();
        int position = (int) (Math.random() * planCount);
        ABValueInfo info = new ABValueInfo(config.name, config.desc);
        info.position = position;
        info.isValid = true;
        Map<String, String> data = config.data.get(position);
        for (String key : data.keySet()) {
            String value = data.get(key);
            if (value != null && !value.isEmpty()) {
                info.parameterMap.put(key, value);
            }
        }
        abHistory.put(config.name, info);
        PrefsCache.putAsync("ab_test_ab_history_v3", gson.toJson(abHistory));
        return info;
    }

    /**
     * 打开ABTest管理页面.
     */
    public static void showAdminActivity(Context context) {
        // An explicit component targets the admin screen, and NEW_TASK lets a non-activity context
        // start it.
        ComponentName comp = new ComponentName(context, IABTestActivity.class);
        Intent intent = new Intent();
        intent.setData(Uri.parse("ew://abtest.example/main?token=YOUR_ADMIN_TOKEN"));
        intent.setComponent(comp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置事件监听列表，ABTest在这一系列事件的触发时将自动添加统计数据.
     */
    public static void setListenEvent(List<String> listenEvent) {
        // A null list turns off tagging in both event paths.
        abTestConfig.listenEvent = listenEvent;
    }

    /**
     * 查找ABTest.
     *
     * @param name ABTest的名字
     * @return 参与的结果
     */
    @Nullable
    public static ABValueInfo findHistory(String name) {
        // Returns null both for an unknown name and for a key mapped to null.
        if (abHistory.containsKey(name)) {
            return abHistory.get(name);
        }
        return null;
    }

    /**
     * 获取AB-test
     */
    public static List<ABValueInfo> getAllTest(){
        // Returns a copy, so callers cannot change abHistory through it.
        return new ArrayList<>(abHistory.values());
    }

    /**
     * 封装发送事件
     */
    public static void reportEvent(String event, Map<String, Object> map) {
        // The analytics task runs on a background thread; it is submitted while holding the
        // AnalyticsManager2 class lock.
        Context context = appContext;
        Map<String, Object> globalParams = AnalyticsManager2.globalParams;
        synchronized (AnalyticsManager2.class) {
            ThreadUtil.runInBackground(new UmengEventTask(event, map, context));
        }
    }

    /**
     * 方案名.
     *
     * @param name ABTest的name
     * @return 方案名
     */
    public static String getPlanName(String name) {
        // A missing or invalid record gives "A", the same letter as plan 0.
        ABValueInfo info = findHistory(name);
        if (info != null && info.isValid()) {
            return getPlanLetter(info.position);
        }
        return getPlanLetter(-1);
    }

    /**
     * 这个参数的完整名字(包含ABTest名字).
     */
    public static String getPlanFullName(String abTestName) {
        // For example, "btn" on plan 2 gives "btn_C", while an unenrolled or invalid test gives
        // "btn_A".
        ABValueInfo info = findHistory(abTestName);
        if (info != null && info.isValid()) {
            return new StringBuilder().append(abTestName).append("_").append(getPlanLetter(info.position)).toString();
        }
        return new StringBuilder().append(abTestName).append("_").append(getPlanLetter(-1)).toString();
    }

}
