/*
 * Click listener that closes the console activity it was given by calling its finish method on any
 * click of the view.
 */
package app.console.ui;

import android.view.View;

import com.ixtafen.lib.console.IIxtafenConsoleActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final IIxtafenConsoleActivity activity;

    @Override
    public final void onClick(View view) {
		activity.finish();
    }
	
	public CloseClickListener(IIxtafenConsoleActivity activity) {
		this.activity = activity;
	}
}
