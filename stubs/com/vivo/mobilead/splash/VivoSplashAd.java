// Stand-in for the Vivo ad SDK's splash (com.vivo.mobilead.splash.VivoSplashAd): loadAd shows a plain
// full-screen placeholder (app title and description on a solid colour) in the activity when
// VivoAdManager can fill the unit, reports it present, and dismisses it after SHOW_MILLIS; otherwise
// it reports no ad. Callbacks are posted on the main looper; close cancels what is pending.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoSplashAd {

    public static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    /**
     * fetchTimeout and splashOrientation are never read, and the result comes at once; the Vivo
     * SDK gives up waiting for an ad after the timeout.
     */
    public void loadAd() {
        VivoAdError error = VivoAdManager.getInstance().fillError(params.positionId);
        if (error != null) {
            handler.post(() -> listener.onNoAD(new AdError(error.getCode(), error.getMsg())));
            return;
        }
        handler.post(() -> {
            TextView view = new TextView(activity);
            view.setText(params.appTitle + "\n" + params.appDesc);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(120, 40, 140));
            view.setOnClickListener(v -> listener.onADClicked());
            activity.setContentView(view);
            listener.onADPresent();
        });
        handler.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
    }
}
