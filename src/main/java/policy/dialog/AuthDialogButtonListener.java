/*
 * Handles clicks on the continue and exit buttons of a real-name authentication dialog built by
 * RealNameAuthDialog.Builder. Continue shows the builder's dialog; exit notifies the optional
 * AuthDialogListener. Clicks on any other view, or a null view, do nothing.
 */
package policy.dialog;

import android.content.Context;
import android.view.View;

import com.ixtafen.event.EwEventSDK;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.R;
import com.ixtafen.policy.dialog.RealNameAuthDialog;

import app.policy.auth.AuthDialogListener;

public final class AuthDialogButtonListener implements View.OnClickListener {
    public final RealNameAuthDialog.Builder builder;
    public final Context context;
    public final AuthDialogListener listener;

    @Override
    public final void onClick(View v) {
        // Boxing to Integer lets a null view fall through both checks instead of throwing.
        Integer viewId = v == null ? null : v.getId();
        if (viewId != null && viewId == R.id.ew_policy_continue) {
            builder.getDialog().show();
        } else if (viewId != null && viewId == R.id.ew_policy_exit) {
            // Only a non-cancelable builder records the auth_mode user property as UnAuth before
            // exiting.
            if (!builder.getCancelable()) {
                EwEventSDK.yifanPlatform.setUserProperty(context, "auth_mode", EwPolicySDK.AuthMode.UnAuth.name());
            }

            if (listener != null) {
                listener.onExit();
            }
        }

    }

    public AuthDialogButtonListener(RealNameAuthDialog.Builder builder, Context context, AuthDialogListener listener) {
        this.builder = builder;
        this.context = context;
        this.listener = listener;
    }

}
