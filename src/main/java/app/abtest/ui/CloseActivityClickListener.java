/*
 * Click listener that closes the AB test activity it was given by calling its finish method on any
 * click of the view.
 */
package app.abtest.ui;

import android.view.View;

import com.ixtafen.lib.config.activity.IABTestActivity;

public final class CloseActivityClickListener implements View.OnClickListener {
    public final IABTestActivity activity;

    @Override
    public final void onClick(View view) {
		activity.finish();
    }
	
	public CloseActivityClickListener(IABTestActivity activity) {
		this.activity = activity;
	}
}
