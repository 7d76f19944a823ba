/*
 * Holds the AB test activity so ParameterClickListener can open the edit dialog on it.
 */
package app.abtest.ui;

import com.ixtafen.lib.config.activity.IABTestActivity;

public final class HistoryCallback implements HistoryAdapter.HistoryListener {
    public final IABTestActivity activity;

    public HistoryCallback(IABTestActivity activity) {
        this.activity = activity;
    }
}
