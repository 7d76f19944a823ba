/*
 * Confirm handler for the edit dialog that sends the typed text, with the callback's value,
 * parameter and position, to the activity's saveParameter, then dismisses the dialog.
 */
package app.abtest.ui;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final EditDialog dialog;

    @Override
	public final void onClick(View view) {
        EditDialog.EditDialogListener listener = dialog.listener;
        if (listener != null) {
            String data = dialog.editText.getText().toString();
            ((EditDialogCallback) listener).activity.saveParameter(((EditDialogCallback) listener).valueInfo, ((EditDialogCallback) listener).parameterInfo, ((EditDialogCallback) listener).position, data);
        }
        dialog.dismiss();
    }

    public ConfirmClickListener(EditDialog editDialog) {
        this.dialog = editDialog;
    }
}
