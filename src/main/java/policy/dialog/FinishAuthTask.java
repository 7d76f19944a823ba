/*
 * Holds the dialog, auth mode, birth date and female flag given at construction. run hands them
 * unchanged to the companion's finishAuth, with 0L and false fixed as the two trailing arguments.
 * It makes the same call as FinishAuthRunnable.
 */
package policy.dialog;

import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.dialog.RealNameAuthDialog;

/**
 * Deferred call that finishes authentication with the captured mode, birth date and female flag.
 */
public final class FinishAuthTask implements Runnable {
    public final RealNameAuthDialog dialog;
    public final EwPolicySDK.AuthMode authMode;
    public final long birthDate;
    public final boolean female;

    @Override
    public final void run() {
        RealNameAuthDialog.Companion.finishAuth(dialog, authMode, birthDate, female, 0L, false);
    }

    public FinishAuthTask(RealNameAuthDialog dialog, EwPolicySDK.AuthMode authMode, long birthDate, boolean female) {
        this.dialog = dialog;
        this.authMode = authMode;
        this.birthDate = birthDate;
        this.female = female;
    }

}
