/*
 * Shared INSTANCE that returns true for any key code and action, keeping key presses from reaching
 * the dialog's default handling.
 */
package policy.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public static final DialogKeyListener INSTANCE = new DialogKeyListener();

    // Swallows every key, including Back
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        return true;
    }
}
