// Stand-in for the Xiaomi game center SDK (MiCommplatform): init, permission prompt, consent, login
// and the store's exit dialog. Init and login succeed; the exit dialog asks and reports
// MI_XIAOMI_EXIT (10001) on confirm.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiCommplatform {
    public static final int MI_XIAOMI_EXIT = 10001;
    public static final List<String> calls = new ArrayList<>();
    private static final MiCommplatform instance = new MiCommplatform();

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        calls.add("Init:" + appInfo.getAppId() + ":" + appInfo.getAppKey());
        listener.finishInitProcess(Collections.emptyList(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void requestPermission(Activity activity) {
        calls.add("requestPermission");
    }

    public void onUserAgreed(Activity activity) {
        calls.add("onUserAgreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        calls.add("miLogin");
        // Succeeds at once with an empty account and shows no sign-in screen, unlike the Xiaomi
        // SDK, which asks the player to sign in.
        listener.finishLoginProcess(0, new MiAccountInfo());
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        calls.add("miAppExit");
        new AlertDialog.Builder(activity).setMessage("Exit game?")
                .setPositiveButton("Exit", (d, w) -> listener.onExit(MI_XIAOMI_EXIT))
                .setNegativeButton("Cancel", (d, w) -> listener.onExit(MI_XIAOMI_EXIT + 1)).show();
    }
}
