// Stand-in for Firebase Analytics: keeps a record of what it was given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    /** One line per call, e.g. "logEvent name Bundle[{k=v}]". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setDefaultEventParameters(Bundle params) {
        calls.add("setDefaultEventParameters " + params);
    }

    /**
     * Names and parameters go unchecked; Firebase drops events whose names break its naming rules.
     */
    public void logEvent(String name, Bundle params) {
        calls.add("logEvent " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        calls.add("setUserProperty " + name + " " + value);
    }
}
