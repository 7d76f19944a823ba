// Stand-in for the Vivo ad SDK's interstitial (com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd):
// loadAd (picture) or loadVideoAd (video) serves an ad when VivoAdManager can fill the unit; the
// matching show puts it up and the viewer closes it after SHOW_MILLIS. Callbacks are posted on the
// main looper. One load serves one show.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoInterstitialAd {

    public static final long SHOW_MILLIS = 5000;

    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pictureReady;
    private boolean videoReady;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        load(false);
    }

    public void loadVideoAd() {
        load(true);
    }

    private void load(boolean video) {
        VivoAdError error = VivoAdManager.getInstance().fillError(params.getPositionId());
        handler.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            if (video) videoReady = true; else pictureReady = true;
            listener.onAdReady(video);
        });
    }

    public void showAd() {
        if (!pictureReady) return;
        pictureReady = false;
        show();
    }

    public void showVideoAd(Activity activity) {
        if (!videoReady || activity.isFinishing()) return;
        videoReady = false;
        show();
    }

    private void show() {
        handler.post(listener::onAdShow);
        // Closes by itself after SHOW_MILLIS and never calls onAdClick, while the Vivo SDK reports
        // onAdClose only when the viewer dismisses the ad.
        handler.postDelayed(listener::onAdClose, SHOW_MILLIS);
    }
}
