/*
 * Passes each info event with its holder to adapter.onLoadedVideoInfo and returns true, so
 * MediaPlayer treats the event as handled; LoopingPreparedListener installs it after preparation.
 */
package app.nativead.card.video;

import android.media.MediaPlayer;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;

/**
 * 视频播放消息
 */
public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
	public final CardPagerAdapter adapter;
	public final CardPagerAdapter.VideoViewHolder holder;

	public VideoInfoListener(CardPagerAdapter adapter, CardPagerAdapter.VideoViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		adapter.onLoadedVideoInfo(holder, mp, what, extra);
		return true;
	}
}
