/*
 * A dialog that pages through the ads of one ConfigInfo. The constructor wires everything: the
 * title, a delayed close button, the pager and its adapter, page selection, and the show and
 * dismiss hooks. adList shares its AdInfo objects with config.adList. isCurrentItem marks the one
 * page shown, and every page is rebound whenever the selection moves. On dismiss the listener is
 * told first, and then the pages and video players are released.
 */
package com.ixtafen.nativead.card.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixtafen.nativead.card.R;
import com.ixtafen.nativead.card.adapter.CardPagerAdapter;
import com.ixtafen.nativead.card.info.AdInfo;
import com.ixtafen.nativead.card.info.ConfigInfo;
import com.ixtafen.nativead.card.listener.OnNativeAdCardListener;

import app.nativead.card.click.ClickContext;
import app.nativead.card.click.DismissClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The card dialog: a pager with one page per ad of the config, a title, and a close button that
 * appears after closeStartDelay seconds. The listener is told of show, close and each page shown.
 */
public class NativeAdCardDialog extends Dialog {
    public final ConfigInfo config;
    public final List<AdInfo> adList = new ArrayList<>();
    public final CardPagerAdapter adapter;
    public final ViewPager2 pager;
    /**
     * Read without a null check in the show, dismiss and page callbacks, so it must be set before
     * the dialog is shown.
     */
    public OnNativeAdCardListener adListener;
    public boolean clicked;

    public NativeAdCardDialog(Context context, ConfigInfo config) {
        super(context, R.style.NacDialog);
        this.config = config;
        setContentView(R.layout.nac_dialog_layout);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(config.title);
        View close = findViewById(R.id.tvClose);
        close.setOnClickListener(new DismissClickListener(this));
        close.setVisibility(View.INVISIBLE);
        // The delay is given in seconds, and 1000L makes the product a long; a delay of 3 gives
        // 3000 ms.
        close.postDelayed(() -> close.setVisibility(View.VISIBLE), config.closeStartDelay * 1000L);
        // pager must be assigned before loadAds runs, because loadAds reads its current item.
        pager = findViewById(R.id.viewPager);
        adapter = new CardPagerAdapter(adList, config);
        adapter.setOnClickListener(new ClickContext(this, context, config));
        loadAds(context);
        // The pages beside the shown one stay bound, so a video paged away from gets paused, and a
        // page is rebound in its own holder (no change animation), which keeps its player.
        pager.setOffscreenPageLimit(1);
        ((RecyclerView) pager.getChildAt(0)).setItemAnimator(null);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Only the selected page is flagged, and every page is notified so each rebinds
                // with its new flag.
                for (int i = 0; i < adList.size(); i++) {
                    adList.get(i).isCurrentItem = i == position;
                }
                adapter.notifyItemRangeChanged(0, adList.size());
                adListener.onAdSelect(adList.get(position));
            }
        });
        setOnShowListener(dialog -> adListener.onShow());
        setOnDismissListener(dialog -> {
            adListener.onClose();
            // Every page is recycled: the adapter then releases its player after the tasks queued
            // for it, so a video still loading is not left playing.
            pager.setAdapter(null);
            releasePlayers();
        });
    }

    public void setOnNativeAdCardListener(OnNativeAdCardListener listener) {
        adListener = listener;
    }

    /**
     * Takes the config's cards afresh, keeping the page shown as the current item.
     */
    public void loadAds(Context context) {
        int current = pager.getCurrentItem();
        adList.clear();
        // addAll copies references, not cards, so isCurrentItem is written on the config's own
        // AdInfo objects.
        adList.addAll(config.adList);
        for (int i = 0; i < adList.size(); i++) {
            adList.get(i).isCurrentItem = i == current;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Downloads the apk of the card shown, with the system's download notification.
     */
    public void handleApkLink() {
        // The card on the current page supplies the link and the title. The system DownloadManager
        // shows progress and keeps the notification after the download completes.
        AdInfo info = adList.get(pager.getCurrentItem());
        DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(info.link)).setTitle(info.getTitle())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
    }

    private void releasePlayers() {
        // ViewPager2 holds its pages in a RecyclerView as its first child, which is why
        // getChildAt(0) is cast here and in the constructor.
        RecyclerView recyclerView = (RecyclerView) pager.getChildAt(0);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Only holders still attached as children are visited; each video holder among them
            // has its player released.
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof CardPagerAdapter.VideoViewHolder) {
                ((CardPagerAdapter.VideoViewHolder) holder).player.release();
            }
        }
    }
}
