/*
 * Holds the SDK's local settings: app and channel ids, third-party keys, plugin and log switches,
 * region and event flags, and free-form custom entries. They are set through chainable setters
 * that return this. saveToAdmin writes the whole object as JSON to PrefsCache under
 * SHARED_KEY_ADMIN. init reads that JSON back into a separate instance and applies only the debug
 * flag and the six log switches, both here and in IxtafenLog. Setting an Umeng or Adjust key also
 * turns on the matching plugin flag.
 */
package com.ixtafen.lib.core.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.log.IxtafenLog;

import ixtafen.sdk.core.storage.GsonHolder;
import ixtafen.sdk.core.storage.PrefsCache;

import java.util.HashMap;
import java.util.Map;

public class SdkLocalConfig {
    /**
     * saveToAdmin stores the JSON under this preference key, and initFromAdmin reads it from here.
     */
    public static final String SHARED_KEY_ADMIN = "sdk_local_config_admin";
    @Nullable
    private String ixtafenAppId;
    @Nullable
    private String channel;
    @Nullable
    private String umengKey;
    @Nullable
    private String umengPushSecret;
    @Nullable
    private String adjustKey;
    @Nullable
    private String ltvAdjustToken;
    /**
     * This object is final and handed out by reference through its getter, so callers change these
     * flags in place.
     */
    private final PluginConfig pluginConfig = new PluginConfig();
    private final LogCatConfig logCatConfig = new LogCatConfig();
    private final Map<String, String> customConfig = new HashMap<>();
    private boolean inChina = false;
    private boolean isDebug = false;
    private boolean isAutoEvent = true;

    /**
     * 初始化
     * 加载管理端配置文件
     * 是否开启调试日志
     */
    public void init() {
        // A missing, empty or unparseable stored config gives null, and then nothing is changed.
        // Fields of the stored config other than debug and the log switches, such as keys, ids and
        // plugin flags, are not applied here.
        SdkLocalConfig local = initFromAdmin();
        if (local != null) {
            // 是否开启调试日志
            setDebug(local.isDebug);
            // 管理端日志开关
            logCatConfig.adLog = local.logCatConfig.adLog;
            // Each switch is stored here and also passed to IxtafenLog, so getLogCatConfig reports
            // the active log state.
            IxtafenLog.setAdLog(logCatConfig.adLog);
            logCatConfig.billingLog = local.logCatConfig.billingLog;
            IxtafenLog.setBillingLog(logCatConfig.billingLog);
            logCatConfig.sdkLog = local.logCatConfig.sdkLog;
            IxtafenLog.setSdkLog(logCatConfig.sdkLog);
            logCatConfig.eventLog = local.logCatConfig.eventLog;
            IxtafenLog.setEventLog(logCatConfig.eventLog);
            logCatConfig.configLog = local.logCatConfig.configLog;
            IxtafenLog.setConfigLog(logCatConfig.configLog);
            logCatConfig.libLog = local.logCatConfig.libLog;
            IxtafenLog.setLibLog(logCatConfig.libLog);
        }
    }

    @Nullable
    private SdkLocalConfig initFromAdmin() {
        String sdkConfigJson = PrefsCache.getString(SHARED_KEY_ADMIN, null);
        if (sdkConfigJson == null || sdkConfigJson.isEmpty()) return null;
        try {
            // Gson fills a new SdkLocalConfig, and any exception from parsing ends as null.
            return GsonHolder.getGson().fromJson(sdkConfigJson, SdkLocalConfig.class);
        } catch (Exception ignore) {
            return null;
        }
    }

    public void saveToAdmin() {
        // Gson serializes the fields of this instance, including customConfig and the nested
        // plugin and log configs. The stored JSON therefore holds more than init later applies.
        String sdkConfigJson = GsonHolder.getGson().toJson(this);
        PrefsCache.putString(SHARED_KEY_ADMIN, sdkConfigJson);
    }

    @Nullable
    public String getIxtafenAppId() {
        return ixtafenAppId;
    }

    /**
     * appId
     */
    public SdkLocalConfig setIxtafenAppId(@Nullable String ixtafenAppId) {
        this.ixtafenAppId = ixtafenAppId;
        return this;
    }

    @Nullable
    public String getChannel() {
        return channel;
    }

    /**
     * 发布渠道
     */
    public SdkLocalConfig setChannel(@Nullable String channel) {
        this.channel = channel;
        return this;
    }

    @Nullable
    public String getUmengKey() {
        return umengKey;
    }

    /**
     * Umeng key，非空时开启Umeng插件
     */
    public SdkLocalConfig setUmengKey(@Nullable String umengKey) {
        this.umengKey = umengKey;
        // A null or empty key leaves umengEnabled unchanged. Once a non-empty key has turned it
        // on, it stays true: for example, setUmengKey("k") followed by setUmengKey("") keeps it
        // true.
        if (umengKey != null && !umengKey.isEmpty()) {
            pluginConfig.umengEnabled = true;
        }
        return this;
    }

    @Nullable
    public String getUmengPushSecret() {
        return umengPushSecret;
    }

    public SdkLocalConfig setUmengPushSecret(@Nullable String umengPushSecret) {
        this.umengPushSecret = umengPushSecret;
        return this;
    }

    @Nullable
    public String getAdjustKey() {
        return adjustKey;
    }

    /**
     * Adjust key，非空时开启Adjust插件
     */
    public SdkLocalConfig setAdjustKey(@Nullable String adjustKey) {
        this.adjustKey = adjustKey;
        // Same rule as setUmengKey: only a non-empty key changes adjustEnabled, and only to true.
        if (adjustKey != null && !adjustKey.isEmpty()) {
            pluginConfig.adjustEnabled = true;
        }
        return this;
    }

    @Nullable
    public String getLtvAdjustToken() {
        return ltvAdjustToken;
    }

    /**
     * LTV token
     */
    public SdkLocalConfig setLtvAdjustToken(@Nullable String ltvAdjustToken) {
        this.ltvAdjustToken = ltvAdjustToken;
        return this;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public LogCatConfig getLogCatConfig() {
        return logCatConfig;
    }

    /**
     * 填充自定义配置
     */
    public SdkLocalConfig putCustomConfig(@NonNull String key, @NonNull String value) {
        // A later put with the same key replaces the earlier value.
        customConfig.put(key, value);
        return this;
    }

    @Nullable
    public String getCustomConfig(@NonNull String key) {
        return customConfig.get(key);
    }

    public boolean isInChina() {
        return inChina;
    }

    /**
     * 是否中国地区
     */
    public SdkLocalConfig setInChina(boolean inChina) {
        this.inChina = inChina;
        return this;
    }

    public boolean isAutoEvent() {
        return isAutoEvent;
    }

    /**
     * 是否自动采集事件
     */
    public SdkLocalConfig setAutoEvent(boolean autoEvent) {
        isAutoEvent = autoEvent;
        return this;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 调试日志
     */
    public SdkLocalConfig setDebug(boolean debug) {
        // This also updates IxtafenLog right away. init relies on this so that the stored debug
        // flag takes effect.
        isDebug = debug;
        IxtafenLog.setDebug(debug);
        return this;
    }

    public static class PluginConfig {
        public boolean umengEnabled = false;
        public boolean adjustEnabled = false;
        public boolean ltvEnabled = false;
        /**
         * Unlike the other plugin flags, this one starts true, and no setter in this class changes
         * it.
         */
        public boolean zenratraEnabled = true;
    }

    public static class LogCatConfig {
        /**
         * All log switches start true. init overwrites them with the stored values when a stored
         * config exists.
         */
        public boolean adLog = true;
        public boolean billingLog = true;
        public boolean sdkLog = true;
        public boolean eventLog = true;
        public boolean configLog = true;
        public boolean libLog = true;
    }
}
