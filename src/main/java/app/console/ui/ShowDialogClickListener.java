/*
 * Opens a new console dialog on each click, using the given console activity as the dialog's
 * context.
 */
package app.console.ui;

import android.view.View;

import com.ixtafen.lib.console.IIxtafenConsoleActivity;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final IIxtafenConsoleActivity activity;

    @Override
    public final void onClick(View view) {
		new ConsoleDialog(activity).show();
    }
	
	public ShowDialogClickListener(IIxtafenConsoleActivity activity) {
		this.activity = activity;
	}
}
