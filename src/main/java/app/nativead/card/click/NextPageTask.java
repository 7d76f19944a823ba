/*
 * Reloads the dialog's ads, then smoothly moves the pager one card past the clicked one if that
 * card exists; with three ads and position 2, the pager stays where it is.
 */
package app.nativead.card.click;

import android.content.Context;

import com.ixtafen.nativead.card.dialog.NativeAdCardDialog;

/**
 * 切换卡片
 */
public class NextPageTask implements Runnable {
	public final NativeAdCardDialog dialog;
	public final Context context;
	public final int position;

	public NextPageTask(NativeAdCardDialog dialog, Context context, int position) {
		this.dialog = dialog;
		this.context = context;
		this.position = position;
	}

	@Override
	public void run() {
		dialog.loadAds(context);
		if (position + 1 < dialog.adList.size()) {
			dialog.pager.setCurrentItem(position + 1, true);
		}
	}
}
