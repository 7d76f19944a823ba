/*
 * Click listener that closes the config activity it was given by calling its finish method on any
 * click of the view.
 */
package app.abtest.ui;

import android.view.View;

import com.ixtafen.lib.config.activity.IIxtafenConfigActivity;

public final class ConfigCloseClickListener implements View.OnClickListener {
    public final IIxtafenConfigActivity activity;

    @Override
    public final void onClick(View view) {
		activity.finish();
    }
	
	public ConfigCloseClickListener(IIxtafenConfigActivity activity) {
		this.activity = activity;
	}
}
