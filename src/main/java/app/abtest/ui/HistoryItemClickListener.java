/*
 * Ties a nested parameter adapter to its history row holder, which ParameterClickListener reads
 * back.
 */
package app.abtest.ui;

public final class HistoryItemClickListener implements ItemClickListener {
    public final HistoryAdapter.HistoryViewHolder historyHolder;
	
	public HistoryItemClickListener(HistoryAdapter.HistoryViewHolder historyHolder) {
		this.historyHolder = historyHolder;
	}
}
