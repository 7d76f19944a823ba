package policy.dialog;

import android.view.View;

import com.ixtafen.policy.dialog.RealNameAuthDialog;

/**
 * The clicked view is not checked, so every view using this listener resubmits.
 */
public final class RetryButtonListener implements View.OnClickListener {
    public final RealNameAuthDialog dialog;

    @Override
    public final void onClick(View v) {
        RealNameAuthDialog owner = this.dialog;
        owner.submit();
    }

    public RetryButtonListener(RealNameAuthDialog dialog) {
        this.dialog = dialog;
    }

}
