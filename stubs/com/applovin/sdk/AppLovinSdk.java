// Stand-in for the AppLovin SDK: only the MAX mediation debugger, whose opening is recorded.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdk {
    public static final List<String> calls = new ArrayList<>();
    private static AppLovinSdk instance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * No screen appears; in AppLovin this call opens the debugger UI.
     */
    public void showMediationDebugger() {
        calls.add("showMediationDebugger");
    }
}
