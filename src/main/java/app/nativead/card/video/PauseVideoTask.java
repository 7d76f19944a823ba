/*
 * Pauses the holder's player only while it is playing, so running this on an idle or paused player
 * does nothing.
 */
package app.nativead.card.video;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;

public final class PauseVideoTask implements Runnable {
	public final CardPagerAdapter.VideoViewHolder holder;

	public PauseVideoTask(CardPagerAdapter.VideoViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		if (holder.player.isPlaying()) {
			holder.player.pause();
		}
	}
}
