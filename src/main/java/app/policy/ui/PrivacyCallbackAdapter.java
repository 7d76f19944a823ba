/*
 * Adapts a PolicyListener to AcceptListener. Accept is forwarded to onAccept, and exit is
 * forwarded to onDisagree.
 */
package app.policy.ui;

import app.policy.auth.AcceptListener;
import app.policy.callback.PolicyListener;

public class PrivacyCallbackAdapter implements AcceptListener {

    public final PolicyListener listener;

    public PrivacyCallbackAdapter(PolicyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccept() {
        listener.onAccept();
    }

    @Override
    public void onExit() {
        listener.onDisagree();
    }
}
