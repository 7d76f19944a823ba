// Stand-in for the Vivo ad SDK's banner (com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd):
// loadAd serves a plain placeholder banner view (a coloured strip with the word "AD") when
// VivoAdManager can fill the unit, then reports it shown. Callbacks are posted on the main looper.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * The refresh interval is never read and onAdClose never fires; the Vivo banner reloads at
     * that interval and reports when the user closes it.
     */
    public void loadAd() {
        VivoAdError error = VivoAdManager.getInstance().fillError(params.getPositionId());
        handler.post(() -> {
            if (destroyed) return;
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            TextView view = new TextView(activity);
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(33, 90, 160));
            view.setOnClickListener(v -> listener.onAdClick());
            listener.onAdReady(view);
            listener.onAdShow();
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
