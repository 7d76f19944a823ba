/*
 * Key listener shared through INSTANCE that does not check the key action, so both down and up
 * events of those two keys are consumed.
 */
package policy.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackOrEnterKeyListener implements DialogInterface.OnKeyListener {
    public static final BackOrEnterKeyListener INSTANCE = new BackOrEnterKeyListener();

    // Swallows Back and Enter
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_ENTER == keyCode;
    }
}
