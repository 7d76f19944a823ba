/*
 * Every method is a default that hands this proxy and its arguments to the static method of the
 * same name in CoreProxyDefaults. An implementer therefore overrides only the calls it answers
 * itself. getNotchScreenOffset is the only one that returns a value, and it is deprecated.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import com.ew.unity.android.ShareRectI;

import unity.agent.defaults.CoreProxyDefaults;

public interface CoreProxy {
    default void unityStarted(Activity activity) {
        CoreProxyDefaults.unityStarted(this, activity);
    }

    @Deprecated
    default ShareRectI getNotchScreenOffset(Activity activity, int orientation, int displayCutout) {
        return CoreProxyDefaults.getNotchScreenOffset(this, activity, orientation, displayCutout);
    }

    default void returnHome(Activity activity, int home, long delay) {
        CoreProxyDefaults.returnHome(this, activity, home, delay);
    }

    default void agreement(Activity activity, int agree, String policy) {
        CoreProxyDefaults.agreement(this, activity, agree, policy);
    }
}
