package policy.dialog;

import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.dialog.RealNameAuthDialog;

/**
 * Deferred call that finishes authentication with the captured mode, time and flag.
 */
public final class AuthModeRetryTask implements Runnable {
    public final RealNameAuthDialog dialog;
    public final EwPolicySDK.AuthMode authMode;
    public final long time;
    public final boolean forceShow;

    @Override
    public final void run() {
        RealNameAuthDialog owner = this.dialog;
        EwPolicySDK.AuthMode authMode = this.authMode;
        long time = this.time;
        boolean autoLogin = this.forceShow;
        RealNameAuthDialog.Companion.finishAuth(owner, authMode, time, autoLogin, 0L, false);
    }

    public AuthModeRetryTask(RealNameAuthDialog app, EwPolicySDK.AuthMode appstate, long time, boolean forceShow) {
        this.dialog = app;
        this.authMode = appstate;
        this.time = time;
        this.forceShow = forceShow;
    }

}
