// Stand-in for the optional deep-event module: keeps a record of what it was given.
package com.ixtafen.deep.data;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeepEventHelper {
    /** One line per call, e.g. "eventAd id1 4 provider video". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final DeepEventHelper INSTANCE = new DeepEventHelper();

    public static void setDebug(boolean debug) {
        calls.add("setDebug " + debug);
    }

    public static void init(Context context) {
        calls.add("init");
    }

    public static DeepEventHelper getInstance() {
        return INSTANCE;
    }

    public static void onPause() {
        calls.add("onPause");
    }

    public static void onResume() {
        calls.add("onResume");
    }

    public void startApp() {
        calls.add("startApp");
    }

    public void eventAd(String adId, int code, String provider, String adType, Object extra) {
        calls.add("eventAd " + adId + " " + code + " " + provider + " " + adType);
    }

    public void setABTest(String test) {
        calls.add("setABTest " + test);
    }

    public void setStageMode(String mode) {
        calls.add("setStageMode " + mode);
    }
}
