/*
 * Static fallbacks for ad-controller hooks: the show and close callbacks do nothing, the explain
 * text is an empty string, and every permission check returns true except canCloseBanner. No
 * method reads the controller it is given.
 */
package ads.defaults;

import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.controller.IAdController;
import com.ixtafen.lib.ad.info.AdInfo;

public final class AdControllerDefaults {
    public static void onAdClose(IAdController controller, AdInfo adInfo) {

    }

    public static void onAdShow(IAdController controller, AdInfo adInfo) {

    }

    @Nullable
    public static String onGetExplain(IAdController controller) {
        return "";
    }

    public static boolean onCheck(IAdController controller) {
        return true;
    }

    public static boolean canShowSplash(IAdController controller) {
        return true;
    }

    public static boolean canShowVideo(IAdController controller) {
        return true;
    }

    public static boolean canShowInterstitialVideo(IAdController controller) {
        return true;
    }

    public static boolean canShowNative(IAdController controller) {
        return true;
    }

    public static boolean canShowInterstitial(IAdController controller) {
        return true;
    }

    public static boolean canShowBanner(IAdController controller) {
        return true;
    }

    /**
     * Banner closing is refused by default, the one check here that answers false.
     */
    public static boolean canCloseBanner(IAdController controller) {
        return false;
    }

}
