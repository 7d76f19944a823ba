/*
 * Logs each ad lifecycle event through IxtafenLog, tagged with the current provider's name, and
 * forwards selected events to AnalyticsManager2 with no placement when the auto-event module is
 * enabled. Click, show and close skip tracking for the video type, while load, error and load-fail
 * are gated by flags in AdManager2.eventConfig instead. Show and close also notify
 * AdManager2.controller when one is set, and a closed banner is hidden through AdManager2 when
 * that controller allows it.
 */
package ad.events;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.controller.IAdController;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.log.IxtafenLog;

import app.analytics.event.AnalyticsManager2;
import ixtafen.sdk.core.reflect.ModuleAvailability;
import sdk.common.text.util.TextBuilder;

public class AdEventLogger implements AdEventCallback<AdInfo> {
    /**
     * Context passed to AdManager2.hideBanner when a banner closes.
     */
    public final Application application;

    public AdEventLogger(Application application) {
        this.application = application;
    }

    @Override
    public void onAdClick(@NonNull AdInfo adInfo) {
        IxtafenLog.logAdInfo(TextBuilder
                .start("【onAdClick】")
                .append(AdManager2.provider.getProviderName())
                .append(":type=").append(adInfo.getType())
                .append(",platform=").append(adInfo.getPlatform())
                .toString());
        // getType() must not return null here because equals is called on it; video clicks are
        // logged but not tracked.
        if (ModuleAvailability.isAutoEventEnabled() && !adInfo.getType().equals("video")) {
            AnalyticsManager2.trackAdEvent(
                    "ad_click", null, adInfo.getType(), adInfo.getPlatform());
        }
    }

    @Override
    public void onAdShow(@NonNull AdInfo adInfo) {
        IxtafenLog.logAdInfo(TextBuilder
                .start("【onAdShow】")
                .append(AdManager2.provider.getProviderName())
                .append(":type=").append(adInfo.getType())
                .append(",platform=").append(adInfo.getPlatform())
                .toString());
        if (ModuleAvailability.isAutoEventEnabled() && !adInfo.getType().equals("video")) {
            AnalyticsManager2.trackAdEvent(
                    "ad_show", null, adInfo.getType(), adInfo.getPlatform());
        }
        // Reading the static into a local once means the null check and the call see the same
        // controller, even if the field is reassigned in between.
        IAdController controller = AdManager2.controller;
        if (controller != null) {
            controller.onAdShow(adInfo);
        }
    }

    @Override
    public void onAdLoad(@NonNull AdInfo adInfo) {
        IxtafenLog.logAdInfo(TextBuilder
                .start("【onAdLoad】")
                .append(AdManager2.provider.getProviderName())
                .append(":type=").append(adInfo.getType())
                .append(",platform=").append(adInfo.getPlatform())
                .toString());
        // Load tracking depends on the online config flag rather than on the ad type, so video
        // loads are tracked too.
        if (ModuleAvailability.isAutoEventEnabled() && AdManager2.eventConfig.get().onAdLoad
        ) {
            AnalyticsManager2.trackAdEvent("ad_load",
                    null, adInfo.getType(), adInfo.getPlatform());
        }
    }

    @Override
    public void onAdError(@NonNull AdInfo adInfo, @Nullable String msg) {
        IxtafenLog.logAdError(TextBuilder
                .start("【onAdError】")
                .append(AdManager2.provider.getProviderName())
                .append(":type=").append(adInfo.getType())
                .append(",platform=").append(adInfo.getPlatform())
                .append("\n").append(msg)
                .toString());
        if (ModuleAvailability.isAutoEventEnabled() && AdManager2.eventConfig.get().onAdError
        ) {
            AnalyticsManager2.trackAdEvent("ad_error",
                    null, adInfo.getType(), adInfo.getPlatform());
        }
    }

    @Override
    public void onAdClose(@NonNull AdInfo adInfo, boolean isReward) {
        IxtafenLog.logAdInfo(TextBuilder
                .start("【onAdClose】")
                .append(AdManager2.provider.getProviderName())
                .append(":").append(isReward)
                .append(",type=").append(adInfo.getType())
                .append(",platform=").append(adInfo.getPlatform())
                .toString());
        // Comparing with the literal first lets a null type pass as non-video. A close with
        // isReward true counts as ad_ok, and false counts as ad_cancel.
        if (ModuleAvailability.isAutoEventEnabled() && !"video".equals(adInfo.getType())) {
            if (isReward) {
                AnalyticsManager2.trackAdEvent("ad_ok",
                        null, adInfo.getType(), adInfo.getPlatform());
            } else {
                AnalyticsManager2.trackAdEvent("ad_cancel",
                        null, adInfo.getType(), adInfo.getPlatform());
            }
        }

        IAdController controller = AdManager2.controller;
        if (controller != null) {
            // The controller hears about every close before the banner check, including video
            // closes that were not tracked.
            controller.onAdClose(adInfo);

            // Only banner closes can hide the banner, and only when the controller agrees; with no
            // controller set, the banner stays.
            if ("banner".equals(adInfo.getType())) {
                if (controller.canCloseBanner()) {
                    AdManager2.hideBanner(application);
                }
            }
        }

    }

    @Override
    public void onAdLoadFail(@NonNull AdInfo adInfo, @Nullable String msg) {

        IxtafenLog.logAdError(TextBuilder
                .start("【onAdLoadFail】")
                .append(AdManager2.provider.getProviderName())
                .append(":type=").append(adInfo.getType())
                .append(",platform=").append(adInfo.getPlatform())
                .append("\n").append(msg)
                .toString());

        // Load failures are always logged as errors but are tracked only when the onAdLoadFail
        // flag is set.
        if (ModuleAvailability.isAutoEventEnabled() && AdManager2.eventConfig.get().onAdLoadFail
        ) {
            AnalyticsManager2.trackAdEvent("ad_load_fail",
                    null, adInfo.getType(), adInfo.getPlatform());
        }
    }

    @Override
    public void onAdFinish(@NonNull AdInfo adInfo) {
        // Finish is not logged here; it is handed to AdEventHelper.notifyFinish with this logger
        // as the target.
        AdEventHelper.notifyFinish(this, adInfo);
    }
}
