/*
 * Lists AB value records, each row showing its plan letter, a valid or invalid label, name,
 * description and a nested list of its parameters. Each view holder owns its own parameter list
 * and ParameterAdapter, and binding rebuilds that list from the record's parameter map. A click on
 * a nested parameter travels through HistoryItemClickListener back to this row's holder, and
 * ParameterClickListener then uses historyListener to open the edit dialog for that record.
 */
package app.abtest.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.R;
import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends AbstractListAdapter<HistoryAdapter.HistoryViewHolder, ABValueInfo> {
    /**
     * Read by ParameterClickListener; while it is null, parameter clicks open nothing.
     */
    public HistoryListener historyListener;

    public HistoryAdapter(List<ABValueInfo> data) {
        super(data);
    }

    public interface HistoryListener {
    }
	
	public void setOnABHistoryItemClickListener(HistoryListener listener) {
		this.historyListener = listener;
	}

    @Override
    @NonNull
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHistoryHolder(parent);
    }

    @NonNull
    public HistoryViewHolder createHistoryHolder(@NonNull ViewGroup parent) {
        // Inflated without a parent, so the layout params of the item XML root are not applied.
        View view = View.inflate(parent.getContext(), R.layout.abtest_ab_history_item_layout, null);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder historyHolder, int position) {
        ABValueInfo info = items.get(position);
        historyHolder.planView.setText(IxtafenABTest.getPlanLetter(info.position));
        // Text and selected state are both set in each branch so a recycled holder never keeps the
        // previous row's label.
        if (info.isValid()) {
            historyHolder.validView.setText("有效");
            historyHolder.validView.setSelected(true);
        } else {
            historyHolder.validView.setText("无效");
            historyHolder.validView.setSelected(false);
        }
        historyHolder.nameView.setText(info.name);
        historyHolder.descView.setText(info.desc);
        // Cleared first because holders are recycled; otherwise parameters of an earlier record
        // would stay in the list.
        historyHolder.parameters.clear();
        // Rows follow the map's key iteration order; a record with an empty map shows an empty
        // nested list.
        for (String key : info.parameterMap.keySet()) {
            String value = info.parameterMap.get(key);
            ABParameterInfo parameterInfo = new ABParameterInfo();
            parameterInfo.key = key;
            parameterInfo.value = value;
            historyHolder.parameters.add(parameterInfo);
        }
        // The nested adapter shares this list by reference, so a full refresh is enough to show
        // the rebuilt rows.
        historyHolder.parameterAdapter.notifyDataSetChanged();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        // Enclosing adapter, used by the click listeners
        public final HistoryAdapter adapter = HistoryAdapter.this;
        public TextView nameView;
        public TextView validView;
        public TextView planView;
        public RecyclerView recyclerView;
        public TextView descView;
        public final List<ABParameterInfo> parameters = new ArrayList<>();
        /**
         * Built per holder around the holder's own list, so rows never share parameter data.
         */
        public ParameterAdapter parameterAdapter = new ParameterAdapter(parameters);

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            validView = itemView.findViewById(R.id.tvValid);
            planView = itemView.findViewById(R.id.tvPlan);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            descView = itemView.findViewById(R.id.tvDesc);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerView.setAdapter(parameterAdapter);
            // Links nested clicks back to this holder so ParameterClickListener can find the
            // record's position.
            parameterAdapter.setOnItemClickListener(new HistoryItemClickListener(this));
        }
    }
}
