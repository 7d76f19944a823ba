/*
 * Static wrappers that pass ad events, app start, pause and resume, the A/B test id and the stage
 * mode to DeepEventHelper, plus a mapping from ad event names to int codes.
 */
package app.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.deep.data.DeepEventHelper;

public class EventTracker {
    /**
     * A null ad id or provider is sent to the helper as an empty string; adType is passed through
     * unchanged.
     */
    public static void trackAdEvent(@Nullable String adId, int eventCode, @Nullable String provider, String adType) {
        String id = adId == null ? "" : adId;
        String adProvider = provider == null ? "" : provider;
        DeepEventHelper.getInstance().eventAd(id, eventCode, adProvider, adType, null);
    }

    /**
     * Unknown names return -1. For example, adEventCode("ad_call", false) is 8, and "ad_show" is 4
     * whatever hasAd is. A null event throws NullPointerException, as any switch on a String does.
     */
    public static int adEventCode(String event, boolean hasAd) {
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
                // For these names hasAd picks 6 over 9; for ad_call the same flag picks 7
                // over 8.
                return hasAd ? 6 : 9;
            case "ad_call":
                return hasAd ? 7 : 8;
            default:
                return -1;
        }
    }

    /**
     * Sets debug mode, then calls init(ctx), then calls startApp on the instance, so getInstance()
     * is only reached after init.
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
