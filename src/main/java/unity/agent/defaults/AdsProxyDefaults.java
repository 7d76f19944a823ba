/*
 * Gives fallback behaviour for the Unity ads proxy: every availability check answers false, show
 * and hide calls do nothing, and banner height is 0 whatever realHeight says.
 */
package unity.agent.defaults;

import android.app.Activity;

import androidx.annotation.AnyThread;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.data.UnityAgentAdsData;
import com.ew.unity.android.proxy.AdsProxy;

public final class AdsProxyDefaults {

    @AnyThread
    public static boolean hasInterstitial(AdsProxy proxy, Activity activity) {
        return false;
    }

    @AnyThread
    public static boolean hasBanner(AdsProxy proxy, Activity activity) {
        return false;
    }

    @AnyThread
    public static boolean hasIncentiveVideo(AdsProxy proxy, Activity activity) {
        return false;
    }

    @AnyThread
    public static void showInterstitial(AdsProxy proxy, Activity activity, String tag) {
    }

    @AnyThread
    public static void showBanner(AdsProxy proxy, Activity activity, String tag) {
    }

    @AnyThread
    public static void hideBanner(AdsProxy proxy, Activity activity, String tag) {
    }

    @AnyThread
    public static void showIncentiveVideo(AdsProxy proxy, Activity activity, String callbackTag, UnityAgentCallback action) {
        // The action is invoked synchronously with status 1 and a "Not Impl" message, so Unity
        // still receives a reply; action must be non-null.
        action.call(new UnityAgentAdsData(1, "Not Impl"));
    }

    @AnyThread
    public static float getBannerHeight(AdsProxy proxy, Activity activity, final boolean realHeight) {
        return 0f;
    }

    @AnyThread
    public static String getOnlineParam(AdsProxy proxy,  Activity activity, final String key) {
        // Every key yields an empty string.
        return "";
    }
}
