package policy.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackOrEnterKeyListener implements DialogInterface.OnKeyListener {
    public static final BackOrEnterKeyListener INSTANCE = new BackOrEnterKeyListener();

    // Swallows Back (4) and Enter (66)
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Other keys return false and keep their default handling, so only these two are blocked.
        return 4 == keyCode || 66 == keyCode;
    }
}
