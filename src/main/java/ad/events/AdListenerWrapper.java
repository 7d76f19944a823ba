/*
 * Decorates another callback with a fixed placement. Click, show, error and close are tracked in
 * AnalyticsManager2 under that placement before the same call goes to the delegate, while load,
 * finish and load-fail are forwarded untouched. Unlike AdEventLogger, tracking here ignores the
 * auto-event switch and the ad type.
 */
package ad.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.info.AdInfo;

import app.analytics.event.AnalyticsManager2;

public class AdListenerWrapper implements AdEventCallback<AdInfo> {

    public final String placement;
    /**
     * Must be non-null; every callback ends by calling it, after any tracking has already been
     * sent.
     */
    public final AdEventCallback delegate;

    public AdListenerWrapper(String placement, AdEventCallback delegate) {
        this.placement = placement;
        this.delegate = delegate;
    }

    @Override
    public void onAdClick(@NonNull AdInfo adInfo) {
        AnalyticsManager2.trackAdEvent("ad_click",
                placement, adInfo.getType(), adInfo.getPlatform());
        delegate.onAdClick(adInfo);
    }

    @Override
    public void onAdShow(@NonNull AdInfo adInfo) {
        AnalyticsManager2.trackAdEvent("ad_show",
                placement, adInfo.getType(), adInfo.getPlatform());
        delegate.onAdShow(adInfo);
    }

    @Override
    public void onAdLoad(@NonNull AdInfo adInfo) {
        delegate.onAdLoad(adInfo);
    }

    @Override
    public void onAdError(@NonNull AdInfo adInfo, @Nullable String msg) {
        AnalyticsManager2.trackAdEvent("ad_error",
                placement, adInfo.getType(), adInfo.getPlatform());
        delegate.onAdError(adInfo, msg);
    }

    @Override
    public void onAdClose(@NonNull AdInfo adInfo, boolean isReward) {
        // isReward picks the event name, true sending ad_ok and false sending ad_cancel, and the
        // flag is then passed on unchanged.
        if (isReward) {
            AnalyticsManager2.trackAdEvent("ad_ok",
                    placement, adInfo.getType(), adInfo.getPlatform());
        } else {
            AnalyticsManager2.trackAdEvent("ad_cancel",
                    placement, adInfo.getType(), adInfo.getPlatform());
        }
        delegate.onAdClose(adInfo, isReward);
    }

    @Override
    public void onAdFinish(@NonNull AdInfo adInfo) {
        delegate.onAdFinish(adInfo);
    }

    @Override
    public void onAdLoadFail(@NonNull AdInfo adInfo, @Nullable String msg) {
        delegate.onAdLoadFail(adInfo, msg);
    }

}
