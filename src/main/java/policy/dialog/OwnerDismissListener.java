/*
 * Dismiss listener constructed with the NetworkErrorDialog it serves, which it keeps in the final
 * owner field.
 */
package policy.dialog;

import android.content.DialogInterface;

public final class OwnerDismissListener implements DialogInterface.OnDismissListener {
    public final NetworkErrorDialog owner;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }

    public OwnerDismissListener(NetworkErrorDialog dialog) {
        this.owner = dialog;
    }

}
