/*
 * Lets a handler decide whether a UnityActivity should pause or resume Unity.
 */
package unity.bridge;

import com.cyroren.unity.UnityActivity;

public interface UnityPauseHandler {
    boolean needUnityPause(UnityActivity activity);

    boolean needUnityResume(UnityActivity activity);
}
