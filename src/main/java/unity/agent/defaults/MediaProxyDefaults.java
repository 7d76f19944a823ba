/*
 * Fallback media hooks marked for worker threads, where saving and sharing an image ignore every
 * argument and return without acting.
 */
package unity.agent.defaults;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.ew.unity.android.proxy.MediaProxy;

public final class MediaProxyDefaults {

    @WorkerThread
    public static void save(MediaProxy proxy,  Activity activity, final String imagePath, final int media, final boolean needConfirm) {
    }

    @WorkerThread
    public static void share(MediaProxy proxy,  Activity activity, final String imagePath, final int media, final int platform, final boolean freeMove) {
    }

}
