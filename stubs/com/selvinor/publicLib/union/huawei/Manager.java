// Stand-in for the maker's wrapper over the Huawei game service (init, activity lifecycle, the
// real-name listener and silent sign-in). Sign-in succeeds; every call is recorded.
package com.selvinor.publicLib.union.huawei;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Manager {
    public static final List<String> calls = new ArrayList<>();

    public interface RealNameListener {
    }

    public static void init(Application app) {
        calls.add("init");
    }

    public static void setRealNameListener(RealNameListener listener) {
        calls.add("setRealNameListener");
    }

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void loginSilent(Activity activity, Function1<? super Boolean, Unit> callback) {
        calls.add("loginSilent");
        callback.invoke(true);
    }
}
