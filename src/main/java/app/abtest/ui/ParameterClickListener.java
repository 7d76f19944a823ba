/*
 * Turns a tap on a parameter row into opening the edit dialog. It walks from the parameter holder
 * to its adapter, through the HistoryItemClickListener to the enclosing history row, and passes
 * the activity, row position, record and parameter to showEditDialogFor.
 */
package app.abtest.ui;

import android.view.View;

import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.config.activity.IABTestActivity;

public final class ParameterClickListener implements View.OnClickListener {
    public final ParameterAdapter.ParameterViewHolder parameterHolder;
	
	public ParameterClickListener(ParameterAdapter.ParameterViewHolder parameterHolder) {
		this.parameterHolder = parameterHolder;
	}

    @Override
	public final void onClick(View view) {
        ParameterAdapter adapter = parameterHolder.adapter;
        if (adapter.listener != null) {
            int position = parameterHolder.getAdapterPosition();
            // getAdapterPosition gives -1 while a layout is pending, so out-of-range positions do
            // nothing.
            if (position >= 0 && position < adapter.items.size()) {
                ItemClickListener listener = adapter.listener;
                ABParameterInfo parameterInfo = (ABParameterInfo) adapter.items.get(position);
                // The listener must be a HistoryItemClickListener and historyListener a
                // HistoryCallback, or the casts throw ClassCastException.
                HistoryAdapter historyAdapter = ((HistoryItemClickListener)listener).historyHolder.adapter;
                if (historyAdapter.historyListener != null) {
                    int historyPosition = ((HistoryItemClickListener)listener).historyHolder.getAdapterPosition();
                    if (historyPosition >= 0 && historyPosition < historyAdapter.items.size()) {
                        ABValueInfo valueInfo = historyAdapter.items.get(historyPosition);
                        IABTestActivity.showEditDialogFor(((HistoryCallback) historyAdapter.historyListener).activity, historyPosition, valueInfo, parameterInfo);
                    }
                }
            }
        }
    }
}
