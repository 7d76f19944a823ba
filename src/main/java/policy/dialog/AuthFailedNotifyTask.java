/*
 * Holds a RealNameAuthDialog and an AuthFailedMsg and, when run, hands both to
 * RealNameAuthDialog.Companion.showAuthFailure with the fixed arguments 0L and false.
 */
package policy.dialog;

import com.ixtafen.policy.dialog.RealNameAuthDialog;

public final class AuthFailedNotifyTask implements Runnable {
    public final RealNameAuthDialog dialog;
    public final RealNameAuthDialog.AuthFailedMsg failedMsg;

    @Override
    public final void run() {
        RealNameAuthDialog.Companion.showAuthFailure(dialog, failedMsg, 0L, false);
    }

    public AuthFailedNotifyTask(RealNameAuthDialog dialog, RealNameAuthDialog.AuthFailedMsg failedMsg) {
        this.dialog = dialog;
        this.failedMsg = failedMsg;
    }

}
