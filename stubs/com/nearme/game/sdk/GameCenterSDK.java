// Stand-in for the Oppo game center SDK (com.nearme.game.sdk): init, login, the store's exit dialog
// and the leisure-subject page. Logins succeed; the exit dialog asks and reports a confirm.
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;

import java.util.ArrayList;
import java.util.List;

public class GameCenterSDK {
    public static final List<String> calls = new ArrayList<>();
    private static final GameCenterSDK instance = new GameCenterSDK();

    public static void init(String appSecret, Context context) {
        calls.add("init:" + appSecret);
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /**
     * Succeeds at once with an empty result; the Oppo SDK shows its login and may report
     * onFailure.
     */
    public void doLogin(Context context, ApiCallback callback) {
        calls.add("doLogin");
        callback.onSuccess("");
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        calls.add("onExit");
        new AlertDialog.Builder(activity).setMessage("Exit game?")
                .setPositiveButton("Exit", (d, w) -> callback.exitGame())
                .setNegativeButton("Cancel", null).show();
    }

    public void jumpLeisureSubject() {
        calls.add("jumpLeisureSubject");
    }
}
