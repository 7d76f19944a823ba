/*
 * After preparation, it installs a VideoInfoForwarder so info events reach
 * adapter.onPreparedVideoInfo, and it enables looping; it differs from LoopingPreparedListener
 * only in which adapter callback receives those events.
 */
package app.nativead.card.video;

import android.media.MediaPlayer;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	public final CardPagerAdapter adapter;
	public final CardPagerAdapter.VideoViewHolder holder;

	public VideoPreparedListener(CardPagerAdapter adapter, CardPagerAdapter.VideoViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		mp.setOnInfoListener(new VideoInfoForwarder(adapter, holder));
		mp.setLooping(true);
	}
}
