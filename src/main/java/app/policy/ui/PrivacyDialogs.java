/*
 * Shows the library's privacy-policy dialog and relays its outcomes to a PolicyListener. Accept
 * and exit first run the base Callback behaviour through super, then notify the listener.
 */
package app.policy.ui;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import app.policy.callback.PolicyListener;

import com.ixtafen.common.PrivatePolicyDialog;

public class PrivacyDialogs {
    public static void show(Activity activity, PolicyListener policyListener) {
        PrivatePolicyDialog.show(activity, new PrivatePolicyDialog.Callback() {
            @Override
            public void onAccept() {
                super.onAccept();
                policyListener.onAccept();
            }

            @Override
            public void onExit(@NonNull Dialog dialog) {
                super.onExit(dialog);
                policyListener.onDisagree();
            }

            // Back press only notifies the listener and returns false, and never calls the base
            // implementation.
            @Override
            public boolean onBackPressed() {
                policyListener.onBackPressed();
                return false;
            }
        }, false);
    }
}
