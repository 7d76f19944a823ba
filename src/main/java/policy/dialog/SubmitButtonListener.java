/*
 * Keeps the dialog given at construction and calls its submit once on every click, on the thread
 * that delivers the click.
 */
package policy.dialog;

import android.view.View;

import com.ixtafen.policy.dialog.RealNameAuthDialog;

/**
 * The clicked view is not checked, so every view using this listener resubmits.
 */
public final class SubmitButtonListener implements View.OnClickListener {
    public final RealNameAuthDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.submit();
    }

    public SubmitButtonListener(RealNameAuthDialog dialog) {
        this.dialog = dialog;
    }

}
