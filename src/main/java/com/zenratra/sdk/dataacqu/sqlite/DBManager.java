/*
 * Buffers analytics records in two SQLite databases, one for behaviour events and one for user
 * records such as attributes, and uploads them to a server. The save methods insert raw JSON rows.
 * The send methods are called from the two timer tasks, and again after each successful post. They
 * read rows whose event_state is 0 and rebuild each JSON with calibrated times, the cached FID, a
 * send time and an MD5 sign. The payload is compressed and Base64-encoded when mEnCode is 1, then
 * posted. Rows are set to state 1 while a request is outstanding, then deleted on a 2xx result or
 * put back to 0 otherwise. init must run first; until then the database methods return early
 * without touching storage.
 */
package com.zenratra.sdk.dataacqu.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.zenratra.sdk.dataacqu.EventDataUtils;
import com.zenratra.sdk.dataacqu.LogUtils;
import com.zenratra.sdk.dataacqu.constant.FieldConstant;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;
import com.zenratra.sdk.dataacqu.utils.NetworkUtils;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * DB操作管理类
 */
public class DBManager {
    //数据库版本
    private static final int VERSION = 3;
    //数据库名称
    private static final String DB_NAME = "easpro_android.db";
    //用户存储DB名称
    private static final String USER_DB_NAME = "easpro_user_android";
    //用户存储的表名
    private static final String USER_TABLE_NAME = "easpro_user_android";
    //数据存储的表名
    private static final String TABLE_NAME = "easpro_android";
    //数据库管理类
    private static EventDataDBHelper mEventDataDBHelper;
    /**
     * Both helpers stay null until init; each method checks its own helper and returns early when
     * it is null.
     */
    private static UserDataDBHelper mUserDataDBHelper;
    //每间隔一段时间读取DB数据发送到服务器的Timer
    public static Timer mUserTimer = new Timer(true);
    /**
     * Both timers are daemon timers (the true argument), so their threads do not keep the process
     * alive; a TimerTask instance can be scheduled only once, so each task below can be placed on
     * a timer a single time.
     */
    public static Timer mEventTimer = new Timer(true);
    //两个发送用户数据与行为数据的TimerTask
    public static TimerTask mUserTimerTask = new TimerTask() {
        @Override
        public void run() {
            LogUtils.d("gaps time: " + EventDataManager.gap + ", query userDB send to server.");
            // Each run sends at most one user row directly; later rows follow from the success
            // callback.
            sendUserData();
        }
    };

    /**
     * Each run sends at most one event batch directly; later batches follow from the success
     * callback.
     */
    public static TimerTask mEventTimerTask = new TimerTask() {
        @Override
        public void run() {
            LogUtils.d("gaps time: " + EventDataManager.gap + ",  query eventDB send to server.");
            sendEventData();
        }
    };

    /**
     * 初始化类 DBManager
     *
     * @param context
     */
    public static void init(Context context) {
        //判断是否已经创建好了database数据库保存行为数据，如果已创建则跳过，否则走创建数据库规则
        if (mEventDataDBHelper == null) {
            // Only the first Context passed in is used; later init calls keep the existing helpers
            // and have no effect.
            mEventDataDBHelper = new EventDataDBHelper(context, DB_NAME, null, VERSION);
        }
        if (mUserDataDBHelper == null) {
            // User records live in a separate database file, so event batches and user rows are
            // counted, read and deleted independently; both helpers share VERSION.
            mUserDataDBHelper = new UserDataDBHelper(context, USER_DB_NAME, null, VERSION);
        }
    }

    /**
     * saveEventData 保存事件数据到DB
     *
     * @param result   保存的key
     * @param jsonStr 保存的数据，即事件的数据Json格式
     */
    public static void saveEventData(String result, String jsonStr) {
        // Stores the event as it arrives; the JSON is rewritten only later, at send time, by
        // checkEventData.
        LogUtils.d(" saveEventData json: " + jsonStr);
        if (mEventDataDBHelper == null) {
            LogUtils.e("save event data to DB error!");
            return;
        }
        try {
            SQLiteDatabase mWritableDatabase = mEventDataDBHelper.getWritableDatabase();
            // Key and JSON are bound as arguments rather than concatenated; event_state is not set
            // here, and sendEventData picks up a row only while its event_state is 0.
            mWritableDatabase.execSQL("INSERT INTO " + TABLE_NAME + "(event_key,event_values) " +
                    "VALUES(?,?)", new String[]{result, jsonStr});
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal that the row was not saved.
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * saveUserData 保存用户数据到DB，如用户的属性，渠道，分享等数据
     *
     * @param result   保存的key
     * @param jsonStr 保存的数据，即事件的数据Json格式
     */
    public static void saveUserData(String result, String jsonStr) {
        // Same insert as saveEventData but into the user database, whose rows are later sent one
        // at a time by sendUserData.
        LogUtils.d(" saveUserData json: " + jsonStr);
        if (mUserDataDBHelper == null) {
            LogUtils.e("save user data to DB error!");
            return;
        }
        try {
            SQLiteDatabase mWritableDatabase = mUserDataDBHelper.getWritableDatabase();
            mWritableDatabase.execSQL("INSERT INTO " + USER_TABLE_NAME + "(event_key,event_values) " +
                    "VALUES(?,?)", new String[]{result, jsonStr});
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * sendEventData 读取event数据库events数据，并发送事件数据到服务器
     */
    public static synchronized void sendEventData() {
        //检测网络的可用性：
        if (!NetworkUtils.isNetworkAvailable(EventDataManager.mContext)) {
            LogUtils.e("Network error, isNetworkAvailable false -> return.");
            return;
        }
        //是否校准时间接口返回成功，FID是否为空
        if (!EventDataManager.cacheUtils.getBoolean("is_calibration_time") || !EventDataUtils.isFid()) {
            // While calibration has not succeeded or no FID exists, rows stay in the database
            // untouched and a later run tries again.
            LogUtils.d("time is calibration or FID is empty -> return.");
            return;
        }
        //数据库没创建或不存在则跳过
        if (mEventDataDBHelper == null) {
            LogUtils.e("EventDataDBHelper is null -> return.");
            return;
        }

        //每次读取的条数，开启压缩时使用mEncodeMount
        final int mountNum = EventDataManager.mountNum;
        // Batch size is mountNum rows normally and mEncodeMount rows when mEnCode is 1; for
        // example mountNum 20 and mEncodeMount 100 with mEnCode 1 give LIMIT 100.
        int limitNumber = mountNum;
        int enCodeEventMount = EventDataManager.getInstance().mEncodeMount;
        //mEnCode 为1时开启压缩加密
        if (EventDataManager.getInstance().mEnCode == 1) {
            limitNumber = enCodeEventMount;
        }
        try {
            SQLiteDatabase mWritableDatabase = mEventDataDBHelper.getWritableDatabase();
            // Only state-0 rows are read, so rows already in an outstanding request (state 1) are
            // not sent twice; ascending id sends the oldest events first.
            String queryValueSql = "SELECT id,event_key,event_values FROM " + TABLE_NAME + " WHERE event_state = 0 ORDER BY id ASC LIMIT " + limitNumber;
            final Cursor cursor = mWritableDatabase.rawQuery(queryValueSql, null);
            //取出第一条数据
            if (cursor.moveToNext()) {
                //历史行为数据
                final StringBuilder eventData = new StringBuilder();
                final StringBuilder eventHistoryId = new StringBuilder();
                // The send time is taken once per batch, so every event in one request carries the
                // same __sdk_send_time and its sign is built from that value.
                long sendTime = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime()) / 1000;
                // The first moveToNext already placed the cursor on the first row, so the do-while
                // processes it before advancing.
                do {
                    int historyId = cursor.getInt(cursor.getColumnIndex("id"));
                    String historyData = cursor.getString(cursor.getColumnIndex("event_values"));
                    String checkedData = checkEventData(historyData, sendTime);
                    // A row that cannot be processed ("") is left out of the array, but its id
                    // stays in the list so it is deleted with the batch.
                    if (!TextUtils.isEmpty(checkedData)) {
                        eventData.append(checkedData);
                        eventData.append(",");
                    }
                    // Ids build up as a comma list, for example rows 3, 4 and 5 give "3,4,5,"
                    // before the trailing comma is cut; the result goes inside IN(...) for the
                    // state update and the delete.
                    eventHistoryId.append(historyId + ",");
                } while (cursor.moveToNext());
                cursor.close();
                //处理一下json,将最后一个,号去掉
                if (eventData.length() > 0) {
                    eventData.deleteCharAt(eventData.length() - 1);
                }
                // For the example above the list becomes "3,4,5".
                if (eventHistoryId.length() > 0) {
                    eventHistoryId.deleteCharAt(eventHistoryId.length() - 1);
                }

                if (eventData.length() > 0) {
                    // The objects are wrapped into one JSON array, such as [{...},{...}], which is
                    // posted as a single request.
                    String eventStatistics = eventData.insert(0, "[").append("]").toString();
                    LogUtils.d(" 校准以及拼接后的sendEventData json: " + eventStatistics);
                    if (EventDataManager.getInstance().mEnCode == 1) {
                        LogUtils.d(" enCode为1，开启压缩event事件.");
                        byte[] deflaterBytes = EventDataUtils.enCodeData(eventStatistics);
                        // When enCodeData returns null, the plain array text is posted unchanged
                        // even though mEnCode is 1.
                        if (deflaterBytes != null) {
                            eventStatistics = Base64.encodeToString(deflaterBytes, Base64.NO_WRAP);
                            LogUtils.d(" 压缩并Base64加密后的base64encode json: " + eventStatistics);
                        }
                    }
                    // The id list travels with the payload so the callbacks can delete or reset
                    // exactly this batch.
                    sendEventData(EventDataManager.eventUrl, eventStatistics, eventHistoryId.toString());
                } else {
                    LogUtils.d("eventHistoryData is null or length < 0.");
                    // Only rows that cannot be processed were read: drop them, as sendUserData does.
                    deleteEventData(eventHistoryId.toString());
                }
            } else {
                cursor.close();
                LogUtils.d("EventDB is no user data.");
            }
        } catch (Exception e) {
            // Exceptions reaching here come from reading the rows, before any state change, so the
            // rows stay at state 0 and are read again on the next call.
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * sendUserData 读取UserData数据库user数据，并发送用户数据到服务器
     */
    public static synchronized void sendUserData() {
        //检测网络的可用性：
        if (!NetworkUtils.isNetworkAvailable(EventDataManager.mContext)) {
            LogUtils.e("Network error,isNetworkAvailable false -> return.");
            return;
        }
        //是否校准时间接口返回成功，FID是否为空
        if (!EventDataManager.cacheUtils.getBoolean("is_calibration_time") || !EventDataUtils.isFid()) {
            LogUtils.d("time is calibration or FID is empty -> return.");
            return;
        }
        //数据库没创建或不存在则跳过
        if (mUserDataDBHelper == null) {
            LogUtils.d("UserDataDBHelper is null,-> return.");
            return;
        }
        try {
            SQLiteDatabase mWritableDatabase = mUserDataDBHelper.getWritableDatabase();
            // One row per call; onResponse calls this method again to fetch the next one.
            String queryUserSql = "SELECT id,event_key,event_values FROM " + USER_TABLE_NAME + " WHERE event_state = 0 ORDER BY id ASC LIMIT 1";
            final Cursor cursor = mWritableDatabase.rawQuery(queryUserSql, null);
            //取出第一条数据
            if (cursor.moveToNext()) {
                int historyId = cursor.getInt(cursor.getColumnIndex("id"));
                String historyData = cursor.getString(cursor.getColumnIndex("event_values"));
                cursor.close();
                String sendMessages = checkUserData(historyData);
                LogUtils.d(" 校准后的sendUserData json: " + sendMessages);
                // checkUserData returns null for a repeated same-day user_add and an empty string
                // when the record cannot be processed; both cases reach this branch and the row is
                // deleted without being sent.
                if (TextUtils.isEmpty(sendMessages)) {
                    //判断user_add在当天只发送一次，重复的数据直接删除
                    LogUtils.d(" user_add sent on the same day,This time deleteUserData json: " + sendMessages);
                    deleteUserData(String.valueOf(historyId));
                    return;
                }
                if (EventDataManager.getInstance().mEnCode == 1) {
                    LogUtils.d(" enCode为1，开启压缩user事件.");
                    byte[] deflaterBytes = EventDataUtils.enCodeData(sendMessages);
                    if (deflaterBytes != null) {
                        sendMessages = Base64.encodeToString(deflaterBytes, Base64.NO_WRAP);
                        LogUtils.d(" 压缩并Base64加密后的base64encode json: " + sendMessages);
                    }
                }
                // The int id is turned into the id string used for the state update and the
                // delete.
                sendUserDataToServer(EventDataManager.userUrl, sendMessages, historyId);
            } else {
                cursor.close();
                LogUtils.d("UserDB is no user data.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 校准数据中的个别数据格式（如果需要），数据统一处理，拼接sign，_app_id，_none_id等
     *
     * @param json 用户数据
     */
    private static String checkUserData(String json) {
        // Rebuilds one stored user record for sending. Returns its JSON text, null when a
        // device-add record was already sent that day, or an empty string when any step throws.
        // Throwing cases include invalid JSON, a record without a props object and a non-numeric
        // elapsed time.
        try {
            JSONObject jsonObject = new JSONObject(json);

            //一些固有字段的校验处理
            if (TextUtils.isEmpty(jsonObject.optString(FieldConstant.__FID.getName()))) {
                // A missing or empty __FID is filled from the cached FID, or set to an empty
                // string, so the field is present afterwards.
                String fid = EventDataManager.cacheUtils.getString("__fid");
                if (!TextUtils.isEmpty(fid)) {
                    jsonObject.put(FieldConstant.__FID.getName(), fid);
                    LogUtils.d(" => Get  __FID: " + fid);
                } else {
                    jsonObject.put(FieldConstant.__FID.getName(), "");
                    LogUtils.d(" => Get  __FID: ");
                }
            }
            //一些事件没有同步时间，这里对__sdk_time_ischeck为0的数据进行校准
            if ("0".equals(jsonObject.optString(FieldConstant.SDK_TIME_ISCHECK.getName()))) {
                // Records not calibrated when saved get their time now: stored elapsed time minus
                // the elapsed time at calibration plus the calibrated clock. Example: 50000 -
                // 20000 + 9000000 = 9030000 ms, so __event_time is 9030 and __event_ms is 9030000.
                long tempTime = Long.parseLong(jsonObject.optString(FieldConstant.ELAPSED_REALTIME.getName()))
                        - TimeCalibrationUtil.mCalibrationSystemElapsedRealtime + TimeCalibrationUtil.mCalibrationTime;
                jsonObject.put(FieldConstant.__EVENT_TIME.getName(), tempTime / 1000);
                jsonObject.put(FieldConstant.__EVENT_MS.getName(), tempTime);
            }
            //当event_type为user_add时表示为能统计到的设备，判断在一天内只统计一次
            String dataType = jsonObject.optString(FieldConstant.__DATA_TYPE.getName());
            JSONObject propsData = jsonObject.optJSONObject("props");
            boolean isSdk = propsData.optBoolean(FieldConstant.IS_SDK.getName());
            if ("user_add".equals(dataType) && isSdk) {
                //判断与上次是否是同一天，是则返回空，否则记录本次时间到SP
                String newAddTime = jsonObject.optString(FieldConstant.__EVENT_TIME.getName());
                String userAddTime = EventDataManager.cacheUtils.getString("userAdd_lastTime");
                // The last user_add time is written here, while the request is being prepared,
                // whether or not the later post succeeds.
                if (!TextUtils.isEmpty(userAddTime)) {
                    if (EventDataUtils.isSameData(newAddTime, userAddTime)) {
                        LogUtils.d("user_add events have been uploaded that day -> return nul.");
                        // On a match sendUserData deletes the row instead of posting it.
                        return null;
                    } else {
                        EventDataManager.cacheUtils.putString("userAdd_lastTime", newAddTime);
                    }
                } else {
                    EventDataManager.cacheUtils.putString("userAdd_lastTime", newAddTime);
                }
            }
            //user_setonce时若__first_start_time_ischeck不为1，则用校准后的时间作为首次启动时间，并存入SP
            if ("user_setonce".equals(dataType) && isSdk) {
                //先校验__first_start_time_ischeck字段
                String firstStartState = propsData.optString(FieldConstant.FIRST_START_TIME_ISCHECK.getName());
                // An empty flag leaves __first_start_time untouched; any other value except "1"
                // replaces it with the calibrated time in seconds. That value is also cached as
                // __first_start_time, and checkEventData reuses it for later events.
                if (!TextUtils.isEmpty(firstStartState) && !"1".equals(firstStartState)) {
                    long tempTime = Long.parseLong(jsonObject.optString(FieldConstant.ELAPSED_REALTIME.getName()))
                            - TimeCalibrationUtil.mCalibrationSystemElapsedRealtime + TimeCalibrationUtil.mCalibrationTime;
                    propsData.put(FieldConstant.__FIRST_START_TIME.getName(), tempTime / 1000);
                    EventDataManager.cacheUtils.putLong("__first_start_time", tempTime / 1000);
                }
                // A non-empty check flag is removed before sending.
                if (!TextUtils.isEmpty(propsData.optString(FieldConstant.FIRST_START_TIME_ISCHECK.getName()))) {
                    propsData.remove(FieldConstant.FIRST_START_TIME_ISCHECK.getName());
                }
                //用户统计时候没有国家code就会赋予_geo_cty的值
                String registerCountry = propsData.optString(FieldConstant.__REG.getName());
                String geoCountry = EventDataManager.cacheUtils.getString("_geo_cty");
                // __reg is filled from the cached _geo_cty only when __reg is empty and the cache
                // returned a value; on this path only user_setonce records get the fallback, while
                // checkEventData applies it to every event.
                if (TextUtils.isEmpty(registerCountry) && geoCountry != null) {
                    propsData.put(FieldConstant.__REG.getName(), geoCountry);
                }
            }
            //去除是否为sdk事件的判断字段
            propsData.remove(FieldConstant.IS_SDK.getName());
            //一些固有字段的校验处理
            jsonObject.remove(FieldConstant.ELAPSED_REALTIME.getName());
            //一些固有字段的校验处理
            jsonObject.remove(FieldConstant.SDK_TIME_ISCHECK.getName());
            //一些固有字段的校验处理
            jsonObject.put(FieldConstant.__DATA_STATUS.getName(), 2);
            //校准后的当前时间（秒）
            long currentTime = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime()) / 1000;
            // Unlike events, each user record gets its own send time in seconds, taken when the
            // record is prepared.
            jsonObject.put(FieldConstant.__SDK_SEND_TIME.getName(), currentTime);
            // The sign is the MD5 of app id, send time and none id joined by '#'; for example app
            // id a1, time 9030 and none id n7 give the input "a1#9030#n7", and a missing field
            // adds an empty string.
            String signStr = jsonObject.optString(FieldConstant.__APPID.getName()) + "#"
                    + currentTime + "#"
                    + jsonObject.optString(FieldConstant.__NONE_ID.getName());
            String signEncrypt = EncryptUtils.encryptMD5(signStr);
            jsonObject.put(FieldConstant.SIGN.getName(), signEncrypt);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return "";
    }

    /**
     * 校准数据中的个别数据格式（如果需要），数据统一处理，拼接sign，_app_id，_none_id等
     *
     * @param json 查询出的history字段的jsonString数据
     * @param sendTime 发送时间（秒）
     */
    private static String checkEventData(String json, long sendTime) {
        try {
            // Rebuilds one stored event for the batch and returns its JSON text, or an empty
            // string when any step throws, such as on invalid JSON or a non-numeric elapsed time.
            JSONObject propsJSon = new JSONObject(json);
            if (TextUtils.isEmpty(propsJSon.optString(FieldConstant.__FID.getName()))) {
                String fid = EventDataManager.cacheUtils.getString("__fid");
                if (!TextUtils.isEmpty(fid)) {
                    propsJSon.put(FieldConstant.__FID.getName(), fid);
                    LogUtils.d(" => Get  __FID: " + fid);
                } else {
                    propsJSon.put(FieldConstant.__FID.getName(), "");
                    LogUtils.d(" => Get  __FID: ");
                }
            }
            // Same correction as in checkUserData; it must run before the elapsed-time field is
            // removed below.
            if ("0".equals(propsJSon.optString(FieldConstant.SDK_TIME_ISCHECK.getName()))) {
                long tempTime = Long.parseLong(propsJSon.optString(FieldConstant.ELAPSED_REALTIME.getName()))
                        - TimeCalibrationUtil.mCalibrationSystemElapsedRealtime + TimeCalibrationUtil.mCalibrationTime;
                propsJSon.put(FieldConstant.__EVENT_TIME.getName(), tempTime / 1000);
                propsJSon.put(FieldConstant.__EVENT_MS.getName(), tempTime);
            }
            //从SP读取活跃天数写入数据
            int activiteDays = EventDataManager.cacheUtils.getInt("__activite_days_count");
            // The active-day count is read at send time, so events carry the count current when
            // the batch goes out rather than when they were saved.
            propsJSon.put(FieldConstant.__ACTIVITE_DAYS.getName(), activiteDays);
            LogUtils.d(" => Get __ACTIVITE_DAYS: " + activiteDays);

            /**
             * __first_start_time的校验：__first_start_time_ischeck不为1时，
             * 优先使用SP中保存的首次启动时间，不存在则使用校准后的事件时间
             */
            String firstStartState = propsJSon.optString(FieldConstant.FIRST_START_TIME_ISCHECK.getName());
            // Unlike the user path, a missing flag also counts as not "1" here, so events without
            // it still get __first_start_time.
            if (!"1".equals(firstStartState)) {
                //先看存储中有没有，存在则直接使用这个字段作为首次启动时间，不存在再按其他情况赋值
                long firstStartTime = EventDataManager.cacheUtils.getLong("__first_start_time");
                // -1 from the cache is treated as no stored value; a stored value, such as one
                // cached while a user_setonce record was sent, takes priority over the event's own
                // time.
                if (firstStartTime != -1) {
                    propsJSon.put(FieldConstant.__FIRST_START_TIME.getName(), firstStartTime);
                } else {
                    // Otherwise the event's own calibrated time in seconds is used, and it is not
                    // cached.
                    long tempTime = Long.parseLong(propsJSon.optString(FieldConstant.ELAPSED_REALTIME.getName()))
                            - TimeCalibrationUtil.mCalibrationSystemElapsedRealtime + TimeCalibrationUtil.mCalibrationTime;
                    propsJSon.put(FieldConstant.__FIRST_START_TIME.getName(), tempTime / 1000);
                }
            }
            //用户统计时候没有国家code就会赋予_geo_cty的值
            String registerCountry = propsJSon.optString(FieldConstant.__REG.getName());
            String geoCountry = EventDataManager.cacheUtils.getString("_geo_cty");
            // Every event gets the _geo_cty fallback when its __reg is empty.
            if (TextUtils.isEmpty(registerCountry) && geoCountry != null) {
                propsJSon.put(FieldConstant.__REG.getName(), geoCountry);
            }

            //一些固有字段的校验处理
            propsJSon.put(FieldConstant.__DATA_STATUS.getName(), 2);
            propsJSon.remove(FieldConstant.SDK_TIME_ISCHECK.getName());
            propsJSon.remove(FieldConstant.ELAPSED_REALTIME.getName());
            propsJSon.remove(FieldConstant.FIRST_START_TIME_ISCHECK.getName());
            // sendTime is shared by the whole batch and also feeds the sign below, in the same app
            // id#time#none id format as user records.
            propsJSon.put(FieldConstant.__SDK_SEND_TIME.getName(), sendTime);
            String signStr = propsJSon.optString(FieldConstant.__APPID.getName()) + "#"
                    + sendTime + "#"
                    + propsJSon.optString(FieldConstant.__NONE_ID.getName());
            String signEncrypt = EncryptUtils.encryptMD5(signStr);
            propsJSon.put(FieldConstant.SIGN.getName(), signEncrypt);
            return propsJSon.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        return "";
    }

    /**
     * sendUserDataToServer 发送用户数据到服务器，并根据请求成功与否删除历史记录或恢复待发送状态
     *
     * @param userDataUrl 用户数据请求接口url
     * @param sendMessages 用户数据
     * @param historyId 缓存数据表ID，用于操作删除
     */
    private static void sendUserDataToServer(final String userDataUrl, final String sendMessages, int historyId) {
        // The row is set to state 1 before posting and stays there until one of the callbacks
        // deletes it or sets it back to 0.
        final String userId = String.valueOf(historyId);
        try {
            //修改event_state 为1
            updateUserEventState(userId, 1);
            LogUtils.d(" updateUserEventState to 1.");
            HttpUtils.post(userDataUrl, sendMessages, new XCallback() {
                @Override
                public void onResponse(Response response) {
                    // Deleting and then calling sendUserData drains the table one row per round
                    // trip, until no state-0 row is left or a guard stops it.
                    LogUtils.d(" onResponse send user data is success! url: " + userDataUrl + ", delete historyId: " + userId);
                    deleteUserData(userId);
                    //成功发送后继续发送下一条
                    sendUserData();
                }

                @Override
                public void onFailure(Response response, int code, String message) {
                    LogUtils.d(" onFailure  is send user data responseCode: " + response.responseCode);
                    // A failure callback that still reports a 2xx code counts as delivered and the
                    // row is deleted; any other code returns the row to state 0 for a later run.
                    if (response.responseCode >= 200 && response.responseCode < 300) {
                        deleteUserData(userId);
                        LogUtils.d(" send user data is success! url: " + userDataUrl + ", delete historyId: " + userId);
                    } else {
                        //发送网络失败将event_state 改回为0
                        updateUserEventState(userId, 0);
                    }
                    // Recording happens only on this failure path; saveResponseCode skips 200, so
                    // for example 204 or 500 is stored.
                    saveResponseCode(userDataUrl, response.responseCode);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * sendEventData 发送事件数据到服务器，并根据请求成功与否删除历史记录或恢复待发送状态
     *
     * @param eventDataUrl 事件数据请求接口url
     * @param event 事件数据
     * @param historyId 缓存数据表ID，用于操作删除
     */
    private static void sendEventData(final String eventDataUrl, final String event, final String historyId) {
        // Same flow as sendUserDataToServer but for a whole batch: historyId is a comma list such
        // as "3,4,5", so the state update and the delete act on all rows of the batch together.
        try {
            //修改event_state 为1
            updateEventState(historyId, 1);
            LogUtils.d(" sendEventData updateEventState to 1. ");
            HttpUtils.post(eventDataUrl, event, new XCallback() {
                @Override
                public void onResponse(Response response) {
                    LogUtils.d(" sendEventData success! url: " + eventDataUrl + ", delete historyId: " + historyId);
                    // Calling sendEventData again right away sends the next batch without waiting
                    // for the timer.
                    deleteEventData(historyId);
                    //成功发送后继续发送下一批
                    sendEventData();
                }

                @Override
                public void onFailure(Response response, int code, String message) {
                    LogUtils.d(" sendEventData onFailure responseCode: " + response.responseCode);
                    // Same 2xx rule as for user rows: delivered batches are deleted, others go
                    // back to state 0.
                    if (response.responseCode >= 200 && response.responseCode < 300) {
                        deleteEventData(historyId);
                        LogUtils.d(" sendEventData success! url: " + eventDataUrl + ", delete historyId: " + historyId);
                    } else {
                        //发送网络失败将event_state 改回为0
                        updateEventState(historyId, 0);
                    }
                    saveResponseCode(eventDataUrl, response.responseCode);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * saveResponseCode 将200与4000以外的返回码按url保存到缓存中
     *
     * @param url 请求的url
     * @param code 请求的返回码
     */
    private synchronized static void saveResponseCode(String url, int code) {
        LogUtils.d(" url: " + url + " ,responseCode: " + code);
        if (EventDataManager.cacheUtils == null) {
            LogUtils.d(" cacheUtils is null.");
            return;
        }
        if (code == 4000 || code == 200) {
            return;
        }
        // The cached map is read, changed and written back as a whole; the class lock held by this
        // synchronized static method keeps two calls from interleaving that read-modify-write.
        HashMap<String, String> ucMap = (HashMap<String, String>) EventDataManager.cacheUtils.getObject("send_url_code");
        // A missing cache entry starts a new map.
        if (ucMap == null) {
            ucMap = new HashMap<>();
        }
        if (ucMap != null) {
            if (ucMap.containsKey(url)) {
                // Codes append per url with '|'; a url that fails with 500 and then 404 ends as
                // "500|404".
                ucMap.put(url, ucMap.get(url) + "|" + code);
            } else {
                ucMap.put(url, code + "");
            }
        }
        EventDataManager.cacheUtils.putObject("send_url_code", ucMap);
    }

    /**
     * 检查事件数据库中当前数据是否达到缓存量,是则(true)可以发送到服务器，否则(false)不发送数据到服务器，继续累积数据到DB
     *
     * @return
     */
    public static boolean hasEventsDatabaseToMountNum() {
        if (mEventDataDBHelper == null) {
            return false;
        }
        SQLiteDatabase mWritableDatabase = mEventDataDBHelper.getWritableDatabase();
        // Every row is counted, including rows at state 1 in an outstanding request.
        Cursor rawQuery = mWritableDatabase.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        int eventCount = rawQuery.getCount();
        rawQuery.close();
        LogUtils.d("event DB count: " + eventCount);
        // With mountNum 20, a count of 20 returns true and 19 returns false.
        if (eventCount >= EventDataManager.mountNum) {
            LogUtils.d("event has " + eventCount + " greater than or equal to " + EventDataManager.mountNum + " data, can be send event data to server.");
            return true;
        } else {
            LogUtils.d("event has " + eventCount + " data Less than " + EventDataManager.mountNum + " data, not send event data to server.");
            return false;
        }
    }

    /**
     * @param id 缓存数据表ID，用于操作删除
     */
    public static void deleteEventData(String id) {
        if (mEventDataDBHelper == null) {
            LogUtils.e(" mEventDataDBHelper is null，delete is error!");
            return;
        }
        try {
            SQLiteDatabase mWritableDatabase = mEventDataDBHelper.getWritableDatabase();
            // id is placed into IN(...) as given, so it may be one id or a comma list such as
            // "3,4,5"; errors are logged and swallowed.
            mWritableDatabase.execSQL("DELETE FROM " + TABLE_NAME + " WHERE id IN(" + id + ")");
            LogUtils.d("delete id: " + id + " to DB.");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * @param id 缓存数据表ID，用于操作删除
     */
    public static void deleteUserData(String id) {
        if (mUserDataDBHelper == null) {
            LogUtils.e("mUserDataDBHelper is null， delete is error!");
            return;
        }
        try {
            SQLiteDatabase mWritableDatabase = mUserDataDBHelper.getWritableDatabase();
            // Same as deleteEventData, for the user table; sendUserData passes a single id.
            mWritableDatabase.execSQL("DELETE FROM " + USER_TABLE_NAME + " WHERE id IN(" + id + ")");
            LogUtils.d("delete id: " + id + " to DB.");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * State 1 marks rows in an outstanding request and 0 makes them eligible again; unlike the
     * delete methods, SQL errors here are not caught and reach the caller.
     */
    public static void updateEventState(String id, int state) {
        if (mEventDataDBHelper == null) {
            LogUtils.d("EventDataDBHelper is null, update is error!");
            return;
        }
        SQLiteDatabase mWritableDatabase = mEventDataDBHelper.getWritableDatabase();
        mWritableDatabase.execSQL("UPDATE " + TABLE_NAME + " SET event_state = " + state + " WHERE id IN(" + id + ")");
    }

    /**
     * Same state rule as updateEventState, applied to the user table.
     */
    public static void updateUserEventState(String id, int state) {
        if (mUserDataDBHelper == null) {
            LogUtils.e("UserDataDBHelper is null,update is error!");
            return;
        }
        SQLiteDatabase mWritableDatabase = mUserDataDBHelper.getWritableDatabase();
        mWritableDatabase.execSQL("UPDATE " + USER_TABLE_NAME + " SET event_state = " + state + " WHERE id IN(" + id + ")");
    }
}
