/*
 * Starts the holder's player; a failure, such as a player that is not yet prepared, is printed and
 * otherwise ignored.
 */
package app.nativead.card.video;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;

public final class StartVideoTask implements Runnable {
	public final CardPagerAdapter.VideoViewHolder holder;

	public StartVideoTask(CardPagerAdapter.VideoViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		try {
			holder.player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
