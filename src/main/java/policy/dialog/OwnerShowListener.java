/*
 * Show listener built around a NetworkErrorDialog, held in the final owner field for the lifetime
 * of the listener.
 */
package policy.dialog;

import android.content.DialogInterface;

public final class OwnerShowListener implements DialogInterface.OnShowListener {
    public final NetworkErrorDialog owner;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
    }

    public OwnerShowListener(NetworkErrorDialog dialog) {
        this.owner = dialog;
    }

}
