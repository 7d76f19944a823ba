/*
 * Marks HealthTipsDialog as displayed by setting its static isShown flag when the attached dialog
 * appears; DismissResetListener clears it again.
 */
package policy.dialog;

import android.content.DialogInterface;

public final class ShowDialogListener implements DialogInterface.OnShowListener {
    public static final ShowDialogListener INSTANCE = new ShowDialogListener();

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        HealthTipsDialog.isShown = true;
    }
}
