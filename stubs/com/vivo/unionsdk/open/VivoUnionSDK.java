// Stand-in for the Vivo union (game store) SDK: init and the store's exit dialog, which asks and
// reports confirm or cancel.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {
    public static final List<String> calls = new ArrayList<>();

    public static void initSdk(Context context, String appId, boolean debug) {
        // Only records the call, while the Vivo SDK sets itself up here.
        calls.add("initSdk:" + appId + ":" + debug);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        calls.add("exit");
        new AlertDialog.Builder(activity).setMessage("Exit game?")
                .setPositiveButton("Exit", (d, w) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (d, w) -> callback.onExitCancel()).show();
    }
}
