/*
 * Shows every AB test in a list and lets the user override single parameter values. onCreate loads
 * the tests into the list the adapter was built around, and row clicks go to HistoryCallback.
 * showEditDialogFor opens a shared edit dialog whose callback carries the row and parameter that
 * saveParameter receives. saveParameter writes the new value into both stored history maps,
 * persists each as JSON, refreshes the cached parameters and redraws the edited row.
 */
package com.ixtafen.lib.config.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.R;
import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.google.gson.Gson;

import config.store.PrefsCache;
import app.abtest.ui.CloseActivityClickListener;
import app.abtest.ui.EditDialog;
import app.abtest.ui.EditDialogCallback;
import app.abtest.ui.HistoryAdapter;
import app.abtest.ui.HistoryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IABTestActivity extends AppCompatActivity {

    /**
     * Built in the constructor around abValueInfoList, so rows appear by adding to that list and
     * then notifying the adapter.
     */
    private final HistoryAdapter itemAdapter;
    private final List<ABValueInfo> abValueInfoList;
    private EditDialog abTestEditDialog;

    public IABTestActivity() {
        abValueInfoList = new ArrayList<>();
        itemAdapter = new HistoryAdapter(abValueInfoList);
    }

    /**
     * One dialog is created lazily and reused; each call swaps in a new callback carrying this
     * row's info, parameter and position before showing it.
     */
    private synchronized void showEditParameterDialog(int position, ABValueInfo info, ABParameterInfo parameterInfo) {
        if (abTestEditDialog == null) {
            abTestEditDialog = new EditDialog(IABTestActivity.this);
        }
        abTestEditDialog.setOnEditDialogListener(new EditDialogCallback(this, info, parameterInfo, position));
        abTestEditDialog.show();
        abTestEditDialog.editText.setText(parameterInfo.value);
    }

    public void saveParameter(ABValueInfo info, ABParameterInfo parameterInfo, int position, String value) {
        String name = info.name;
        String key = parameterInfo.key;
        // An existing valid history entry is edited in place; otherwise a fresh entry is built
        // that holds only this one parameter. A null value is stored as a marker string so that
        // the key is still recorded.
        ABValueInfo abValueInfo = IxtafenABTest.findHistory(name);
        if (abValueInfo == null || !abValueInfo.isValid()) {
            abValueInfo = new ABValueInfo(name, "");
            abValueInfo.parameterMap.put(key, value != null ? value : "*#null#*");
        } else {
            abValueInfo.parameterMap.put(key, value != null ? value : "*#null#*");
        }
        // Persist the edited value into both the admin and the AB history
        Map<String, ABValueInfo> map = IxtafenABTest.adminHistory;
        // Each map is serialised whole and written asynchronously under its own key, so every
        // entry in that map is rewritten on each save.
        map.put(abValueInfo.name, abValueInfo);
        Gson gson = IxtafenABTest.gson;
        PrefsCache.putAsync("ab_test_admin_history", gson.toJson(map));
        map = IxtafenABTest.abHistory;
        map.put(abValueInfo.name, abValueInfo);
        PrefsCache.putAsync("ab_test_ab_history_v3", gson.toJson(map));
        IxtafenABTest.cacheParameters(abValueInfo);
        // The on-screen row gets the raw value and is redrawn, so position must be a valid index
        // into abValueInfoList.
        abValueInfoList.get(position).parameterMap.put(parameterInfo.key, value);
        itemAdapter.notifyItemChanged(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abtest_main_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        itemAdapter.setOnABHistoryItemClickListener(new HistoryCallback(this));

        // Rows are added after the adapter is attached and are announced as one inserted range
        // starting at 0.
        abValueInfoList.addAll(IxtafenABTest.getAllTest());
        itemAdapter.notifyItemRangeInserted(0, abValueInfoList.size());
        findViewById(R.id.ivBlack).setOnClickListener(new CloseActivityClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes and drops the dialog, which was created with this activity as its context.
        if (abTestEditDialog != null) {
            abTestEditDialog.dismiss();
        }
        abTestEditDialog = null;
    }

    /**
     * Static entry point that opens the edit dialog on the given activity for code that holds only
     * the activity reference.
     */
    public static void showEditDialogFor(IABTestActivity activity, int position, ABValueInfo info, ABParameterInfo parameterInfo) {
        activity.showEditParameterDialog(position, info, parameterInfo);
    }
}
