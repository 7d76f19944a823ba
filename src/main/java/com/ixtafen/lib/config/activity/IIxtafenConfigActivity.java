/*
 * Lists every remote config parameter with its key, a description and its value, with the value
 * shown only on one highlighted row. onCreate copies the parameter list out of
 * RemoteConfigManager.configStore while holding that object's lock and hands the copy to
 * ConfigAdapter, so entries added to or removed from the store later do not change the rows.
 * ConfigAdapter binds each parameter to a row, taking the description from a fixed table or from
 * RemoteConfigManager.keyDescriptions. Each row's click listener is given that row's view holder,
 * which keeps a reference back to its adapter.
 */
package com.ixtafen.lib.config.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.R;

import config.store.RemoteConfigManager;
import app.abtest.model.ParameterList;
import app.abtest.ui.ConfigCloseClickListener;
import app.abtest.ui.ItemSelectClickListener;

import java.util.ArrayList;
import java.util.List;

public class IIxtafenConfigActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_config_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<ParameterList.Parameter> items;
        ParameterList configStore = RemoteConfigManager.configStore;
        // The copy is made under the store's monitor, so code that synchronizes on the same object
        // cannot change the list while it is being copied.
        synchronized (configStore) {
            items = new ArrayList<>(configStore.parameters);
        }
        recyclerView.setAdapter(new ConfigAdapter(items));
        findViewById(R.id.ivBlack).setOnClickListener(new ConfigCloseClickListener(this));
    }

    public static class ConfigAdapter extends RecyclerView.Adapter{

        /**
         * Static, so a single highlighted row is shared by every ConfigAdapter instance; -1
         * matches no position, which leaves every value section hidden.
         */
        public static int highlightedPosition = -1;

        public final List<ParameterList.Parameter> items;

        public ConfigAdapter(List<ParameterList.Parameter> items) {
            this.items = items;
        }

        @NonNull
        public ConfigViewHolder createViewHolder(@NonNull ViewGroup parent) {
            return new ConfigViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ixtafen_config_activity_item_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ConfigViewHolder holder = (ConfigViewHolder) viewHolder;
            ParameterList.Parameter item = items.get(position);
            holder.keyText.setText(item.key);
            // item.key must not be null, because a switch on a null String throws
            // NullPointerException.
            String key = item.key;
            String description;
            // Built-in keys have fixed descriptions; others are looked up
            switch (key) {
                case "ABTest":
                    description = "AB测试配置";
                    break;
                case "adControllerConfigA":
                    description = "新通用广告策略控制(A方案)";
                    break;
                case "native_switch":
                    description = "原生列表广告开关";
                    break;
                case "native_ads":
                    description = "原生列表广告配置";
                    break;
                case "upload_stats":
                    description = "原生列表广告-上报数据开关";
                    break;
                case "no_ad_version_name":
                    description = "原生列表广告-无广告版本";
                    break;
                case "IxtafenAdConfigA":
                    description = "通用广告策略控制(A方案)";
                    break;
                case "holidayConfig":
                    description = "通用节日开关配置";
                    break;
                case "nativeAdCard":
                    description = "原生卡片广告配置";
                    break;
                case "IxtafenEventConfig":
                    description = "通用埋点开关配置";
                    break;
                default:
                    description = RemoteConfigManager.keyDescriptions.get(key);
                    break;
            }
            holder.descriptionText.setText(description);
            holder.valueText.setText(item.value);
            // Rows are recycled, so both branches are needed; without the GONE branch, a reused
            // row could keep showing a value that was expanded earlier.
            if (position == highlightedPosition) {
                holder.valueLayout.setVisibility(View.VISIBLE);
            } else {
                holder.valueLayout.setVisibility(View.GONE);
            }
        }

        public class ConfigViewHolder extends RecyclerView.ViewHolder{

            /**
             * Lets code that is handed only this holder, such as its click listener, reach the
             * adapter that owns the row.
             */
            public final ConfigAdapter adapter = ConfigAdapter.this;

            public final TextView keyText;
            public final TextView descriptionText;
            public final TextView valueText;
            public final LinearLayoutCompat valueLayout;

            public ConfigViewHolder(@NonNull View itemView) {
                super(itemView);
                keyText = itemView.findViewById(R.id.tvKey);
                // tvValue1 receives the description and tvValue2 the raw value, which sits inside
                // llValue.
                descriptionText = itemView.findViewById(R.id.tvValue1);
                valueText = itemView.findViewById(R.id.tvValue2);
                valueLayout = itemView.findViewById(R.id.llValue);
                // Each holder gets one listener bound to itself when it is created, so rebinding
                // it to a new position does not replace the listener.
                itemView.setOnClickListener(new ItemSelectClickListener(this));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createViewHolder(parent);
        }
    }
}
