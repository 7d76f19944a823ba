/*
 * Static entry point of the data collector. init runs the setup once per process: it starts
 * EventDataManager, reads the app id, calibrates time, asks for geo data and the fid when they are
 * missing, saves first-start and first-of-day user rows, and schedules two upload timers. After
 * that, each tracking call builds its row from the shared preset fields. Sends go to one daemon
 * thread, so they run one at a time in the order submitted.
 */
package com.zenratra.sdk.dataacqu;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.zenratra.sdk.dataacqu.constant.FieldConstant;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.listener.GetFidCallBack;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;
import com.zenratra.sdk.dataacqu.sqlite.DBManager;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data-acquisition entry: events and user properties become rows in SQLite (DBManager) that the
 * timers and the mount threshold upload in batches.
 */
public class YFDataAgent {
    /**
     * A daemon thread, so pending sends never keep the process alive.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "zenratra-send");
        t.setDaemon(true);
        return t;
    });
    /**
     * Set only at the end of a successful setup; the public calls below return early while it is
     * false.
     */
    private static boolean initialized;
    private static String appId = "";

    public static void setLogSwitch(boolean on) {
        LogUtils.setDebug(on);
    }

    /**
     * synchronized so two callers cannot both run the setup; a repeat call skips it and reports
     * success again.
     */
    public static synchronized void init(Application app, AcquInitCallBack callBack) {
        try {
            if (!initialized) {
                EventDataManager.init(app);
                appId = readAppId(app);
                // Calibration must come before the first preset below, which builds its timestamps
                // from TimeCalibrationUtil.
                TimeCalibrationUtil.calibrate(System.currentTimeMillis());
                EventDataManager.cacheUtils.putBoolean("is_calibration_time", true);
                if (!EventDataUtils.isGeo()) EventDataUtils.getGeo();
                if (!EventDataUtils.isFid()) requestFid(app);
                EventDataUtils.activiteDays();
                if (EventDataUtils.isFirstStartApp()) {
                    Map<String, Object> props = new HashMap<>();
                    props.put(FieldConstant.IS_SDK.getName(), true);
                    props.put(FieldConstant.FIRST_START_TIME_ISCHECK.getName(), "0");
                    DBManager.saveUserData("user_setonce", EventDataUtils.combinJson(preset("user_setonce", null), props));
                    EventDataManager.cacheUtils.putString("first_start_app", "1");
                }
                if (EventDataUtils.isFirstTimeEveryDay()) {
                    Map<String, Object> props = new HashMap<>();
                    props.put(FieldConstant.IS_SDK.getName(), true);
                    DBManager.saveUserData("user_add", EventDataUtils.combinJson(preset("user_add", null), props));
                }
                // schedule gets gap as both the delay and the period. Because initialized is set
                // only after this, an exception anywhere above leaves the agent uninitialized, and
                // the next init repeats the whole setup.
                DBManager.mEventTimer.schedule(DBManager.mEventTimerTask, EventDataManager.gap, EventDataManager.gap);
                DBManager.mUserTimer.schedule(DBManager.mUserTimerTask, EventDataManager.gap, EventDataManager.gap);
                initialized = true;
            }
            if (callBack != null) callBack.onInitSuccess();
        } catch (Exception e) {
            LogUtils.e("init: " + e.getMessage());
            if (callBack != null) callBack.onInitFailed(e.getMessage());
        }
    }

    public static void trackEvents(String event, Map<String, Object> properties) {
        if (!initialized) {
            LogUtils.e("trackEvents before init: " + event);
            return;
        }
        // A null map becomes empty. Keys are lowercased before being merged with the preset into
        // one row.
        Map<String, Object> props = properties == null ? new HashMap<>() : properties;
        DBManager.saveEventData(event, EventDataUtils.combinJson(preset("track", event), EventDataUtils.getKeyLowercaseMap(props)));
        // A send is queued only once the stored events reach the mount threshold; smaller batches
        // wait for the timers or onPause.
        if (DBManager.hasEventsDatabaseToMountNum()) SENDER.execute(DBManager::sendEventData);
    }

    /** Only properties that are new or changed since the last call are stored and sent. */
    public static void trackUserSet(Map<String, Object> properties) {
        if (!initialized || properties == null) return;
        // contrastUserMap gets a copy of the caller's map and returns the changed entries. With
        // none, nothing is saved or sent.
        Map<String, Object> changed = EventDataUtils.contrastUserMap(new HashMap<>(properties));
        if (changed.isEmpty()) return;
        DBManager.saveUserData("user_set", EventDataUtils.combinJson(preset("user_set", null), EventDataUtils.getKeyLowercaseMap(changed)));
        SENDER.execute(DBManager::sendUserData);
    }

    /** A new session; counts the active day. */
    public static void onResume() {
        if (!initialized) return;
        // preset later reads the session id from the cache under this same key.
        EventDataUtils.addSessionId(FieldConstant.__SESSION_ID.getName());
        EventDataUtils.activiteDays();
    }

    /** Sends what is stored while the app goes to the background. */
    public static void onPause() {
        if (!initialized) return;
        // Events are queued before user data, and the single thread sends them in that order.
        SENDER.execute(DBManager::sendEventData);
        SENDER.execute(DBManager::sendUserData);
    }

    public static void onDestroy() {
        onPause();
    }

    private static Map<String, Object> preset(String dataType, String event) {
        // Elapsed time is read once and feeds both the calibrated time and the elapsed field, so
        // the time fields agree. Example: a calibrated now of 5123 ms gives an event time of 5 s
        // and an event ms of 5123.
        long elapsed = SystemClock.elapsedRealtime();
        long now = TimeCalibrationUtil.getTime(elapsed);
        Map<String, Object> preset = new HashMap<>();
        preset.put(FieldConstant.__APPID.getName(), appId);
        preset.put(FieldConstant.__NONE_ID.getName(), noneId());
        preset.put(FieldConstant.__FID.getName(), EventDataUtils.getFid());
        preset.put(FieldConstant.__DATA_TYPE.getName(), dataType);
        // Only track rows name the event; user rows pass null and leave it out.
        if (event != null) preset.put(FieldConstant.__EVENT.getName(), event);
        preset.put(FieldConstant.__EVENT_TIME.getName(), now / 1000);
        preset.put(FieldConstant.__EVENT_MS.getName(), now);
        preset.put(FieldConstant.ELAPSED_REALTIME.getName(), elapsed);
        preset.put(FieldConstant.SDK_TIME_ISCHECK.getName(), TimeCalibrationUtil.isCalibrated() ? "1" : "0");
        // A cached session id of 0 or less is reported as 1.
        preset.put(FieldConstant.__SESSION_ID.getName(), Math.max(1, EventDataManager.cacheUtils.getLong(FieldConstant.__SESSION_ID.getName())));
        return preset;
    }

    /** Install id: made once, kept in the cache. */
    private static String noneId() {
        String id = EventDataManager.cacheUtils.getString(FieldConstant.__NONE_ID.getName());
        // The first call stores a random UUID, and later calls return that same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            EventDataManager.cacheUtils.putString(FieldConstant.__NONE_ID.getName(), id);
        }
        return id;
    }

    private static void requestFid(Application app) {
        // A null ANDROID_ID, or a missing cached fid, is sent as an empty string.
        String did = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String fid = EventDataUtils.getFid();
        // Sends the calibrated time in seconds with the app id, device id, install id and current
        // fid; both callbacks only log.
        EventDataUtils.getFid(String.valueOf(TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime()) / 1000),
                appId, did == null ? "" : did, noneId(), fid == null ? "" : fid, new GetFidCallBack() {
                    @Override
                    public void onSuccess(String fid) {
                        LogUtils.d("fid: " + fid);
                    }

                    @Override
                    public void onFailed(String msg) {
                        LogUtils.e("fid failed: " + msg);
                    }
                });
    }

    /** The app id from the manifest meta-data ixtafen_app_id. */
    private static String readAppId(Application app) {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle or key leaves the app id empty; any other value becomes its text
            // through String.valueOf.
            Object id = info.metaData == null ? null : info.metaData.get("ixtafen_app_id");
            return id == null ? "" : String.valueOf(id);
        } catch (Exception e) {
            // Any failure here also leaves the app id empty instead of failing init.
            return "";
        }
    }
}
