/*
 * Fallbacks for Unity-to-native connection calls: fire-and-forget calls are dropped, calls
 * expecting a value get null, and callback calls are answered at once.
 */
package unity.agent.defaults;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.proxy.ConnectionProxy;

public final class ConnectionProxyDefaults {

    @AnyThread
    public static void unityCall(
            ConnectionProxy proxy, Activity activity, final int type,
            final NativeDataCreator dataCreator) {
    }

    @AnyThread
    @Nullable
    public static NativeData unityCallReturn(
            ConnectionProxy proxy, Activity activity, final int type,
            final NativeDataCreator dataCreator) {
        return null;
    }

    @AnyThread
    public static void unityCallCallback(
            ConnectionProxy proxy, Activity activity, final int type, final NativeDataCreator dataCreator,
            final UnityAgent.Callback callback) {
        // The callback is invoked synchronously on the calling thread with null, so it must be
        // non-null and must accept a null payload.
        callback.call(null);
    }

}
