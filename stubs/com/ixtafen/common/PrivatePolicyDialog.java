// Stand-in for com.ixtafen.common.PrivatePolicyDialog, the older privacy-prompt module (outside code that
// can't be had): a plain prompt with accept and exit buttons that reports to the Callback. Its presence turns
// ModuleAvailability.hasPrivatePolicy on, so IxtafenSdk.showPrivacyDialog takes the PrivacyDialogs branch.
package com.ixtafen.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;

public class PrivatePolicyDialog {
    public static class Callback {
        public void onAccept() {
        }

        public void onExit(Dialog dialog) {
        }

        public boolean onBackPressed() {
            return false;
        }
    }

    /** The third argument's meaning is unknown to the callers; the stand-in ignores it. */
    public static void show(Activity activity, Callback callback, boolean flag) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(com.ixtafen.policy.R.string.ew_policy_private_policy_msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onAccept())
                .create();
        dialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getText(android.R.string.cancel),
                (d, which) -> callback.onExit(dialog));
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && callback.onBackPressed());
        dialog.show();
    }
}
