/*
 * Bundles the dialog, context and config that card click handlers need; AdClickListener reaches
 * them by casting the adapter's click listener to this type, so that listener must be a
 * ClickContext.
 */
package app.nativead.card.click;

import android.content.Context;

import com.ixtafen.nativead.card.adapter.CardPagerAdapter;
import com.ixtafen.nativead.card.dialog.NativeAdCardDialog;
import com.ixtafen.nativead.card.info.ConfigInfo;

/**
 * 点击事件上下文
 */
public final class ClickContext implements CardPagerAdapter.OnItemClickListener {
	public final NativeAdCardDialog dialog;
	public final Context context;
	public final ConfigInfo config;

	public ClickContext(NativeAdCardDialog dialog, Context context, ConfigInfo config) {
		this.dialog = dialog;
		this.context = context;
		this.config = config;
	}
}
