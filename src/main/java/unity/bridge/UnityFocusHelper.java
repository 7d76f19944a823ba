/*
 * Process-wide singleton Runnable that, when run, tells a weakly held UnityPlayer its window lost
 * focus, unless ignoreFocus is set.
 */
package unity.bridge;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class UnityFocusHelper implements Runnable {

    public static UnityFocusHelper instance;
    /**
     * Starts true, so run does nothing until a caller clears it.
     */
    public boolean ignoreFocus = true;
    public volatile boolean windowFocused;
    public WeakReference<UnityPlayer> playerRef;
    public final WeakHashMap<Long, Object> listeners = new WeakHashMap<>();

    private UnityFocusHelper() {
        new AtomicLong(1L);
    }

    public static UnityFocusHelper getInstance() {
        if (instance == null) {
            synchronized (UnityFocusHelper.class) {
                if (instance == null) {
                    instance = new UnityFocusHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        if (ignoreFocus) return;
        // playerRef must be assigned before run executes with ignoreFocus false; a cleared
        // reference just skips the call.
        final UnityPlayer player = playerRef.get();
        if (player != null) {
            player.onWindowFocusChanged(false);
        }
    }

}
