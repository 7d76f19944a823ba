package app.console.ui;

import android.content.Context;
import android.view.View;

import ixtafen.sdk.mediation.MediationDebuggerLauncher;

/**
 * Keeps the dialog's context and hands it to the mediation debugger launcher.
 */
public final class OpenConsoleClickListener implements View.OnClickListener {
    public final Context context;

    @Override
    public final void onClick(View view) {
        MediationDebuggerLauncher.showMediationDebugger(context);
    }

    public OpenConsoleClickListener(Context context) {
        this.context = context;
    }
}
