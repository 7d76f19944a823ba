/*
 * Each default forwards this proxy and its arguments to OperateProxyDefaults. The two onEvent
 * overloads forward to separate defaults, one without a parameter map and one with it. Overriding
 * one overload therefore leaves the other unchanged.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import java.util.Map;

import unity.agent.defaults.OperateProxyDefaults;

public interface OperateProxy {
    default void onEvent(Activity activity, int platform, String event) {
        OperateProxyDefaults.onEvent(this, activity, platform, event);
    }

    default void onEvent(Activity activity, int platform, String event, Map<String, Object> parameters) {
        OperateProxyDefaults.onEvent(this, activity, platform, event, parameters);
    }

    default void feedback(Activity activity, String extra) {
        OperateProxyDefaults.feedback(this, activity, extra);
    }

    default void rate(Activity activity, String url) {
        OperateProxyDefaults.rate(this, activity, url);
    }
}
