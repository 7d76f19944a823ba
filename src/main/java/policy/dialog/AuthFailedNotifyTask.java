package policy.dialog;

import com.ixtafen.policy.dialog.RealNameAuthDialog;

/**
 * Deferred display of the captured failure message on the given dialog.
 */
public final class AuthFailedNotifyTask implements Runnable {
    public final RealNameAuthDialog dialog;
    public final RealNameAuthDialog.AuthFailedMsg failedMsg;

    @Override
    public final void run() {
        RealNameAuthDialog owner = this.dialog;
        RealNameAuthDialog.AuthFailedMsg failedMsg = this.failedMsg;
        // Mask 2 sets bit 1, so the 0L value takes its default. The false is passed as given.
        RealNameAuthDialog.showAuthFailure$default(owner, failedMsg, 0L, false, 2);
    }

    public AuthFailedNotifyTask(RealNameAuthDialog app, RealNameAuthDialog.AuthFailedMsg failedMsg) {
        this.dialog = app;
        this.failedMsg = failedMsg;
    }

}
