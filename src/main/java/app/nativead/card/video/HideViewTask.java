/*
 * Runnable that sets the holder's cover image to GONE, so it is no longer drawn and takes no
 * layout space.
 */
package app.nativead.card.video;

import android.view.View;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;

public final class HideViewTask implements Runnable {
	public final CardPagerAdapter.VideoViewHolder holder;

	public HideViewTask(CardPagerAdapter.VideoViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		holder.coverImage.setVisibility(View.GONE);
	}
}
