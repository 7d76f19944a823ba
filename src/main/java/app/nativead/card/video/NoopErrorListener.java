/*
 * Returning false marks the error as unhandled, so MediaPlayer then calls its completion listener;
 * one shared instance serves every player.
 */
package app.nativead.card.video;

import android.media.MediaPlayer;

/**
 * 空的播放错误监听器
 */
public final class NoopErrorListener implements MediaPlayer.OnErrorListener {
	public static final NoopErrorListener instance = new NoopErrorListener();

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
