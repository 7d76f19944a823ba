/*
 * Keeps process-wide SDK state in static fields and sets it up once in init. That method binds the
 * preference store, loads the config and reads the package version, then compares a stored first
 * version code to decide whether this is the first launch. On a first launch it records the
 * version, date, time, channel and a random id through PrefsCache; in every case it fills info
 * with the first date and channel. The other accessors read the config or the cached privacy flag,
 * and anything that touches PrefsCache needs init to have run.
 */
package mobile.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;

import ixtafen.sdk.core.appinfo.SdkInfo;
import ixtafen.sdk.core.storage.LongPrefWriter;
import ixtafen.sdk.core.storage.PrefsCache;
import ixtafen.sdk.core.storage.ThreadUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK核心管理器
 */
public class SdkCore {
    /**
     * 上下文
     */
    public static Context context;
    /**
     * 配置文件
     */
    public static final SdkLocalConfig config = new SdkLocalConfig();
    /**
     * 应用信息缓存与管理
     */
    public static final SdkInfo info = new SdkInfo();
    /**
     * 是否初始化
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 获取渠道
     *
     * @return 渠道
     */
    public static String getChannel() {
        return config.getChannel();
    }

    /**
     * 初始化SDK
     *
     * @param application 上下文
     */
    public static void init(Context application) {
        // getAndSet lets only the first caller in, even under concurrent calls; the flag is set
        // before the work, so a failure inside does not allow a retry.
        if (!initialized.getAndSet(true)) {
            IxtafenLog.logSdkInfo("【核心库】初始化成功");
            context = application;

            // Must come before every PrefsCache read or write below, since they all dereference
            // PrefsCache.prefs.
            PrefsCache.prefs = application.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE);
            config.init();
            try {
                PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                info.versionCode = packageInfo.versionCode;
                info.versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // On failure versionCode stays 0 and versionName stays null; a first launch then
                // stores 0, so the next launch counts as first again.
                e.printStackTrace();
            }
            long currentTimeMillis = System.currentTimeMillis();
            Date date = new Date();
            SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
            // The pattern yyyy-MM-dd with an English locale gives a hyphenated four-digit year,
            // month and day whatever the device language.
            dateFormat.applyPattern("yyyy-MM-dd");
            String today = dateFormat.format(date);
            // A stored code of 0 or less, including the default when nothing was ever written,
            // marks a first launch at the check below.
            int firstVersionCode = PrefsCache.getInt("ixtafen_sdk_first_version_code", 0);
            String firstVersionName = PrefsCache.getString("ixtafen_sdk_first_version_name", "0");
            String firstDate = PrefsCache.getString("ixtafen_sdk_first_date", "");
            String firstChannel = PrefsCache.getString("ixtafen_sdk_first_chennel", config.getChannel());
            Object firstTime = PrefsCache.getCached("ixtafen_sdk_first_time");
            if (firstTime == null) {
                Long storedTime = PrefsCache.prefs.getLong("ixtafen_sdk_first_time", 0L);
                PrefsCache.putCached("ixtafen_sdk_first_time", storedTime);
                firstTime = storedTime;
            }
            ((Long) firstTime).longValue();
            // The random default is cached in memory by getString but reaches disk only in the
            // first-launch branch.
            String uuid = PrefsCache.getString("ixtafen_sdk_uuid", UUID.randomUUID().toString());
            if (firstVersionCode <= 0) {
                info.isFirstLaunch = true;
                // 记录当前版本，之后的启动不再视为首次启动
                PrefsCache.putInt("ixtafen_sdk_first_version_code", info.versionCode);
                PrefsCache.putString("ixtafen_sdk_first_version_name", info.versionName);
                PrefsCache.putString("ixtafen_sdk_first_date", today);
                // The first time is cached and written by hand because PrefsCache has no put
                // method for long values.
                PrefsCache.putCached("ixtafen_sdk_first_time", currentTimeMillis);
                ThreadUtil.runInBackground(new LongPrefWriter("ixtafen_sdk_first_time", currentTimeMillis));
                PrefsCache.putString("ixtafen_sdk_first_chennel", firstChannel);
                PrefsCache.putString("ixtafen_sdk_uuid", uuid);
            } else {
                // Later launches report the stored first date instead of today's date.
                today = firstDate;
            }
            info.firstDate = today;
            info.firstChannel = firstChannel;
        }
    }

    /**
     * 是否同意隐私协议
     *
     * @return true，同意；false，不同意；
     */
    public static boolean isAgreedPrivacy() {
        // Same cache-then-prefs fill as PrefsCache.getInt, for a boolean that defaults to false;
        // before init, prefs is null and this throws.
        Object agreed = PrefsCache.getCached("is_agree_privacy");
        if (agreed == null) {
            agreed = PrefsCache.prefs.getBoolean("is_agree_privacy", false);
            PrefsCache.putCached("is_agree_privacy", agreed);
        }
        return (Boolean) agreed;
    }

    /**
     * 是否调试模式
     *
     * @return true，调试；false，非调试；
     */
    public static boolean isDebug() {
        return config.isDebug();
    }

    /**
     * 是否在中国
     *
     * @return true，是国内；false，不是国内；
     */
    public static boolean isInChina() {
        return config.isInChina();
    }
}
