/*
 * Handles a tap on an ad card: it reports the click, opens the ad's link or passes APK links to
 * the dialog, zeroes the ad's weight, and moves to the next card 300 ms later.
 */
package app.nativead.card.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;
import com.ixtafen.nativead.card.dialog.NativeAdCardDialog;
import com.ixtafen.nativead.card.info.AdInfo;
import com.ixtafen.nativead.card.info.ConfigInfo;

import app.nativead.card.click.ClickContext;
import app.nativead.card.click.NextPageTask;

/**
 * 点击广告跳转
 */
public final class AdClickListener implements View.OnClickListener {
	public final CardPagerAdapter.ViewHolder viewHolder;

	public AdClickListener(CardPagerAdapter.ViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	@Override
	public final void onClick(View v) {
		// A position outside the list, such as a negative one from an unbound holder, leaves no ad
		// to act on, so the tap is ignored.
		int position = viewHolder.getAdapterPosition();
		if (position < 0 || position >= viewHolder.adapter.infoList.size()) {
			return;
		}
		CardPagerAdapter.OnItemClickListener listener = viewHolder.adapter.onClickListener;
		AdInfo info = (AdInfo) viewHolder.adapter.infoList.get(position);
		ClickContext clickContext = (ClickContext) listener;
		NativeAdCardDialog dialog = clickContext.dialog;
		Context context = clickContext.context;
		ConfigInfo config = clickContext.config;
		// The click is reported before the link is opened, so it counts even if opening fails.
		dialog.adListener.onAdClick(info);
		try {
			String link = info.link;
			// Fall back to the store page when no link is set
			if (link == null || link.isEmpty()) {
				link = "https://play.google.com/store/apps/details?id=" + info.pkg;
			}
			if (link.endsWith("apk")) {
				dialog.handleApkLink();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				context.startActivity(intent);
			}
			// A weight of 0 sorts after every positive weight under WeightComparator.
			info.weight = 0;
			config.setWeight(info);
			dialog.clicked = true;
			viewHolder.itemView.postDelayed(new NextPageTask(dialog, context, position), 300L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
