/*
 * Click listener that dismisses the console dialog it was given on any click.
 */
package app.console.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ConsoleDialog dialog;

    @Override
    public final void onClick(View view) {
		dialog.dismiss();
    }
	
	public DismissClickListener(ConsoleDialog dialog) {
		this.dialog = dialog;
	}
}
