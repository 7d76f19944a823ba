/*
 * Loads the ad's video into the holder's player and starts it, installing LoopingPreparedListener
 * first so that preparation enables looping and info forwarding.
 */
package app.nativead.card.video;

import android.content.Context;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;
import com.ixtafen.nativead.card.info.AdInfo;

public final class VideoLoadTask implements Runnable {
	public final CardPagerAdapter adapter;
	public final CardPagerAdapter.VideoViewHolder holder;
	public final Context context;
	public final AdInfo info;

	public VideoLoadTask(CardPagerAdapter adapter, CardPagerAdapter.VideoViewHolder holder,
				  Context context, AdInfo info) {
		this.adapter = adapter;
		this.holder = holder;
		this.context = context;
		this.info = info;
	}

	@Override
	public final void run() {
		holder.player.setOnPreparedListener(new LoopingPreparedListener(adapter, holder));
		try {
			// prepare blocks this thread until the source is ready; any failure in these steps is
			// printed, and the video stays unstarted.
			holder.player.setDataSource(context, info.getVideoUri(context));
			holder.player.prepare();
			holder.player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
