/*
 * A debug screen showing each SDK service's state, registered plugins and log switches, all read
 * from ConsoleRegistry. onCreate builds the parts fixed for the screen's life: buttons, plugin
 * rows and one SwitchLayout per switch. onResume rereads every status, so returning from a plugin
 * shows current values. It updates the five fixed rows by type, rebuilds the custom rows and sets
 * four tags from SdkCore.
 */
package com.ixtafen.lib.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.console.info.SwitchInfo;
import com.ixtafen.lib.console.layout.StateItemLayout;
import com.ixtafen.lib.console.layout.StateTagLayout;
import com.ixtafen.lib.console.layout.SwitchLayout;

import app.console.ui.CloseClickListener;
import app.console.ui.ConsoleRegistry;
import app.console.ui.ShowDialogClickListener;
import ixtafen.sdk.debugmenu.MessageSource;
import mobile.sdk.core.SdkCore;

/**
 * 控制台：服务状态、插件入口与日志开关，内容来自 ConsoleRegistry
 */
public class IIxtafenConsoleActivity extends AppCompatActivity {
    /**
     * Parallel arrays: the service registered under SERVICE_TYPES[i] fills row SERVICE_ITEMS[i],
     * so both must keep the same length and order.
     */
    private static final String[] SERVICE_TYPES = {"ad", "config", "event", "analysis", "billing"};
    private static final int[] SERVICE_ITEMS = {R.id.itemAd, R.id.itemConfig, R.id.itemEvent, R.id.itemAnalysis, R.id.itemBilling};

    // A click on a state row or tag shows its message, when it has one.
    private final View.OnClickListener msgClickListener = v -> {
        // Every view given this listener must be a MessageSource, or this cast throws.
        String msg = ((MessageSource) v).getMsg();
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_console_activity_layout);
        findViewById(R.id.ivBlack).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.ivMore).setOnClickListener(new ShowDialogClickListener(this));
        for (int id : SERVICE_ITEMS) {
            findViewById(id).setOnClickListener(msgClickListener);
        }
        ViewGroup llPlugin = findViewById(R.id.llPlugin);
        for (PluginInfo plugin : ConsoleRegistry.plugins.values()) {
            TextView item = new TextView(this);
            // setPadding takes pixels, not dp.
            item.setPadding(24, 24, 24, 24);
            item.setText(plugin.name);
            item.setCompoundDrawablesWithIntrinsicBounds(plugin.iconId, 0, 0, 0);
            item.setOnClickListener(v -> startActivity(new Intent(this, plugin.activityClass)));
            llPlugin.addView(item);
        }
        ViewGroup llSwitch = findViewById(R.id.llSwitch);
        // Switches are read only here, so a switch registered later appears only once the screen
        // is created again.
        for (SwitchInfo info : ConsoleRegistry.switches) {
            SwitchLayout switchLayout = new SwitchLayout(this);
            switchLayout.setName(info.name);
            switchLayout.setSwitchCallback(info.callback);
            llSwitch.addView(switchLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < SERVICE_TYPES.length; i++) {
            StateItemLayout item = findViewById(SERVICE_ITEMS[i]);
            ServiceImp service = ConsoleRegistry.services.get(SERVICE_TYPES[i]);
            // A type with no registered service shows empty content, no message and state 0. This
            // also clears anything left from an earlier resume.
            if (service == null) {
                item.setContent("");
                item.setMsg(null);
                item.setState(0);
            } else {
                showStatus(item, service.onGetStatus());
            }
        }
        ViewGroup llCustom = findViewById(R.id.llCustom);
        // Cleared first because onResume runs on every return to the screen; without this the
        // custom rows would pile up.
        llCustom.removeAllViews();
        for (ServiceImp service : ConsoleRegistry.serviceList) {
            StateItemLayout item = new StateItemLayout(this);
            ServiceStatus status = service.onGetStatus();
            // Only custom rows get a title from their status; the fixed rows never have one set
            // here.
            item.setTitle(status.getName());
            showStatus(item, status);
            item.setOnClickListener(msgClickListener);
            llCustom.addView(item);
        }
        setTag(R.id.tagDebug, SdkCore.isDebug(), null);
        setTag(R.id.tagChina, SdkCore.isInChina(), null);
        // initialized is checked first, so isAgreedPrivacy is not called before the SDK is
        // initialized.
        setTag(R.id.tagPrivacy, SdkCore.initialized.get() && SdkCore.isAgreedPrivacy(), null);
        String channel = SdkCore.getChannel();
        // A null channel leaves the tag's text unchanged. An empty channel clears the text. In
        // both cases the tag stays in STATE_EMPTY.
        setTag(R.id.tagChannel, channel != null && !channel.isEmpty(), channel);
    }

    /**
     * Copies the three shown values of a status onto a row. The tip becomes the message the shared
     * listener toasts.
     */
    private static void showStatus(StateItemLayout item, ServiceStatus status) {
        item.setContent(status.getContent());
        item.setState(status.getState());
        item.setMsg(status.getTip());
    }

    private void setTag(int id, boolean on, String text) {
        StateTagLayout tag = findViewById(id);
        tag.setState(on ? StateTagLayout.STATE_OK : StateTagLayout.STATE_EMPTY);
        if (text != null) {
            tag.setText(text);
        }
    }
}
