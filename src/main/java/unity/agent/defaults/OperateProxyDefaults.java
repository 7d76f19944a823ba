/*
 * Fallback hooks for analytics events, feedback and rating: both onEvent overloads, feedback and
 * rate all return without acting.
 */
package unity.agent.defaults;

import android.app.Activity;

import androidx.annotation.AnyThread;

import com.ew.unity.android.proxy.OperateProxy;

import java.util.Map;

public final class OperateProxyDefaults {

    @AnyThread
    public static void onEvent(OperateProxy proxy, Activity activity, final int platform, final String event) {
    }

    /**
     * Behaves like the plain overload; the parameters map is not read.
     */
    @AnyThread
    public static void onEvent(OperateProxy proxy, Activity activity, final int platform, final String event,
                               final Map<String, Object> parameters) {
    }

    @AnyThread
    public static void feedback(OperateProxy proxy,  Activity activity, final String extra) {
    }

    @AnyThread
    public static void rate(OperateProxy proxy,  Activity activity, final String url) {
    }

}
