/*
 * Click handler that dismisses the card dialog it was built with, whichever view is tapped.
 */
package app.nativead.card.click;

import android.view.View;

import com.ixtafen.nativead.card.dialog.NativeAdCardDialog;

/**
 * 关闭对话框
 */
public final class DismissClickListener implements View.OnClickListener {
	public final NativeAdCardDialog dialog;

	public DismissClickListener(NativeAdCardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
