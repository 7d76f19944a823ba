/*
 * The general Unity calls, each defaulting to ConnectionProxyDefaults with this proxy. One has no
 * answer, one returns NativeData that UnityAgent serializes, and one answers through a callback
 * under the caller's tag.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.UnityAgent;

import unity.agent.defaults.ConnectionProxyDefaults;

public interface ConnectionProxy {
    default void unityCall(Activity activity, int type, NativeDataCreator creator) {
        ConnectionProxyDefaults.unityCall(this, activity, type, creator);
    }

    /**
     * A null return reaches the engine as null bytes.
     */
    default NativeData unityCallReturn(Activity activity, int type, NativeDataCreator creator) {
        return ConnectionProxyDefaults.unityCallReturn(this, activity, type, creator);
    }

    default void unityCallCallback(Activity activity, int type, NativeDataCreator creator, UnityAgent.Callback callback) {
        ConnectionProxyDefaults.unityCallCallback(this, activity, type, creator, callback);
    }
}
