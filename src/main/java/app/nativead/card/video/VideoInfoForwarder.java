/*
 * Passes each info event with the holder to adapter.onPreparedVideoInfo and returns true, which
 * tells MediaPlayer the event was handled; VideoPreparedListener installs it once the player is
 * prepared.
 */
package app.nativead.card.video;

import android.media.MediaPlayer;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;

public final class VideoInfoForwarder implements MediaPlayer.OnInfoListener {
	public final CardPagerAdapter adapter;
	public final CardPagerAdapter.VideoViewHolder holder;

	public VideoInfoForwarder(CardPagerAdapter adapter, CardPagerAdapter.VideoViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		adapter.onPreparedVideoInfo(holder, mp, what, extra);
		return true;
	}
}
