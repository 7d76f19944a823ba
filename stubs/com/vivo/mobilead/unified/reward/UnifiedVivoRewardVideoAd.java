// Stand-in for the Vivo ad SDK's rewarded video (com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd):
// loadAd serves an ad when VivoAdManager can fill the unit; showAd plays it for PLAY_MILLIS, then
// verifies the reward and closes. Callbacks are posted on the main looper. One load serves one show.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {

    public static final long PLAY_MILLIS = 15000;

    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaListener mediaListener;
    private boolean ready;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        VivoAdError error = VivoAdManager.getInstance().fillError(params.getPositionId());
        handler.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                ready = true;
                listener.onAdReady();
                if (mediaListener != null) mediaListener.onVideoCached();
            }
        });
    }

    public void showAd(Activity activity) {
        if (!ready || activity.isFinishing()) {
            if (mediaListener != null) {
                handler.post(() -> mediaListener.onVideoError(new VivoAdError(402130, "ad not ready")));
            }
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onAdShow();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoPlay();
            }
        });
        // Completion, reward and close all fire together after a fixed PLAY_MILLIS, while the Vivo
        // SDK plays the real video and calls onAdClose only when the viewer dismisses the ad.
        handler.postDelayed(() -> {
            if (mediaListener != null) mediaListener.onVideoCompletion();
            listener.onRewardVerify();
            listener.onAdClose();
        }, PLAY_MILLIS);
    }
}
