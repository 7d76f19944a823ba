/*
 * Static helpers for an event-reporting SDK that share EventDataManager's context, URLs, version
 * code and cacheUtils store. getFid posts a signed JSON request and caches the returned fid under
 * "__fid", which getFid(), isFid and sendResultCode later read; getGeo caches a country the same
 * way. Other helpers diff user properties against a cached map, merge property maps into JSON,
 * gzip payloads, test number formats and keep day-based counters in the cache. getFid(), isFid,
 * isGeo and isFirstTimeEveryDay check cacheUtils for null; contrastUserMap, addSessionId,
 * activiteDays and isFirstStartApp do not.
 */
package com.zenratra.sdk.dataacqu;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;

import biz2.Geo;

import com.zenratra.sdk.dataacqu.listener.GetFidCallBack;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDataUtils {

    /**
     * Request state for getFid: set to -1 when a request starts and to 0 when the callbacks handle
     * a failure, a non-200 code, a success or an exception.
     */
    public static int getFidStatus;

    /**
     * 获取 Fid
     */
    public static void getFid(String timestamp, String appId, String did, String bid, String fid, final GetFidCallBack mGetFidCallBack) {
        // The body carries the ids passed in, a platform value of "1", the package name when a
        // context is known, the SDK version and the app version code.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("platform", "1");
        map.put("did", did);
        map.put("bid", bid);
        map.put("fid", fid);
        if (EventDataManager.mContext != null) {
            map.put("pkg_name", AppUtils.getPackageName(EventDataManager.mContext));
        }
        map.put("sdk_version", "2.3.1");
        map.put("current_version", EventDataManager.versionCode);

        JSONObject jsonObject = new JSONObject(map);

        String app_version = EventDataManager.versionCode;
        // A fresh random UUID per request, so two requests with the same timestamp still sign
        // differently.
        String nonce = UUID.randomUUID().toString();
        String encrypt_body_md5 = EncryptUtils.encryptMD5(jsonObject.toString());
        // The signature input joins app version, nonce, timestamp and the MD5 of the exact body
        // string with a fixed separator character; the body must be sent exactly as
        // jsonObject.toString() produced it, or x-sign no longer corresponds to it.
        String sha1 = app_version + "\u2063" + nonce + "\u2063" + timestamp + "\u2063" + encrypt_body_md5;
        String encrypt_sha1 = EncryptUtils.encryptToSHA(sha1);

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("x-timestamp", timestamp);
        headerMap.put("x-app-version", app_version);
        headerMap.put("x-nonce", nonce);//随机字符串
        headerMap.put("x-sign", encrypt_sha1);
        headerMap.put("content-type", "application/json;charset=UTF-8");

        getFidStatus = -1;
        // The result arrives through the HttpUtils callback; when mGetFidCallBack is null only the
        // cache and getFidStatus change.
        HttpUtils.post(EventDataManager.loginUrl, headerMap, jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                LogUtils.d("onFailure: " + throwable.getMessage());
                getFidStatus = 0;
                if (mGetFidCallBack != null) {
                    mGetFidCallBack.onFailed(throwable.getMessage());
                }
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A parse error, or a response without a data object, is reported as a
                    // failure below.
                    String result = new String(response.responseContent, "utf-8");
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // Only code "200" with a non-empty fid that is not the literal text "null"
                    // counts as success; the fid is cached before onSuccess, so a caller reading
                    // getFid() inside the callback already sees it.
                    if ("200".equals(code)) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        String fid = obj.optString("fid");
                        if (!TextUtils.isEmpty(fid) && !"null".equalsIgnoreCase(fid)) {
                            EventDataManager.cacheUtils.putString("__fid", fid);
                            LogUtils.d(" onResponse: code: " + code + " fid: " + fid);
                            if (mGetFidCallBack != null) {
                                mGetFidCallBack.onSuccess(fid);
                            }
                        } else {
                            if (mGetFidCallBack != null) {
                                mGetFidCallBack.onFailed("errorCode: " + response.errorCode + " error: " + response.errorMsg);
                            }
                            return;
                        }

                    } else {
                        LogUtils.d("onResponse: code: " + code + " msg: " + response.errorMsg);
                        if (mGetFidCallBack != null) {
                            mGetFidCallBack.onFailed("errorCode: " + response.errorCode + " error: " + response.errorMsg);
                        }
                    }
                    getFidStatus = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                    getFidStatus = 0;
                    if (mGetFidCallBack != null) {
                        mGetFidCallBack.onFailed(e.getMessage());
                    }
                }

            }
        });
    }


    /**
     * 判断日期是否为同一天
     */
    public static boolean isSameData(String oldTime, String nowTime) {
        try {
            Calendar oldData = Calendar.getInstance();
            Calendar nowData = Calendar.getInstance();
            // Each value is formatted and parsed back with the same pattern, which drops
            // milliseconds; the day comparison then uses the default time zone.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            // Inputs are epoch seconds as decimal strings, e.g. "1000" becomes 1,000,000 ms; a
            // non-numeric string throws and the method returns false.
            Long timeData1 = new Long(oldTime);
            Long timeData2 = new Long(nowTime);
            Date date1 = sdf1.parse(sdf1.format(timeData1 * 1000));
            Date date2 = sdf2.parse(sdf2.format(timeData2 * 1000));
            oldData.setTime(date1);
            nowData.setTime(date2);
            return isSameDay(oldData, nowData);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same day means same era, year and day-of-year; a null calendar gives false.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                    cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } else {
            return false;
        }
    }


    /**
     * 发送分析结果码
     */
    public static void sendResultCode(String testCode, String channel) {

        try {
            // Query values are appended as given, and the fid comes from the cache, which is an
            // empty string when cacheUtils is null.
            String url = EventDataManager.resultCodeUrl + "?p=1&c=" + channel + "&u=" + testCode + "&sdkv=2.3.1"
                    + "&appv=" + EventDataManager.versionCode + "&fid=" + EventDataUtils.getFid();
            LogUtils.d(" sendResultCode url: " + url);
            // The response is only logged; neither callback retries or reports back to the caller.
            HttpUtils.get(url, new Callback() {
                @Override
                public void onFailure(Request request, IOException throwable) {
                    LogUtils.d(" sendEventResultCode onFailure!");
                }

                @Override
                public void onResponse(Response response) {
                    LogUtils.d(" sendResultCode onResponse success: " + response.responseCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }


    /**
     * map的key全部转化为 小写
     */
    public static Map<String, Object> getKeyLowercaseMap(Map<String, Object> sourceMap) {
        // Builds a new map: keys that differ only in case, such as "Name" and "name", collapse
        // into one entry, and which value survives depends on the source map's iteration order. An
        // empty source gives an empty map.
        Map<String, Object> targetMap = new HashMap<>();
        if (sourceMap.size() > 0) {
            for (Map.Entry<String, Object> entry : sourceMap.entrySet()) {
                targetMap.put(entry.getKey().toLowerCase(), entry.getValue());
            }
        } else {
            LogUtils.d(" getKeyLowercaseMap is null.");
        }

        return targetMap;
    }

    /**
     * 对比用户属性，返回新增或有变化的属性，并更新缓存
     */
    public static synchronized Map<String, Object> contrastUserMap(Map<String, Object> userMap) {
        LogUtils.d("contrastUserMap: " + userMap.toString());
        // An empty map is returned as is, without touching the cache.
        if (userMap.size() <= 0) {
            return userMap;
        }
        // The cached map holds the last value seen for each user property, so a key is reported
        // only when it is new or its value is no longer equal. For example, cache {a=1, b=2} and
        // input {a=1, b=3, c=4} return {b=3, c=4} and store {a=1, b=3, c=4}.
        HashMap<String, Object> lastUserFieldsMap = (HashMap<String, Object>) EventDataManager.cacheUtils.getSerializable("dataacqu_user_custom_prop");
        boolean isChanged = false;
        Map<String, Object> resultMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : userMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // With nothing cached, the first entry creates the map; later entries then take the
            // new-key branch, so every input entry is returned.
            if (lastUserFieldsMap == null) {
                LogUtils.d("lastUserFieldsMap is null");
                lastUserFieldsMap = new HashMap<>();
                lastUserFieldsMap.put(key, value);
                resultMap.put(key, value);
            } else if (lastUserFieldsMap.containsKey(key)) {
                if (value.equals(lastUserFieldsMap.get(key))) {
                    continue;
                }
                LogUtils.d("user fields has change");
                resultMap.put(key, value);
                lastUserFieldsMap.put(key, value);
            } else {
                LogUtils.d("add new user field");
                resultMap.put(key, value);
                lastUserFieldsMap.put(key, value);
            }
            isChanged = true;
        }
        // The cache is written only when at least one entry was new or changed.
        if (isChanged) {
            EventDataManager.cacheUtils.putSerializable("dataacqu_user_custom_prop", lastUserFieldsMap);
        }
        LogUtils.d(" result: " + resultMap.toString());
        return resultMap;
    }


    /**
     * 将自定义数据 和 预设参数 合成一个json
     */
    public static String combinJson(Map<String, Object> presetProperties, Map<String, Object> properties) {
        // Preset properties form the top level and custom ones nest under "props", so a preset key
        // named "props" is overwritten. For example, preset {os=1} and custom {x=2} give an object
        // with os 1 and props holding x 2. On error the result is an empty string.
        JSONObject presetPropertiesJsonObject = new JSONObject(presetProperties);
        JSONObject propertiesJsonObject = new JSONObject(properties);
        JSONObject jsonObjectAll = presetPropertiesJsonObject;
        try {
            jsonObjectAll.put("props", propertiesJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            return "";
        }
        return jsonObjectAll.toString();
    }

    /**
     * json 转 map
     */
    public static Map<String, Object> josnToMap(String jsonString) {
        // Only top-level keys are copied; nested values stay as org.json objects such as
        // JSONObject or JSONArray. Invalid JSON yields an empty map instead of an exception.
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            Object value = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.get(key);
                result.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" josnToMap is Exception: " + e.getMessage());
        }
        return result;
    }

    /**
     * 压缩
     */
    public static byte[] enCodeData(String eventData) {
        // Gzips the string's bytes in the platform default charset, with the output buffer sized
        // at the input length to start; returns null if writing fails.
        byte[] out = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(eventData.getBytes().length);
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(byteOut);
            gzip.write(eventData.getBytes());
            // close() writes the gzip trailer, so toByteArray must come after it or the output is
            // incomplete.
            gzip.close();
            out = byteOut.toByteArray();
            byteOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 判断是否是double类型
     */
    public static boolean isDouble(String str) {
        boolean result = false;
        // Digits, then an optional dot, optional digits and an optional d or D: "12.5d" and "3."
        // match, while "-1", ".5" and "1e3" do not.
        Pattern pattn = Pattern.compile("[0-9]+[.]{0,1}[0-9]*[dD]{0,1}");
        Matcher mc = pattn.matcher(str);
        result = mc.matches();
        if (!result) {
            return false;
        }
        return true;
    }

    /*----------------------------------- 判断类型 ----------------------------------------*/

    // 严格判断
    public static boolean isNumeric(String str) {
        // Null or blank input is rejected first, so the pattern only has to accept ASCII digits:
        // "007" passes, while " 7" and "-1" fail.
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    // 增强版
    public static boolean isNumericPro(String str) {
        // Parses with BigDecimal first, then checks its canonical text: "+5" becomes "5" and
        // passes, "-1.50" passes, "1e-2" becomes "0.01" and passes, while "1e3" becomes "1E+3" and
        // fails the pattern. Null or non-numeric text throws and returns false.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        String bigStr;
        try {
            bigStr = new BigDecimal(str).toString();
        } catch (Exception e) {
            return false;//异常 说明包含非数字。
        }
        Matcher isNum = pattern.matcher(bigStr); // matcher是全匹配
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    //=====================================Geo===================================================

    public static void getGeo() {
        // The response body is a protobuf Geo.Response; its country is stored under "_geo_cty",
        // which isGeo checks. A failed request or parse is only logged, leaving any earlier value
        // in place.
        HttpUtils.get(EventDataManager.geoUrl, new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                LogUtils.e(" geo update onFailure: " + throwable.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    Geo.Response obj = Geo.Response.parseFrom(response.responseContent);
                    String cty = obj.getCty();
                    EventDataManager.cacheUtils.put("_geo_cty", cty);
                    LogUtils.d(" geo update onSuccess! country: " + cty);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean isGeo() {
        if (EventDataManager.cacheUtils == null)
            return false;
        return EventDataManager.cacheUtils.getString("_geo_cty") != null;
    }

    //=====================================FID===================================================

    public static String getFid() {
        // Returns an empty string when the cache is not ready yet; sendResultCode puts this value
        // straight into its URL.
        if (EventDataManager.cacheUtils == null)
            return "";
        else
            return EventDataManager.cacheUtils.getString("__fid");
    }

    public static boolean isFid() {
        if (EventDataManager.cacheUtils == null)
            return false;
        // A missing fid and an empty one both count as not present.
        return !TextUtils.isEmpty(EventDataManager.cacheUtils.getString("__fid"));
    }

    //=====================================是否是一天中的第一次启动===================================================

    public static boolean isFirstTimeEveryDay() {
        // Compares year * 1000 + day-of-year. With 2024040 stored, 2024041 (and 2025001) returns
        // true and is stored; 2024040 again returns false. The first ever call stores the day and
        // returns true, and so does any exception.
        try {
            if (EventDataManager.cacheUtils == null) {
                LogUtils.d("isFirstTimeEveryDay cacheUtils is null.");
                return false;
            }
            // -1 is the default for a missing key and marks the first call.
            int time = EventDataManager.cacheUtils.getInt("__isFirstTimeEveryDay", -1);
            long currTime = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime());
            // Dividing by 1000 and multiplying back drops milliseconds before the calendar fields
            // are read.
            long reportTime = currTime / 1000;
            Date date = new Date();
            date.setTime(reportTime * 1000);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int curr = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);

            if (time == -1) {
                EventDataManager.cacheUtils.putInt("__isFirstTimeEveryDay", curr);
            } else if (curr <= time) {
                return false;
            } else {
                EventDataManager.cacheUtils.putInt("__isFirstTimeEveryDay", curr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        return true;
    }

    //=====================================Session===================================================

    public static synchronized long addSessionId(String name) {
        // Per-name counter kept in the cache and synchronized so concurrent calls do not reuse a
        // value: a stored 5 returns and stores 6, and a stored -1 starts the counter at 1.
        long sessionId = 1;
        long lastSessionId = EventDataManager.cacheUtils.getLong(name);
        if (lastSessionId != -1) {
            sessionId = lastSessionId;
            sessionId++;
            EventDataManager.cacheUtils.putLong(name, sessionId);
        } else {
            EventDataManager.cacheUtils.putLong(name, sessionId);
        }
        LogUtils.d("addSessionId " + name + ":" + sessionId);
        return sessionId;
    }

    /**
     * 当前累计日历天
     */
    public static int activiteDays() {
        int days = 0;
        int time = EventDataManager.cacheUtils.getInt("__activite_days", -1);
        long currTime = TimeCalibrationUtil.getTime(SystemClock.elapsedRealtime());
        long reportTime = currTime / 1000;
        Date date = new Date();
        date.setTime(reportTime * 1000);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Year and day-of-year, so a day in a new year is later than any day of the old one.
        int curr = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);

        // A later day than the stored one adds 1 to the count and records the day; e.g. count 3
        // with stored day 2024040 and today 2024041 returns 4. On the first call the count starts
        // from a stored positive count or from 0, so it becomes that plus one or 1.
        if (time == -1 || curr > time) {
            if (EventDataManager.cacheUtils.getInt("__activite_days_count") > 0) {
                days = EventDataManager.cacheUtils.getInt("__activite_days_count");
            }
            days++;
            EventDataManager.cacheUtils.putInt("__activite_days_count", days);
            EventDataManager.cacheUtils.putInt("__activite_days", curr);
        } else if (curr <= time) {
            days = EventDataManager.cacheUtils.getInt("__activite_days_count");
        }
        return days;
    }

    public static String getAssetsJson(Application application, String fileName) {
        // Lines are joined without their line breaks and decoded with the platform default
        // charset; a missing asset or read failure returns an empty string.
        String jsonString = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            AssetManager assetManager = application.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line = "";
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
            jsonString = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }


    public static boolean isFirstStartApp() {
        // True until some value is stored under "first_start_app"; this method never writes it.
        return EventDataManager.cacheUtils.getString("first_start_app") == null;
    }

    /**
     * 是否集成 OAID 库(MdidSdk)
     *
     * @return true，集成；false，未集成
     */
    public static boolean checkOaidClass() {
        try {
            // Detects the OAID library by trying to load its MdidSdk class by name.
            Class.forName("com.bun.miitmdid.core.MdidSdk");
            //得到该类
            return true;
        } catch (ClassNotFoundException e) {
            //没有找到该类
            return false;
        }
    }

    public static boolean isTestDeviceDebugModle(Context context) {
        // 已安装测试包且媒体音量为3时视为测试设备
        LogUtils.d("[isTestDeviceDebugModle] start check device modle");
        if (context == null) {
            return false;
        }
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            LogUtils.d("[isTestDeviceDebugModle] current = " + current);
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // the catch turns into false; the media volume must also be exactly 3.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.yifans.test.device", PackageManager.GET_UNINSTALLED_PACKAGES);
            boolean logMode = current == 3 && applicationInfo != null;
            LogUtils.d("[isTestDeviceDebugModle] Device has open debugModle: " + logMode);
            return logMode;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
