/*
 * Toggles which row of the config list is highlighted, using a static position shared by every
 * ConfigAdapter instance.
 */
package app.abtest.ui;

import android.view.View;

import com.ixtafen.lib.config.activity.IIxtafenConfigActivity;

public final class ItemSelectClickListener implements View.OnClickListener {
    public final IIxtafenConfigActivity.ConfigAdapter.ConfigViewHolder holder;
	
	public ItemSelectClickListener(IIxtafenConfigActivity.ConfigAdapter.ConfigViewHolder holder) {
		this.holder = holder;
	}

    @Override
	public final void onClick(View view) {
        int position = holder.getAdapterPosition();
        // Tapping the highlighted row clears it to -1, while any other row moves the highlight.
        // Example: with 2 highlighted, tapping 5 redraws 2, stores 5 and redraws 5; tapping 5
        // again stores -1 and redraws 5.
        if (position == IIxtafenConfigActivity.ConfigAdapter.highlightedPosition) {
            IIxtafenConfigActivity.ConfigAdapter.highlightedPosition = -1;
            holder.adapter.notifyItemChanged(position);
        } else {
            holder.adapter.notifyItemChanged(IIxtafenConfigActivity.ConfigAdapter.highlightedPosition);
            IIxtafenConfigActivity.ConfigAdapter.highlightedPosition = position;
            holder.adapter.notifyItemChanged(position);
        }
    }
}
