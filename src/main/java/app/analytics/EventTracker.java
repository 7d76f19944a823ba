package app.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.deep.data.DeepEventHelper;

public class EventTracker {
    /**
     * A null event or type is sent to the helper as an empty string; extra is passed through
     * unchanged.
     */
    public static void trackAdEvent(@Nullable String event, int priority, @Nullable String type, String extra) {
        String target = event == null ? "" : event;
        String adType = type == null ? "" : type;
        DeepEventHelper.getInstance().eventAd(target, priority, adType, extra, null);
    }

    /**
     * Maps an ad event name to its numeric code, and unknown names give -1. A null event throws,
     * because a switch on a String dereferences it.
     */
    public static int adEventCode(String event, boolean defaultCode) {
        switch (event) {
            case "ad_show":
                return 4;
            case "ad_ok":
            case "ad_cancel":
                return 2;
            case "ad_click":
                return 5;
            case "ad_btnshow":
            case "ad_load_fail":
            case "ad_load_start":
                // For these names defaultCode picks 6 over 9; for ad_call the same flag picks 7
                // over 8.
                return defaultCode ? 6 : 9;
            case "ad_call":
                return defaultCode ? 7 : 8;
            default:
                return -1;
        }
    }

    /**
     * The debug flag is set before init, and startApp runs only after init.
     */
    public static void startTracking(Context ctx, boolean isDebug) {
        DeepEventHelper.setDebug(isDebug);
        DeepEventHelper.init(ctx);
        DeepEventHelper.getInstance().startApp();
    }

    public static void pause() {
        DeepEventHelper.onPause();
    }

    public static void resume() {
        DeepEventHelper.onResume();
    }

    public static void setAbTest(@NonNull String testId) {
        DeepEventHelper.getInstance().setABTest(testId);
    }

    public static void setStageMode2(@NonNull String mode) {
        DeepEventHelper.getInstance().setStageMode(mode);
    }
}
