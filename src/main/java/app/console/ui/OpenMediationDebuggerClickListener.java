/*
 * The context is fixed at construction, so every click opens the debugger on that same context,
 * whichever view was clicked.
 */
package app.console.ui;

import android.content.Context;
import android.view.View;

import ixtafen.sdk.mediation.MediationDebuggerLauncher;

/**
 * Keeps the dialog's context and hands it to the mediation debugger launcher.
 */
public final class OpenMediationDebuggerClickListener implements View.OnClickListener {
    public final Context context;

    @Override
    public final void onClick(View view) {
        MediationDebuggerLauncher.showMediationDebugger(context);
    }

    public OpenMediationDebuggerClickListener(Context context) {
        this.context = context;
    }
}
