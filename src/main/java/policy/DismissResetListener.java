/*
 * Clears HealthTipsDialog.isShown whenever the dialog it is attached to is dismissed;
 * ShowDialogListener sets the same flag when a dialog is shown.
 */
package policy;

import android.content.DialogInterface;

import policy.dialog.HealthTipsDialog;

public final class DismissResetListener implements DialogInterface.OnDismissListener {
    public static final DismissResetListener INSTANCE = new DismissResetListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        HealthTipsDialog.isShown = false;
    }
}
