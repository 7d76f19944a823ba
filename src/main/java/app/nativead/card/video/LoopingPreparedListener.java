/*
 * Once the player is prepared, it attaches a VideoInfoListener so later info events reach
 * adapter.onLoadedVideoInfo, and it turns on looping so the video restarts at its end.
 */
package app.nativead.card.video;

import android.media.MediaPlayer;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;

public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
	public final CardPagerAdapter adapter;
	public final CardPagerAdapter.VideoViewHolder holder;

	public LoopingPreparedListener(CardPagerAdapter adapter, CardPagerAdapter.VideoViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		mp.setOnInfoListener(new VideoInfoListener(adapter, holder));
		mp.setLooping(true);
	}
}
