/*
 * Base RecyclerView adapter that backs rows with a caller-supplied list and holds one optional
 * item click listener for subclasses and their holders to read.
 */
package app.abtest.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AbstractListAdapter<VH extends RecyclerView.ViewHolder, Info> extends RecyclerView.Adapter<VH> {
	public final List<Info> items;
    public ItemClickListener<Info> listener;

    public AbstractListAdapter(List<Info> data) {
        // The list is kept by reference, so caller changes appear after a notify call.
        this.items = data;
    }

    public void setOnItemClickListener(ItemClickListener<Info> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
