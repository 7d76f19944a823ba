/*
 * Tests the remote config and A/B layer. RemoteConfigManager.getConfig answers from the SDKAgent
 * values map or from the default, and records each key it reads in configStore. EwConfigSDK's
 * RemoteSource reads typed values from the FirebaseRemoteConfig values map. IxtafenABTest enrols
 * users in the tests described by the ABTest JSON. restart() empties the A/B state held in memory
 * while SharedPreferences remain, which lets the tests show that enrolments and admin overrides
 * survive a new process. Prefs writes are not seen immediately, so awaitPrefs and the event loop
 * poll for them.
 */
package config.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.config.util.JsonParser;
import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.R;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.activity.IABTestActivity;
import com.ixtafen.lib.config.activity.IIxtafenConfigActivity;
import com.ixtafen.remote_config.EwAnalyticsSDK;
import com.umeng.analytics.MobclickAgent;
import com.yifants.sdk.SDKAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.abtest.callback.ABValueCallback;
import app.analytics.event.AnalyticsManager2;
import mobile.sdk.core.SdkCore;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * AB is a format string in which %s appends further test objects after t1. Test t1 has two
     * plans for key p, v1 and v2, with appVer 0. maxABSize 1 allows only one test per user, and
     * museum_time is the only listened event.
     */
    private static final String AB = "{\"maxABSize\":1,\"listenEvent\":[\"museum_time\"],\"abList\":["
            + "{\"name\":\"t1\",\"desc\":\"d\",\"appVer\":0,\"data\":[{\"p\":\"v1\"},{\"p\":\"v2\"}]}%s]}";
    private Application app;

    /** A new process: the A/B state in memory is gone, prefs stay. */
    static void restart() {
        // Clears every in-memory A/B cache and PrefsCache's memory cache, so the next init has to
        // read its state back from prefs.
        IxtafenABTest.initialized.set(false);
        IxtafenABTest.initConfigSuccess = false;
        IxtafenABTest.abHistory.clear();
        IxtafenABTest.adminHistory.clear();
        IxtafenABTest.parameterCache.clear();
        IxtafenABTest.parameterHistory.clear();
        IxtafenABTest.abTestConfig.abList.clear();
        IxtafenABTest.abTestConfig.listenEvent = null;
        PrefsCache.memoryCache.clear();
    }

    static void awaitPrefs(String key, String part) throws InterruptedException {
        SharedPreferences prefs = PrefsCache.prefs;
        // Waits up to 100 × 50 ms, about 5 s, for the stored value to contain part; String.valueOf
        // turns a null into text instead of throwing.
        for (int i = 0; i < 100 && !String.valueOf(prefs.getString(key, "")).contains(part); i++) Thread.sleep(50);
        assertTrue(prefs.getString(key, "").contains(part));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // SdkCore is initialised with debug on before each test, the SDKAgent values and the
        // MobclickAgent call log are emptied, and restart() clears the A/B state.
        SdkCore.init(app);
        SdkCore.config.setDebug(true);
        SDKAgent.values.clear();
        MobclickAgent.calls.clear();
        restart();
    }

    @Test
    public void getConfigAnswersRemoteValueElseDefaultAndRecordsIt() {
        SDKAgent.values.put("k1", "v1");
        assertEquals("v1", RemoteConfigManager.getConfig("k1", "d"));
        // k2 is absent, so the default d is returned.
        assertEquals("d", RemoteConfigManager.getConfig("k2", "d"));
        // The finder shows that the read of k1 was recorded along with the value it answered.
        ParameterListFinder found = new ParameterListFinder("k1");
        assertEquals("v1", found.value);
    }

    @Test
    public void typedGettersUseActiveSourceAndFallBack() {
        List<String> seen = new ArrayList<>();
        EwAnalyticsSDK.setOnlineParamsListener((name, value) -> seen.add(name + ":" + value.getSource()));
        FirebaseRemoteConfig.values.put("n", "7");
        FirebaseRemoteConfig.values.put("bad", "x");
        EwConfigSDK.RemoteSource source = EwConfigSDK.INSTANCE.getRemoteSource();
        assertEquals(7, source.getIntValue("n", 3));
        // "bad" holds text that is not an int, so getIntValue falls back to 3.
        assertEquals(3, source.getIntValue("bad", 3));
        assertEquals(3L, source.getLongValue("missing", 3L));
        assertEquals("7", source.getStringValue("n", "[]"));
        assertEquals("[]", source.getStringValue("missing", "[]"));
        assertEquals("7", source.getOnlineParam("n"));
        // The listener hears each read with its source: the first read, for n, came from REMOTE
        // and the third, for missing, from STATIC.
        assertEquals("n:REMOTE", seen.get(0));
        assertEquals("missing:STATIC", seen.get(2));
        // Cleared so that later tests do not report into seen.
        EwConfigSDK.setOnParamsListener(null);
    }

    @Test
    public void newUserJoinsPlanThatSurvivesRestart() throws Exception {
        SDKAgent.values.put("ABTest", String.format(AB, ""));
        IxtafenABTest.init(app, true);
        // The first read of p enrols the new user, picking either v1 or v2.
        String value = RemoteConfigManager.getConfig("p", "d");
        assertTrue(value.equals("v1") || value.equals("v2"));
        // Plan letters follow data order, v1 being plan A and v2 plan B, so full is t1_A or t1_B.
        String full = "t1_" + (value.equals("v1") ? "A" : "B");
        assertEquals(full, AnalyticsManager2.userProperties.get("abtest"));
        awaitPrefs("ab_test_ab_history_v3", "t1");
        // The analytics event is recorded later than the read, so this loop waits up to 5 s for
        // it.
        for (int i = 0; i < 100 && MobclickAgent.calls.stream().noneMatch(c -> c.contains("用户数_")); i++) Thread.sleep(50);
        // The event's key is the test name and its text ends with the plan letter; substring(3)
        // drops the "t1_" prefix.
        assertTrue(MobclickAgent.calls.contains("onEventObject ABTest {t1=用户数_" + full.substring(3) + "}"));
        // After restarting, the stored plan answers p rather than a new random pick.
        restart();
        IxtafenABTest.init(app, true);
        assertEquals(value, RemoteConfigManager.getConfig("p", "d"));
        assertEquals(value, IxtafenABTest.getString("p", null));
    }

    @Test
    public void gatesKeepUserOutOfTooNewAndSurplusTests() {
        // t0 needs appVer 999, which makes it too new for the app, and t2 would be a second test
        // where maxABSize allows only 1.
        SDKAgent.values.put("ABTest", String.format(AB,
                ",{\"name\":\"t0\",\"appVer\":999,\"data\":[{\"q\":\"new\"}]},{\"name\":\"t2\",\"data\":[{\"r\":\"x\"}]}"));
        // r also has a remote value, yet t2 is still left without a history entry.
        SDKAgent.values.put("r", "remote");
        IxtafenABTest.init(app, true);
        RemoteConfigManager.getConfig("p", "d");
        assertFalse(IxtafenABTest.canTest("t0"));
        assertFalse(IxtafenABTest.canTest("t2"));
        assertEquals(1, IxtafenABTest.countValidTests());
        assertNull(IxtafenABTest.findHistory("t2"));
    }

    @Test
    public void listenerThatRemovesItselfLeavesTheOthersToHearTheEnrollment() {
        List<String> heard = new ArrayList<>();
        ABValueCallback once = new ABValueCallback() {
            @Override
            public void onValueSelected(ABValueInfo info) {
                heard.add("once " + info.name);
                // Removing itself while being notified must not cause other, which was added after
                // it, to be skipped.
                IxtafenABTest.removeOnABTestListener(this);
            }
        };
        ABValueCallback other = info -> heard.add("other " + info.name);
        IxtafenABTest.addOnABTestListener(once);
        IxtafenABTest.addOnABTestListener(other);
        try {
            SDKAgent.values.put("ABTest", "{\"maxABSize\":9,\"abList\":[{\"name\":\"t5\",\"appVer\":0,\"data\":[{\"s\":\"v1\"}]}]}");
            IxtafenABTest.init(app, true);
            assertEquals("v1", RemoteConfigManager.getConfig("s", "d"));
            assertEquals(Arrays.asList("once t5", "other t5"), heard);
        } finally {
            // Removed again in finally in case an assertion failed before the self-removal ran.
            IxtafenABTest.removeOnABTestListener(once);
            IxtafenABTest.removeOnABTestListener(other);
        }
    }

    @Test
    public void listenedEventGetsPlanFields() {
        SDKAgent.values.put("ABTest", String.format(AB, ""));
        IxtafenABTest.init(app, true);
        RemoteConfigManager.getConfig("p", "d");
        String letter = IxtafenABTest.getPlanName("t1");
        Map<String, Object> map = new HashMap<>();
        map.put("x", "1");
        IxtafenABTest.event("museum_time", map);
        // The listened event gains a companion field for x, named x_AB_t1, whose value is 1
        // followed by the plan letter, for example 1_A.
        assertEquals("1_" + letter, map.get("x_AB_t1"));
        Map<String, Object> other = new HashMap<>();
        other.put("x", "1");
        IxtafenABTest.event("other", other);
        // Events not named in listenEvent are left untouched.
        assertNull(other.get("x_AB_t1"));
    }

    @Test
    public void abScreenEditsOverrideThatSurvivesRestart() throws Exception {
        // maxABSize is raised to 2 so the user is enrolled in both t1 and t2.
        SDKAgent.values.put("ABTest", String.format(AB, ",{\"name\":\"t2\",\"data\":[{\"r\":\"x\"}]}").replace("\"maxABSize\":1", "\"maxABSize\":2"));
        IxtafenABTest.init(app, true);
        RemoteConfigManager.getConfig("p", "d");
        IABTestActivity activity = Robolectric.buildActivity(IABTestActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand so that the RecyclerView creates its child
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Rows follow the order of getAllTest, so t1's row may be either the first or the second.
        int row = IxtafenABTest.getAllTest().get(0).name.equals("t1") ? 0 : 1;
        RecyclerView parameters = list.getChildAt(row).findViewById(R.id.recyclerView);
        // Clicking the first parameter opens the edit dialog, and confirming it with v9 overrides
        // p at once.
        parameters.getChildAt(0).findViewById(R.id.llParameter).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.etData).setText("v9");
        ShadowDialog.getLatestDialog().findViewById(R.id.btConfirm).performClick();
        assertEquals("v9", IxtafenABTest.getString("p", null));
        ABParameterInfo r = new ABParameterInfo();
        r.key = "r";
        ABValueInfo t2 = new ABValueInfo("t2", "");
        // The other row is t2; saveParameter writes y for r directly, without the dialog.
        activity.saveParameter(t2, r, 1 - row, "y");
        // Both overrides must be in the admin history prefs before restart() clears memory, or the
        // reads after it would not find them.
        awaitPrefs("ab_test_admin_history", "\"y\"");
        awaitPrefs("ab_test_admin_history", "v9");
        restart();
        IxtafenABTest.init(app, true);
        // After the restart, admin overrides win over the enrolled plan.
        assertEquals("v9", IxtafenABTest.getString("p", null));
        assertEquals("y", IxtafenABTest.getString("r", null));
    }

    @Test
    public void configScreenListsKeysReadAndExpandsRow() {
        SDKAgent.values.put("IxtafenRateConfig", "{}");
        // Reading the key adds it to configStore, which the config screen lists.
        RemoteConfigManager.getConfig("IxtafenRateConfig", null);
        IIxtafenConfigActivity activity = Robolectric.buildActivity(IIxtafenConfigActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(RemoteConfigManager.configStore.parameters.size(), list.getAdapter().getItemCount());
        // Without an item animator, the expanded row is visible right after the next layout.
        list.setItemAnimator(null);
        View first = list.getChildAt(0);
        // Rows start collapsed; a click followed by a looper drain expands the first one.
        assertEquals(View.GONE, first.findViewById(R.id.llValue).getVisibility());
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1000, 2000);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.llValue).getVisibility());
    }

    @Test
    public void consoleRowAndConfigLogSwitchFollowState() {
        // With sourceIndex 0, the status shows this text and state 1.
        assertEquals("自动(奇讯|友盟|Firebase)", new RemoteConfigManager.RemoteConfigServiceStatus().onGetStatus().getContent());
        assertEquals(1, new RemoteConfigManager.RemoteConfigServiceStatus().onGetStatus().getState());
        // With sourceIndex 1, getValue ignores the SDKAgent value and returns the default, and the
        // status state becomes 2.
        RemoteConfigManager.sourceIndex = 1;
        SDKAgent.values.put("k", "v");
        assertEquals("d", ConfigReader.getValue("k", "d"));
        assertEquals(2, new RemoteConfigManager.RemoteConfigServiceStatus().onGetStatus().getState());
        // Set back to 0 so that other tests read through the default source.
        RemoteConfigManager.sourceIndex = 0;
        LogSwitchCallback logSwitch = new LogSwitchCallback();
        // onChange(false) turns config logging off in SdkCore's LogCat config, and onGet reports
        // the switch's current value.
        logSwitch.onChange(false);
        assertFalse(SdkCore.config.getLogCatConfig().configLog);
        logSwitch.onChange(true);
        assertTrue(logSwitch.onGet());
    }

    @Test
    public void conditionRulesCompareNumbersAndVersions() throws Exception {
        // $lt on version text: 1.1.9 passes, while the equal 1.2.0 fails.
        assertTrue(JsonParser.INSTANCE.matches(new JSONObject("{\"ver\":{\"$lt\":\"1.2.0\"}}"), k -> "1.1.9"));
        assertFalse(JsonParser.INSTANCE.matches(new JSONObject("{\"ver\":{\"$lt\":\"1.2.0\"}}"), k -> "1.2.0"));
        // $between includes its upper bound, so 5 matches [1,5].
        assertTrue(JsonParser.INSTANCE.matches(new JSONObject("{\"n\":{\"$between\":[1,5]}}"), k -> 5));
        // An empty $or matches nothing.
        assertFalse(JsonParser.INSTANCE.matches(new JSONObject("{\"$or\":[]}"), k -> 1));
        // A null actual value fails a numeric condition.
        assertFalse(JsonParser.INSTANCE.matches(new JSONObject("{\"n\":{\"$gt\":3}}"), k -> null));
        // A text condition holds when the actual text contains it.
        assertTrue(JsonParser.INSTANCE.matches(new JSONObject("{\"name\":{\"$contains\":\"bc\"}}"), k -> "abcd"));
        // A number against a text condition is no version: that comparison fails, the rest still counts.
        assertTrue(JsonParser.INSTANCE.matches(new JSONObject("{\"$or\":[{\"level\":{\"$gt\":\"3\"}},{\"ver\":{\"$lt\":\"1.2.0\"}}]}"),
                k -> k.equals("level") ? (Object) 5 : "1.1.9"));
    }

    /** The debug store's entry for a key. */
    static final class ParameterListFinder {
        /**
         * Holds the value of the last parameter whose key matches, or null when the key was never
         * read.
         */
        String value;

        ParameterListFinder(String key) {
            for (app.abtest.model.ParameterList.Parameter p : RemoteConfigManager.configStore.parameters) {
                if (p.key.equals(key)) value = p.value;
            }
        }
    }
}
