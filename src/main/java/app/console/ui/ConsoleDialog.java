/*
 * Console dialog with a button that opens the mediation debugger and a close button that dismisses
 * the dialog; both listeners are attached in the constructor.
 */
package app.console.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixtafen.lib.console.R;

import ixtafen.sdk.core.reflect.ClassChecker;
import ixtafen.sdk.core.reflect.ModuleAvailability;

public class ConsoleDialog extends Dialog {

    public ConsoleDialog(@NonNull Context context) {
        super(context, R.style.IxtafenConsole_Dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.ixtafen_console_dialog_layout, null);
        setContentView(view);
        View maxBtn = findViewById(R.id.itemMax);
        // The listener keeps the dialog's constructing context for opening the debugger.
        maxBtn.setOnClickListener(new OpenMediationDebuggerClickListener(context));
        // Value is read but not used
        boolean hasUmengAnalytics = ModuleAvailability.hasUmengAnalytics;
        // The debugger button is shown only when the AppLovin SDK class is present at runtime, so
        // the dialog also works without that library.
        if (ClassChecker.isClassPresent("com.applovin.sdk.AppLovinSdk")) {
            maxBtn.setVisibility(View.VISIBLE);
        } else {
            maxBtn.setVisibility(View.GONE);
        }
        View closeBtn = findViewById(R.id.ivClose);
        closeBtn.setOnClickListener(new DismissClickListener(this));
    }
}
