/*
 * Both defaults pass this proxy and every argument unchanged to MediaProxyDefaults, so an
 * implementer may override save or share alone.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import unity.agent.defaults.MediaProxyDefaults;

public interface MediaProxy {
    default void save(Activity activity, String path, int media, boolean needConfirm) {
        MediaProxyDefaults.save(this, activity, path, media, needConfirm);
    }

    default void share(Activity activity, String path, int media, int platform, boolean freeMove) {
        MediaProxyDefaults.share(this, activity, path, media, platform, freeMove);
    }
}
