/*
 * Decides whether each ad placement may show, using a config parsed from remote JSON or a subclass
 * default when nothing is parsed. The can-show checks read that config, and onAdShow and onAdClose
 * update the state those checks compare against: the interstitial skip counter, the interstitial
 * cooldown start and the banner close time. Interstitial checks run in this order: switch, level
 * offset, skip counter, then the cooldown since the last interstitial close. The longer first
 * cooldown applies until a check first passes. Subclasses supply the current level number and the
 * default config.
 */
package com.ixtafen.lib.ad.controller;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.gson.annotations.SerializedName;

import app.analytics.event.AnalyticsManager2;
import config.store.RemoteConfigManager;
import ixtafen.sdk.core.storage.GsonHolder;

import java.util.Locale;

public abstract class AdControllerA implements IAdController {
    /**
     * Number of further interstitial requests to refuse. It is set to insCtrl.step when an
     * interstitial shows while it is zero, and drops by one for each request it refuses.
     */
    private int mInsStep = 0;
    /**
     * Stays true until canShowInterstitial first returns true, and while true it selects
     * firstCdTime instead of cdTime.
     */
    private boolean isFirstShow = true;
    /**
     * Time in milliseconds of the last banner close, recorded only when cdTimeOnClose is positive;
     * 0 means no banner cooldown is running.
     */
    private long firstTimeBanner = 0;
    /**
     * Start of the interstitial cooldown in milliseconds: object creation at first, then moved by
     * interstitial or video closes.
     */
    private long firstTime = System.currentTimeMillis();

    @Nullable
    private CtrlConfig mConfig;

    /**
     * 初始化
     */
    @Nullable
    private CtrlConfig initConfig() {
        // A parsed config is cached once it is non-null; a null or empty JSON leaves the field
        // null, so every later call reads the JSON again.
        if (mConfig == null) {
            String json = onGetConfigJson();
            if (json != null && !json.isEmpty()) {
                mConfig = GsonHolder.getGson().fromJson(json, CtrlConfig.class);
            }
        }
        // 默认配置只作返回值，不缓存
        CtrlConfig config = mConfig;
        return config == null ? onGetDefConfig() : config;
    }

    @Override
    public boolean canCloseBanner() {
        CtrlConfig config = initConfig();
        // Without any config this returns false, and with one it returns true only for a positive
        // close cooldown.
        return config != null && config.bannerCtrl.cdTimeOnClose > 0;
    }

    @Override
    public boolean canShowBanner() {
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.bannerCtrl.mSwitch) {
                IxtafenLog.logAdInfo("【canShowBanner】该广告位已被关闭");
                return false;
            }
            // Example: cdTimeOnClose 30 and a close 10 s ago gives 30000 - 10000 = 20000 ms,
            // logged as 20 s. A zero firstTimeBanner is excluded below, because the elapsed time
            // would then be the whole epoch time.
            long cdTime = config.bannerCtrl.cdTimeOnClose * 1000L - (System.currentTimeMillis() - firstTimeBanner);
            if (firstTimeBanner > 0 && cdTime > 0) {
                IxtafenLog.logAdInfo("【canShowBanner】banner前面被关闭，如今CD剩余" + (cdTime / 1000L) + "秒");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowInterstitial() {
        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        if (!config.insCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowInterstitial】该广告位已被关闭");
            return false;
        }
        int levelNum = onGetLevelNum();
        // A negative level skips this check; with offset 3, level 2 is refused.
        if (levelNum > -1 && levelNum < config.insCtrl.offset) {
            IxtafenLog.logAdInfo("【canShowInterstitial】关卡数限制:" + levelNum + "/" + config.insCtrl.offset);
            return false;
        }
        // A step of 0 turns skipping off even if the counter is nonzero.
        if (mInsStep != 0 && config.insCtrl.step > 0) {
            mInsStep--;
            IxtafenLog.logAdInfo("【canShowInterstitial】剩余免广告次数:" + mInsStep);
            return false;
        }
        // Example: firstCdTime 30 and 20 s since firstTime gives a refusal with 10 s left.
        long curTime = (System.currentTimeMillis() - firstTime) / 1000L;
        long cd = isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime;
        if (curTime < cd) {
            IxtafenLog.logAdInfo("【canShowInterstitial】插屏CD剩余:" + (cd - curTime) + "秒");
            AnalyticsManager2.trackAdFlag("ad_call", "interstitial", "cd");
            return false;
        }
        isFirstShow = false;
        return true;
    }

    @Override
    public boolean canShowInterstitialVideo() {
        CtrlConfig config = initConfig();
        if (config != null && !config.insVideoCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowInterstitialVideo】该广告位已被关闭");
            return false;
        }
        // An interstitial video must also pass every interstitial check.
        return canShowInterstitial();
    }

    @Override
    public boolean canShowNative() {
        CtrlConfig config = initConfig();
        if (config != null && !config.nativeCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowNative】该广告位已被关闭");
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowSplash() {
        CtrlConfig config = initConfig();
        if (config != null && !config.splashCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowSplash】该广告位已被关闭");
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowVideo() {
        CtrlConfig config = initConfig();
        if (config != null && !config.videoCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowVideo】该广告位已被关闭");
            return false;
        }
        return true;
    }

    @Override
    public void onAdClose(AdInfo info) {
        if ("interstitial".equals(info.getType()) || "interstitial_video".equals(info.getType())) {
            firstTime = System.currentTimeMillis();
            // Reads the cached field, not initConfig, so the log only appears when a parsed config
            // exists.
            CtrlConfig config = mConfig;
            if (config != null) {
                IxtafenLog.logAdInfo("看了插屏，CD重置为" + (isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime) + "秒");
            }
        } else if ("video".equals(info.getType())) {
            // Uses the cached field, so the video adjustment only happens when a parsed config
            // exists, not with the default alone.
            CtrlConfig config = mConfig;
            if (config != null) {
                long curTime = System.currentTimeMillis() - firstTime;
                // Keeps at least afVideoTime seconds of cooldown: with cdTime 60, afVideoTime 20
                // and 50 s elapsed, cd is 40, elapsed is capped to 40 s and 20 s remain. A
                // negative cd clamps to 0, restarting the full cooldown.
                long cd = (isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime) - config.insCtrl.afVideoTime;
                long curTimeNew = Math.min(curTime, cd * 1000L);
                curTimeNew = Math.max(0, curTimeNew);
                firstTime = System.currentTimeMillis() - curTimeNew;
                if (config.insCtrl.afVideoTime > 0) {
                    IxtafenLog.logAdInfo("看了激励视频，免插屏" + config.insCtrl.afVideoTime + "秒");
                }
            }
        } else if ("banner".equals(info.getType())) {
            CtrlConfig config = initConfig();
            if (config != null) {
                if (config.bannerCtrl.cdTimeOnClose > 0) {
                    firstTimeBanner = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void onAdShow(AdInfo info) {
        if (info.getType().equals("interstitial") || "interstitial_video".equals(info.getType())) {
            // The counter is armed only when it is zero, so a running skip count is not reset.
            if (mInsStep == 0) {
                CtrlConfig config = initConfig();
                if (config == null) {
                    return;
                }
                mInsStep = config.insCtrl.step;
            }
        }
    }

    /**
     * 获取当前关卡数
     */
    public abstract int onGetLevelNum();

    /**
     * 获取默认配置
     */
    public abstract CtrlConfig onGetDefConfig();

    @Override
    public boolean onCheck() {
        CtrlConfig config = initConfig();
        // && binds tighter than ||, so this is true with no config or when all five checked
        // switches are on; insVideoCtrl is not checked.
        return config == null || config.insCtrl.mSwitch 
                && config.bannerCtrl.mSwitch 
                && config.videoCtrl.mSwitch 
                && config.splashCtrl.mSwitch
                && config.nativeCtrl.mSwitch;
    }

    @Nullable
    @Override
    public String onGetConfigJson() {
        // A null result leaves mConfig unset, so initConfig falls back to onGetDefConfig.
        return RemoteConfigManager.getConfig("IxtafenAdConfigA", null);
    }

    @Nullable
    @Override
    public String onGetExplain() {
        // When every switch is on, the text describes the interstitial rules; otherwise it lists
        // each switch state.
        if (onCheck()) {
            CtrlConfig config = initConfig();
            return config != null ? "第" + config.insCtrl.offset + "关起,cd" + config.insCtrl.cdTime + "秒,间隔" + config.insCtrl.step + "关,看激励免插屏" + config.insCtrl.afVideoTime + "秒" : null;
        } else {
            CtrlConfig config = initConfig();
            return config != null ? String.format(Locale.getDefault(), "激励:%b,插屏:%b,banner:%b,开屏:%b,原生:%b", 
                    config.videoCtrl.mSwitch,
                    config.insCtrl.mSwitch,
                    config.bannerCtrl.mSwitch,
                    config.splashCtrl.mSwitch,
                    config.nativeCtrl.mSwitch) : null;
        }
    }

    @Keep
    public static class CtrlConfig {
        /**
         * Gson builds this type through its no-arg constructor, so keys missing from the JSON keep
         * these field defaults.
         */
        public InsCtrl insCtrl = new InsCtrl();
        public InsVideoCtrl insVideoCtrl = new InsVideoCtrl();
        public VideoCtrl videoCtrl = new VideoCtrl();
        public BannerCtrl bannerCtrl = new BannerCtrl();
        public SplashCtrl splashCtrl = new SplashCtrl();
        public NativeCtrl nativeCtrl = new NativeCtrl();

        @Keep
        public static class InsCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
            /**
             * firstCdTime, cdTime and afVideoTime are in seconds, offset is the first level
             * allowed, and step is how many requests to refuse after a show.
             */
            public int firstCdTime = 30;
            public int cdTime = 60;
            public int step = 0;
            public int offset = 1;
            public int afVideoTime = 0;
        }

        @Keep
        public static class InsVideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class VideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class BannerCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
            /**
             * Seconds a closed banner stays hidden; 0 also makes canCloseBanner return false.
             */
            public int cdTimeOnClose = 0;
        }

        @Keep
        public static class SplashCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class NativeCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

    }
}
