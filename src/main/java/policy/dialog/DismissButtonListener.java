/*
 * Click handler for a RealNameAuthDialog button that first calls onRetry on the dialog's
 * AuthCallback, when one is set, and then dismisses the dialog whether or not a callback exists.
 */
package policy.dialog;

import android.view.View;

import app.policy.auth.AuthCallback;

import com.ixtafen.policy.dialog.RealNameAuthDialog;

public final class DismissButtonListener implements View.OnClickListener {
    public final RealNameAuthDialog dialog;

    @Override
    public final void onClick(View v) {
        AuthCallback authCallback = dialog.getListener();
        if (authCallback != null) {
            authCallback.onRetry();
        }
        dialog.dismiss();
    }

    public DismissButtonListener(RealNameAuthDialog dialog) {
        this.dialog = dialog;
    }

}
