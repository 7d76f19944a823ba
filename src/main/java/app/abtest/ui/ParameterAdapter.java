/*
 * Shows key/value parameter rows inside a history row. Each row's container is clickable, and
 * ParameterClickListener uses the holder's adapter reference to reach this adapter's listener and
 * items.
 */
package app.abtest.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.R;
import com.ixtafen.lib.config.abtest.info.ABParameterInfo;

import java.util.List;

public class ParameterAdapter extends AbstractListAdapter<ParameterAdapter.ParameterViewHolder, ABParameterInfo> {

    public ParameterAdapter(List<ABParameterInfo> data) {
        super(data);
    }

    @NonNull
    @Override
    public ParameterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createParameterHolder(parent);
    }

    @NonNull
    public ParameterViewHolder createParameterHolder(@NonNull ViewGroup parent) {
        // Inflating against the parent without attaching keeps the item root's layout params while
        // RecyclerView adds the view itself.
        return new ParameterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abtest_ab_history_parameter_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ParameterViewHolder parameterHolder, int position) {
        ABParameterInfo info = items.get(position);
        parameterHolder.keyView.setText(info.key);
        // A null value leaves the value view with empty text.
        parameterHolder.valueView.setText(info.value);
    }

    public class ParameterViewHolder extends RecyclerView.ViewHolder {
        // Enclosing adapter, used by the click listener
        public final ParameterAdapter adapter = ParameterAdapter.this;
        public TextView keyView;
        public TextView valueView;
        public LinearLayout container;

        public ParameterViewHolder(@NonNull View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.tvKey);
            valueView = itemView.findViewById(R.id.tvValue);
            container = itemView.findViewById(R.id.llParameter);
            // Wired once per holder rather than per bind; the click reads the current adapter
            // position, so it stays correct after recycling.
            container.setOnClickListener(new ParameterClickListener(this));
        }
    }
}
