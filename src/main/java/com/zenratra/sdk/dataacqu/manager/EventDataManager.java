/*
 * Keeps the module's configuration and handles in static fields shared by every caller, plus two
 * encoding settings that live only on the eagerly built singleton. init has to run before
 * mContext, versionCode or cacheUtils are read, since they hold no usable value until then. It
 * keeps the application context, records the app's version code as text, creates the preferences
 * cache and initializes the database manager with that same context.
 */
package com.zenratra.sdk.dataacqu.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenratra.sdk.dataacqu.sqlite.DBManager;
import com.zenratra.sdk.dataacqu.utils.CacheUtils;

/** Settings and shared state of the data-acquisition module. */
public class EventDataManager {
    public static Context mContext;
    public static String versionCode = "";
    public static CacheUtils cacheUtils;
    /** Period of the upload timers, ms. */
    public static long gap = 15000;
    /** Stored events that trigger an upload, and the batch size. */
    public static int mountNum = 10;
    /** Server addresses; runs and tests point them at this machine. */
    public static String loginUrl = "https://epcfg.zenratra.com/sapi/v1/user/login";
    public static String geoUrl = "https://spatial.zenratra.com/getgeo";
    public static String resultCodeUrl = "http://203.0.113.10/log";
    public static String eventUrl = "https://epcfg.zenratra.com/sapi/v1/events";
    public static String userUrl = "https://epcfg.zenratra.com/sapi/v1/users";
    private static final EventDataManager INSTANCE = new EventDataManager();
    /** 1: upload bodies are gzip + Base64. */
    public int mEnCode = 0;
    /** Batch size when bodies are encoded. */
    public int mEncodeMount = 50;

    public static EventDataManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // Keeping the application context means the static field never holds on to a caller's
        // activity.
        mContext = context.getApplicationContext();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            // Any failure in the lookup still leaves a value, "0", so versionCode always holds a
            // number after init.
            versionCode = "0";
        }
        cacheUtils = new CacheUtils(mContext);
        DBManager.init(mContext);
    }
}
