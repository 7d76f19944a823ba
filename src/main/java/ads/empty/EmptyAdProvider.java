/*
 * No-op AdProvider over AdInfo. Every has and show method logs a warning through IxtafenLog naming
 * the call and returns false, so callers see no ad available and nothing shown. hideBanner and
 * init only log. Listener, activity and lifecycle methods do nothing, and the callbacks and
 * notifiers passed to show methods are never invoked.
 */
package ads.empty;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.log.IxtafenLog;

import ad.events.AdCloseCallback;
import ad.events.AdCloseNotifier;
import ad.events.AdEventCallback;

/**
 * 空壳
 */
public class EmptyAdProvider implements AdProvider<AdInfo> {


    @Override
    public boolean showBanner(@NonNull Context context, @NonNull ViewGroup container) {
        IxtafenLog.w("【showBanner】EmptyAd");
        return false;
    }

    @Override
    public boolean showInterstitial(@NonNull final Context context, @NonNull final AdCloseCallback<AdInfo> onAdCloseCallback) {
        IxtafenLog.w("【showInterstitial】EmptyAd");
        return false;
    }

    /**
     * Listeners are dropped, so no ad events are ever delivered.
     */
    @Override
    public void addListener(@NonNull AdEventCallback<AdInfo> listener) {

    }

    @Override
    public void init(@NonNull Application context) {
        IxtafenLog.w("【init】EmptyAd");
    }

    @Override
    public void bindActivity(@NonNull Activity activity) {

    }

    @Override
    public void attachApplication(@NonNull Application application) {

    }

    /**
     * Same behaviour as the interface default: the context comes back unchanged.
     */
    @Override
    public Context wrapContext(Context context, Activity contentKey) {
        return AdContexts.wrapContext(this, context, contentKey);
    }

    /**
     * Returns null, not a name; callers that print or compare provider names get null here.
     */
    @Override
    public String getProviderName() {
        return null;
    }

    @Override
    public void removeListener(@NonNull AdEventCallback<AdInfo> listener) {

    }

    @Override
    public void onResume(@NonNull Activity activity) {

    }

    @Override
    public void onPause(@NonNull Activity activity) {

    }

    @Override
    public void onDestroy(@NonNull Activity activity) {

    }

    @Override
    public boolean hasBanner(@NonNull Context context) {
        IxtafenLog.w("【hasBanner】EmptyAd");
        return false;
    }
    @Override
    public void hideBanner(@NonNull Context context) {
        IxtafenLog.w("【hideBanner】EmptyAd");
    }

    @Override
    public boolean hasSplash(@NonNull Context context) {
        IxtafenLog.w("【hasSplash】EmptyAd");
        return false;
    }

    @Override
    public boolean showSplash(@NonNull Context context, @NonNull final ViewGroup container, @NonNull AdCloseNotifier<AdInfo> onDisplayCloseCallback) {
        IxtafenLog.w("【showSplash】EmptyAd");
        return false;
    }

    @Override
    public boolean hasInterstitial(@NonNull Context context) {
        IxtafenLog.w("【hasInterstitial】EmptyAd");
        return false;
    }



    @Override
    public boolean showVideo(@NonNull Context context, @NonNull AdEventCallback<AdInfo> callback) {
        IxtafenLog.w("【showVideo】EmptyAd");
        return false;
    }

    @Override
    public boolean hasVideo(@NonNull Context context) {
        IxtafenLog.w("【hasVideo】EmptyAd");
        return false;
    }
}
