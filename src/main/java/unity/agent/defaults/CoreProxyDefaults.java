/*
 * Supplies no-op fallbacks for the core proxy hooks plus one working default,
 * getNotchScreenOffset, which reports the display cutout's safe insets.
 */
package unity.agent.defaults;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.ew.unity.android.ShareRectI;
import com.ew.unity.android.proxy.CoreProxy;
import com.unity3d.player.UnityPlayer;

public final class CoreProxyDefaults {

    public static void unityStarted(CoreProxy proxy, Activity activity) {
    }

    @Deprecated
    @AnyThread
    @NonNull
    public static ShareRectI getNotchScreenOffset(CoreProxy proxy, Activity activity, int orientation, int displayCutout) {
        // Display cutouts need API 28, so older devices get a no-argument ShareRectI. The
        // orientation and displayCutout arguments are not used, and the insets come from Unity's
        // current activity rather than the passed one.
        if (Build.VERSION.SDK_INT < 28) {
            return new ShareRectI();
        } else {
            final Activity current = UnityPlayer.currentActivity;
            if (current == null || current.isFinishing()) {
                return new ShareRectI();
            }
            try {
                WindowInsets windowInsets = current.getWindow()
                        .getDecorView()
                        .getRootWindowInsets();
                // Root insets are null until the decor view is attached to a window, and the
                // cutout is null on screens without one.
                if (windowInsets == null) {
                    return new ShareRectI();
                }
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout == null) {
                    return new ShareRectI();
                }
                return new ShareRectI(
                        cutout.getSafeInsetLeft(),
                        cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(),
                        cutout.getSafeInsetBottom()
                );
            } catch (Exception e) {
                // Any failure while reading insets is printed and falls through to a no-argument
                // ShareRectI, so callers never get null.
                e.printStackTrace();
            }
            return new ShareRectI();
        }
    }

    @AnyThread
    public static void returnHome(CoreProxy proxy, Activity activity, final int home, final long delay) {
    }

    @AnyThread
    public static void agreement(CoreProxy proxy, Activity activity, final int agree, final String policy) {
    }

}
