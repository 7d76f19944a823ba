/*
 * Click listener that finishes the event activity it holds, whichever view was clicked.
 */
package app.analytics.event;

import android.view.View;

import com.ixtafen.lib.event.IIxtafenEventActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final IIxtafenEventActivity activity;

    public CloseClickListener(IIxtafenEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

}
