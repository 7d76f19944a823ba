/*
 * Tells DiffUtil how two ListItem lists differ, matching rows by view type and item id.
 */
package app.nativead;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists start empty and must be assigned before a diff is calculated.
     */
    public List<ListItem> oldItems = Collections.emptyList();
    public List<ListItem> newItems = Collections.emptyList();

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final ListItem oldItem = oldItems.get(oldItemPosition);
        final ListItem newItem = newItems.get(newItemPosition);
        return oldItem.viewType == newItem.viewType && oldItem.itemId == newItem.itemId;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Matched rows are always treated as unchanged, so DiffUtil reports only inserts, removals
        // and moves.
        return true;
    }
}
