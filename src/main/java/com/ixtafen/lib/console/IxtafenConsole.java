/*
 * Static entry points that record console plugins, services and switches in ConsoleRegistry's
 * shared collections, and that launch the console screen. Registration only stores the given
 * objects and opens no user interface.
 */
package com.ixtafen.lib.console;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.SwitchInfo;

import app.console.ui.ConsoleRegistry;

public class IxtafenConsole {

    public static <T extends Activity> void registerPlugin(@NonNull String name, @DrawableRes int iconId, @NonNull Class<T> activityClass) {
        PluginInfo info = new PluginInfo();
        info.name = name;
        info.iconId = iconId;
        info.activityClass = activityClass;
        // Plugins are keyed by the activity's simple class name, so two classes with the same
        // simple name in different packages share one key.
        String simpleName = activityClass.getSimpleName();
        ConsoleRegistry.plugins.put(simpleName, info);
    }

    public static void registerService(String type, @NonNull ServiceImp service) {
        // Only the five listed type names are stored by name; "custom" services are appended to a
        // list instead. Any other type, including a different letter case, is dropped without
        // notice, and a null type throws NullPointerException from the switch.
        switch (type) {
            case "config":
            case "event":
            case "analysis":
            case "billing":
            case "ad": {
                ConsoleRegistry.services.put(type, service);
                break;
            }
            case "custom": {
                ConsoleRegistry.serviceList.add(service);
                break;
            }
        }
    }

    public static void registerSwitch(@NonNull String name, @NonNull SwitchCallback callback) {
        SwitchInfo info = new SwitchInfo();
        info.name = name;
        info.callback = callback;
        ConsoleRegistry.switches.add(info);
    }

    public static void startConsoleActivity(Context context) {
        String className = "com.ixtafen.lib.console.IIxtafenConsoleActivity";
        // The target activity is named by a fixed class name inside the app's own package, so the
        // host app must contain an activity with exactly this name.
        ComponentName component = new ComponentName(context.getPackageName(), className);
        Intent intent = new Intent();
        intent.setData(Uri.parse("ew://sdk.console.example/main?token=YOUR_CONSOLE_TOKEN"));
        intent.setComponent(component);
        // NEW_TASK lets this start the activity from a context that is not an Activity, such as an
        // application context, which Android requires the flag for.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
