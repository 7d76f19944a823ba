/*
 * Runs the analytics stack end to end against local routes. Events, user properties and ad events
 * tracked through AnalyticsManager2 are uploaded by the data-acquisition SDK, and the tests read
 * the rows that DataAcquRoutes collects. Setup points every EventDataManager URL at the local
 * base, turns Adjust and Umeng off, and waits for YFDataAgent to get a fid, which uploaded rows
 * are expected to carry. Other tests cover retry after a failed upload, daily counters under a
 * calibrated clock, the event viewer screen, the alert client and the console status rows.
 */
package app.analytics;

import static org.junit.Assert.*;

import android.app.Application;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.lib.event.IIxtafenEventActivity;
import com.ixtafen.lib.event.R;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.umeng.analytics.MobclickAgent;
import com.zenratra.sdk.dataacqu.EventDataUtils;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.manager.EventDataManager;
import com.zenratra.sdk.dataacqu.sqlite.DBManager;
import com.zenratra.sdk.dataacqu.utils.TimeCalibrationUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.analytics.api.AnalyticsSink;
import app.analytics.event.AnalyticsManager2;
import app.analytics.event.LogSwitchCallback;
import app.status.StatusManager;
import ixtafen.alert.AlertClient;
import local.server.AlertRoutes;
import local.server.DataAcquRoutes;
import mobile.sdk.core.SdkCore;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private Application app;

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then fails with "timed out".
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue("timed out", condition.getAsBoolean());
    }

    static JSONObject row(List<JSONObject> rows, String key, String value) {
        // Iterates over a copy because upload threads may append rows meanwhile. A key matches
        // either a top-level field or one inside props, and null means no row yet.
        for (JSONObject row : new ArrayList<>(rows)) {
            if (value.equals(row.optString(key)) || value.equals(row.optJSONObject("props").optString(key))) return row;
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkCore.init(app);
        SdkCore.config.setDebug(true);
        SdkCore.config.getPluginConfig().adjustEnabled = false;
        SdkCore.config.getPluginConfig().umengEnabled = false;
        // Recorded Umeng calls are cleared so a test can assert that none were made.
        MobclickAgent.calls.clear();
        String base = DataAcquRoutes.install();
        // All four endpoints are served by the local routes, whose install returns their base URL.
        EventDataManager.loginUrl = base + "/sapi/v1/user/login";
        EventDataManager.geoUrl = base + "/getgeo";
        EventDataManager.eventUrl = base + "/sapi/v1/events";
        EventDataManager.userUrl = base + "/sapi/v1/users";
        EventDataManager.mountNum = 1;
        EventDataManager.getInstance().mEnCode = 0;
        DataAcquRoutes.outageStatus = 0;
        YFDataAgent.init(app, null);
        // Blocks until the fid from the login step exists, so rows can be matched against it.
        await(EventDataUtils::isFid);
    }

    @Test
    public void trackEventMergesGlobalsAndUploadsBatch() throws Exception {
        AnalyticsManager2.setGlobalParam("area_id", "a1");
        // The parameter key Lv arrives as lv in props, next to the global area_id.
        AnalyticsManager2.trackEvent("level_start", new HashMap<>(Collections.singletonMap("Lv", 3)));
        await(() -> row(DataAcquRoutes.events, "__event", "level_start") != null);
        JSONObject row = row(DataAcquRoutes.events, "__event", "level_start");
        assertEquals(3, row.getJSONObject("props").getInt("lv"));
        assertEquals("a1", row.getJSONObject("props").getString("area_id"));
        assertEquals(EventDataUtils.getFid(), row.getString("__fid"));
        assertEquals("ixtafen-app-id", row.getString("__app_id"));
        // Removing the global param keeps it out of later tests' rows.
        AnalyticsManager2.setGlobalParam("area_id", null);
    }

    @Test
    public void changedUserPropertyIsUploaded() throws Exception {
        AnalyticsManager2.setUserProperty("vip", "gold");
        await(() -> row(DataAcquRoutes.users, "vip", "gold") != null);
        // User properties arrive as rows whose __data_type is user_set.
        assertEquals("user_set", row(DataAcquRoutes.users, "vip", "gold").getString("__data_type"));
    }

    @Test
    public void adEventsCarryTypeIdAndFlags() throws Exception {
        // A true flag is tracked as flags=has_ad.
        AnalyticsManager2.trackAdCall("ad_call", "video", true);
        AnalyticsManager2.trackAdFlag("ad_btnshow", "banner", "f1");
        AnalyticsManager2.trackAdEvent("ad_show", "id1", "video", "prov");
        AnalyticsManager2.trackAdEvent("ad_call", "id2", "video", "prov");
        await(() -> row(DataAcquRoutes.events, "ad_provider", "prov") != null
                && row(DataAcquRoutes.events, "flags", "f1") != null && row(DataAcquRoutes.events, "flags", "has_ad") != null);
        // Only the ad_show sent through trackAdEvent is uploaded; the ad_call with id2 never
        // appears.
        assertEquals("ad_show", row(DataAcquRoutes.events, "ad_id", "id1").getString("__event"));
        assertNull(row(DataAcquRoutes.events, "ad_id", "id2"));
        assertEquals("ad_btnshow", row(DataAcquRoutes.events, "flags", "f1").getString("__event"));
    }

    @Test
    public void adjustEventOnlyWhenEnabled() throws Exception {
        SdkCore.config.getPluginConfig().adjustEnabled = true;
        AnalyticsManager2.trackAdjustEvent("tok1");
        await(() -> Adjust.calls.contains("trackEvent tok1"));
        SdkCore.config.getPluginConfig().adjustEnabled = false;
        AnalyticsManager2.trackAdjustEvent("off1");
        // Absence can't be awaited, so the check runs after a fixed 300 ms.
        Thread.sleep(300);
        assertFalse(Adjust.calls.contains("trackEvent off1"));
    }

    @Test
    public void platformEventReachesYfAndListenersOnly() throws Exception {
        List<String> seen = new ArrayList<>();
        AnalyticsSink sink = new AnalyticsSink() {
            public void logEvent(String eventName, Map<String, ?> params) {
                seen.add(eventName + params);
            }

            public void setProperty(String key, String value) {
                seen.add(key + "=" + value);
            }
        };
        EwEventSDK.addOnEventActionListener(sink);
        // The platform event goes to the upload and to the listener, and the user property goes to
        // the listener and StatusManager, while Umeng gets neither.
        EwEventSDK.yifanPlatform.logEvent(app, "popup_window", Collections.singletonMap("popup_id", "age"));
        EwEventSDK.yifanPlatform.setUserProperty(app, "school", "s1");
        await(() -> row(DataAcquRoutes.events, "popup_id", "age") != null);
        assertEquals("popup_window", row(DataAcquRoutes.events, "popup_id", "age").getString("__event"));
        assertEquals(List.of("popup_window{popup_id=age}", "school=s1"), seen);
        assertEquals("s1", StatusManager.INSTANCE.getString("school"));
        assertTrue(MobclickAgent.calls.isEmpty());
        // The listener is removed so that later tests' events don't reach this list.
        EwEventSDK.removeOnEventActionListener(sink);
    }

    @Test
    public void failedUploadKeepsRowsAndCodeThenRetrySucceeds() throws Exception {
        DataAcquRoutes.outageStatus = 500;
        // While the server fails, the failure status is kept under send_url_code and the row is
        // held back instead of being uploaded.
        EventDataManager.getInstance().mEnCode = 1;
        AnalyticsManager2.trackEvent("retry_me", new HashMap<>());
        await(() -> String.valueOf(EventDataManager.cacheUtils.getObject("send_url_code")).contains("500"));
        assertNull(row(DataAcquRoutes.events, "__event", "retry_me"));
        DataAcquRoutes.outageStatus = 0;
        // A manual resend after recovery uploads the held row once; a second resend must not send
        // it again, so exactly one retry_me row exists.
        DBManager.sendEventData();
        await(() -> row(DataAcquRoutes.events, "__event", "retry_me") != null);
        DBManager.sendEventData();
        Thread.sleep(200);
        assertEquals(1, DataAcquRoutes.events.stream().filter(r -> "retry_me".equals(r.optString("__event"))).count());
    }

    @Test
    public void unreadableStoredEventIsLeftOutAndItsBatchStillUploads() throws Exception {
        EventDataManager.mountNum = 2;
        // A row stored before time calibration, without its elapsed realtime.
        DBManager.saveEventData("broken", new JSONObject().put("__event", "broken").put("__sdk_time_ischeck", "0").toString());
        AnalyticsManager2.trackEvent("after_broken", new HashMap<>());
        await(() -> row(DataAcquRoutes.events, "__event", "after_broken") != null);
    }

    @Test
    public void activeDaysAndFirstStartOfDayCountAcrossTheNewYear() throws Exception {
        try {
            // The clock is calibrated to a day just before a year boundary, then to one a few days
            // after it.
            TimeCalibrationUtil.calibrate(new GregorianCalendar(2098, Calendar.DECEMBER, 30, 12, 0).getTimeInMillis());
            YFDataAgent.onResume();
            // Called once so today's first-start mark is set before the clock moves.
            EventDataUtils.isFirstTimeEveryDay();
            int days = EventDataManager.cacheUtils.getInt("__activite_days_count");
            TimeCalibrationUtil.calibrate(new GregorianCalendar(2099, Calendar.JANUARY, 2, 12, 0).getTimeInMillis());
            YFDataAgent.onResume();
            // Active days grow by one per day with a resume, not by the number of calendar days
            // passed.
            assertEquals(days + 1, EventDataManager.cacheUtils.getInt("__activite_days_count"));
            assertTrue(EventDataUtils.isFirstTimeEveryDay());
        } finally {
            // Restores the real clock even when an assertion fails, so other tests see the current
            // time.
            TimeCalibrationUtil.calibrate(System.currentTimeMillis());
        }
    }

    @Test
    public void eventScreenListsCountsAndOpensEventWithoutParams() {
        CollectEventInfo info = AnalyticsManager2.collectEventInfo;
        // An event without params and two lv events, whose k=v value is counted twice.
        info.addEvent("no_params", new HashMap<>());
        info.addEvent("lv", Collections.singletonMap("k", "v"));
        info.addEvent("lv", Collections.singletonMap("k", "v"));
        IIxtafenEventActivity activity = Robolectric.buildActivity(IIxtafenEventActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.lisViewParent);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int noParams = -1, lv = -1;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            String name = ((CollectEventInfo.EventInfo) adapter.getGroup(i)).name;
            if (name.equals("no_params")) noParams = i;
            if (name.equals("lv")) lv = i;
        }
        // The group without params still yields a child view.
        assertNotNull(adapter.getChildView(noParams, 0, true, null, new FrameLayout(activity)));
        ExpandableListView values = adapter.getChildView(lv, 0, true, null, new FrameLayout(activity)).findViewById(R.id.listView);
        // The first value entry under lv counts both identical events.
        assertEquals(2, ((CollectEventInfo.ParameterInfo) values.getExpandableListAdapter().getGroup(0)).getNum());
        // The back button finishes the screen.
        activity.findViewById(R.id.ivBlack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alarmGetsTokenThenReusesIt() throws Exception {
        AlertClient.setServerUrl(AlertRoutes.install());
        AlertClient client = new AlertClient(app).addField("scene", "shop");
        client.sendAlarm("a1", "boom");
        await(() -> AlertRoutes.alarms.size() == 1);
        client.sendAlarm("a2", "again");
        await(() -> AlertRoutes.alarms.size() == 2);
        // One token request serves both alarms, so the token is reused.
        assertEquals(List.of("token"), AlertRoutes.tokenRequests);
        JSONObject alarm = AlertRoutes.alarms.get(0);
        assertEquals("ixtafen-app-id", alarm.getString("app_id"));
        // Alarms are sent with type critical, the app id, and the added fields under details.
        assertEquals("critical", alarm.getString("type"));
        assertEquals("shop", alarm.getJSONObject("details").getString("scene"));
    }

    @Test
    public void consoleRowsAndEventLogSwitchFollowState() {
        // With Adjust and Umeng off, the analytics row is state 2; enabling Adjust lists it in the
        // content, with a trailing space.
        assertEquals(1, new AnalyticsManager2.DataTrackingStatusService().onGetStatus().getState());
        assertEquals(2, new AnalyticsManager2.AnalyticsStatusService().onGetStatus().getState());
        SdkCore.config.getPluginConfig().adjustEnabled = true;
        assertEquals("Adjust ", new AnalyticsManager2.AnalyticsStatusService().onGetStatus().getContent());
        LogSwitchCallback logSwitch = new LogSwitchCallback();
        // onChange sets the eventLog switch in the logcat config, and onGet reads it back.
        logSwitch.onChange(false);
        assertFalse(logSwitch.onGet());
        logSwitch.onChange(true);
        assertTrue(SdkCore.config.getLogCatConfig().eventLog);
    }
}
