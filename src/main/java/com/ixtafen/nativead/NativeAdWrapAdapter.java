/*
 * A RecyclerView adapter placed in front of a host adapter that merges the host's rows with ad
 * rows. refresh decides where ads go, counts the ads before each host position and asks
 * AdItemProvider for the merged rows. It then builds rowIndex, which binding and change
 * notifications use to map a row back to an ad or a host position. Host changes arrive through a
 * data observer, and ads arrive through injectAds, which diffs old rows against new. An app queued
 * after a click waits in pendingNextApp until notifyAdChange and notifyPendingUpdate place it.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.nativead.AdClickListener;
import app.nativead.AdConfigParser;
import app.nativead.AdItemProvider;
import app.nativead.AdViewHolder;
import app.nativead.ImageDownloadTask;
import app.nativead.ImageLoadTask;
import app.nativead.ItemDiffCallback;
import app.nativead.ListItem;
import app.nativead.MaxPositionTracker;
import app.nativead.NativeAdManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a host list adapter and injects ad rows (layout native_ad_item) at the slots of the online
 * "native_ads" config: the first before wrapped item offset, then one every interval items; with
 * repeat, the apps start over every interval2 items until the end of the list.
 */
public class NativeAdWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AdItemProvider.AdSource, AdItemProvider.AdHost {
    /**
     * Ad view types count down from here, one per injected ad, clear of the host's types.
     */
    public static final int AD_VIEW_TYPE = -0x40000000;

    public final RecyclerView.Adapter wrapped;
    public boolean nonSquare, isTopBanner;
    public boolean showAds = true, displayInjectedViewsOnEmptyChildAdapter, displayInjectedViewsOnLowerPosition;
    public View.OnClickListener adClickListener;
    public Pair<Integer, AdConfigParser.AdAppItem> pendingNextApp;

    /**
     * Rebuilt on every refresh; each key is an ad's merged position, and each value is that ad's
     * view type.
     */
    public SparseIntArray positionToViewTypeMap = new SparseIntArray();
    /**
     * Keys are added in ascending order, so valueAt(k) is the k-th ad from the top; rowIndex
     * depends on this.
     */
    public SparseArray<AdConfigParser.AdAppItem> injectedItems = new SparseArray<>();
    public int[] numberOfInjectedItemsUpToPosition = MaxPositionTracker.ZERO;

    private final AdItemProvider itemProvider = new AdItemProvider(this, this);
    private List<AdConfigParser.AdAppItem> apps = Collections.emptyList();
    private AdConfigParser.BannerSlotConfig slotConfig;
    private List<ListItem> items = Collections.emptyList();
    /**
     * Per row: the index of the injected ad for an ad row, else the wrapped position.
     */
    private int[] rowIndex = new int[0];

    public NativeAdWrapAdapter(Activity activity, RecyclerView.Adapter<?> wrapped, boolean isTopBanner, boolean nonSquare) {
        this.wrapped = wrapped;
        this.isTopBanner = isTopBanner;
        this.nonSquare = nonSquare;
        // The observer is registered before the first refresh so no host change is missed.
        // Inserts, removes and moves shift every slot, so they rebuild all rows. A plain range
        // change only redraws the matching host rows.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refresh();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // A host row is redrawn when its wrapped position lies in [positionStart,
                // positionStart + itemCount). For example, start 3 and count 2 redraw the rows
                // showing host items 3 and 4.
                for (int row = 0; row < rowIndex.length; row++) {
                    if (!items.get(row).isAd && rowIndex[row] >= positionStart && rowIndex[row] < positionStart + itemCount) {
                        notifyItemChanged(row);
                    }
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        // No slot config exists yet, so this first refresh places no ads.
        refresh();
        // One NativeAdManager is shared by every wrapper and is created with the first activity
        // that builds one.
        if (NativeAdManager.instance == null) {
            NativeAdManager.instance = new NativeAdManager(activity);
        }
        NativeAdManager.instance.loadAds(activity, this, true);
    }

    /**
     * Clamps the index to the last element: length 3 with index 7 reads array[2]. The array must
     * hold at least one value.
     */
    public int getTrimmedArrayValue(int[] array, int index) {
        return array[Math.min(index, array.length - 1)];
    }

    public void injectAds(List<AdConfigParser.AdAppItem> apps, AdConfigParser.BannerSlotConfig slotConfig) {
        this.apps = apps;
        this.slotConfig = slotConfig;
        // The old rows are kept before refresh replaces them, so DiffUtil can dispatch only the
        // inserted, removed and changed rows instead of redrawing the whole list.
        List<ListItem> oldItems = items;
        refresh();
        ItemDiffCallback callback = new ItemDiffCallback();
        callback.oldItems = oldItems;
        callback.newItems = items;
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);
    }

    /**
     * Places the apps before their wrapped positions and rebuilds the rows.
     */
    private void refresh() {
        // Starts from empty maps, so ads from an earlier config never linger.
        positionToViewTypeMap = new SparseIntArray();
        injectedItems = new SparseArray<>();
        int wrappedCount = wrapped.getItemCount();
        // Without a slot config or with no apps, no ads are placed.
        if (slotConfig != null && !apps.isEmpty()) {
            int position = slotConfig.offset;
            // The first round places every app, even past the end of the host list. Further rounds
            // run only with repeat and a positive interval2, and stop once the slot reaches
            // wrappedCount. Example with two apps, offset 2, interval 3, interval2 4, repeat on
            // and 12 host items: ad 0 goes before host item 2 (key 2), ad 1 before item 5 (key 6),
            // and app 0 again before item 9 (key 11). The next slot would be 13, which ends the
            // loop.
            for (int i = 0; i < apps.size() || slotConfig.repeat && slotConfig.interval2 > 0 && position < wrappedCount; i++) {
                if (i > 0) {
                    position += i < apps.size() ? slotConfig.interval : slotConfig.interval2;
                }
                if (i >= apps.size() && position >= wrappedCount) {
                    break;
                }
                // The i-th ad stands before wrapped item "position", after the i ads before it.
                injectedItems.put(position + i, apps.get(i % apps.size()));
                // Each ad gets its own view type counting down from AD_VIEW_TYPE; the third ad,
                // for example, gets AD_VIEW_TYPE - 2. Distinct types keep RecyclerView from
                // recycling one ad's holder into another ad's slot.
                positionToViewTypeMap.put(position + i, AD_VIEW_TYPE - i);
            }
        }
        // upTo[p] counts the ads that stand before host positions 0 to p-1, and the array has at
        // least two entries. Subtracting i from a key recovers the host position its ad precedes.
        // With the two ads above, at host positions 2 and 5, upTo[3] to upTo[5] are 1 and upTo[6]
        // onward are 2.
        int[] upTo = new int[Math.max(new MaxPositionTracker(new PositionSource()).maxKey(), 0) + 2];
        for (int i = 0; i < injectedItems.size(); i++) {
            int wrappedPosition = injectedItems.keyAt(i) - i;
            for (int p = wrappedPosition + 1; p < upTo.length; p++) {
                upTo[p]++;
            }
        }
        numberOfInjectedItemsUpToPosition = upTo;
        items = itemProvider.getItems();
        rowIndex = new int[items.size()];
        // Ad rows are numbered 0, 1, 2 and so on, and host rows get their wrapped positions, both
        // in row order. For example, rows host, host, ad, host give 0, 1, 0, 2.
        for (int row = 0, ads = 0, wrappedPosition = 0; row < rowIndex.length; row++) {
            rowIndex[row] = items.get(row).isAd ? ads++ : wrappedPosition++;
        }
    }

    /**
     * Redraws the ad rows that show the image just downloaded. When it is the image of the app
     * queued after a click, that app takes its row on the activity's next resume.
     */
    public void notifyAdChange(String imageUrl) {
        // Every ad row showing this url is redrawn, since repeats can put the same app in several
        // slots; imageUrl must not be null.
        for (int row = 0; row < rowIndex.length; row++) {
            if (items.get(row).isAd && imageUrl.equals(injectedItems.valueAt(rowIndex[row]).imageUrl)) {
                notifyItemChanged(row);
            }
        }
        NativeAdManager manager = NativeAdManager.instance;
        if (pendingNextApp != null && imageUrl.equals(pendingNextApp.second.imageUrl)) {
            manager.pendingActivityName = manager.currentActivityName;
            manager.pendingAdapter = this;
        }
    }

    /**
     * Puts the app queued after a click into the row that was clicked.
     */
    public void notifyPendingUpdate() {
        if (pendingNextApp == null) {
            return;
        }
        // first holds a row number from when the app was queued. Rows may have shifted since, so
        // the row must still be in range and still an ad before it is replaced.
        int row = pendingNextApp.first;
        if (row >= 0 && row < rowIndex.length && items.get(row).isAd) {
            injectedItems.setValueAt(rowIndex[row], pendingNextApp.second);
            notifyItemChanged(row);
        }
        // Cleared whether or not the row took the app, so a queued app is applied at most once.
        pendingNextApp = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type at or below AD_VIEW_TYPE is an ad, matching the countdown in refresh; any
        // other type is created by the host.
        if (viewType <= AD_VIEW_TYPE) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_item, parent, false));
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!items.get(position).isAd) {
            // Host rows bind with their wrapped position, so the host adapter never sees ad rows.
            wrapped.onBindViewHolder(holder, rowIndex[position]);
            return;
        }
        NativeAdManager manager = NativeAdManager.instance;
        AdViewHolder adHolder = (AdViewHolder) holder;
        AdConfigParser.AdAppItem item = injectedItems.valueAt(rowIndex[position]);
        // The item comes first: the counter keys its counts by it.
        adHolder.imageView.setPromptApp(item);
        adHolder.imageView.setCallback(manager.impressionCounter);
        // Cleared so a recycled holder does not show the previous ad's image until this one loads.
        adHolder.imageView.setImageDrawable(null);
        if (adHolder.titleView != null) {
            adHolder.titleView.setText(item.title);
            // A color of 0 keeps the layout's own color; the holder's optional views are
            // null-checked before use.
            if (item.titleColor != 0) {
                adHolder.titleView.setTextColor(item.titleColor);
            }
        }
        if (adHolder.briefView != null) {
            adHolder.briefView.setText(item.brief);
            if (item.briefColor != 0) {
                adHolder.briefView.setTextColor(item.briefColor);
            }
        }
        if (adHolder.backgroundView != null && item.bgColor != 0) {
            // CardView draws its own background, so its color goes through setCardBackgroundColor
            // instead.
            if (adHolder.isCardView) {
                ((CardView) adHolder.backgroundView).setCardBackgroundColor(item.bgColor);
            } else {
                adHolder.backgroundView.setBackgroundColor(item.bgColor);
            }
        }
        if (adHolder.buttonView != null && item.buttonColor != 0) {
            adHolder.buttonView.setBackgroundColor(item.buttonColor);
        }
        adHolder.itemView.setOnClickListener(new AdClickListener(adHolder, item, manager, this));
        // A downloaded image loads on imageLoadPool and holds the view only weakly, so the task
        // does not keep a recycled or closed view alive. Otherwise a download is submitted only
        // when add reports the url as new, so repeated binds queue it once.
        if (manager.isDownloaded(item.imageUrl)) {
            manager.imageLoadPool.submit(new ImageLoadTask(manager, item.imageUrl, new WeakReference<>(adHolder.imageView)));
        } else if (manager.pendingKeys.add(item.imageUrl)) {
            manager.executor.submit(new ImageDownloadTask(manager, item.imageUrl));
        }
    }

    /**
     * The methods below answer AdItemProvider, which was given this adapter as both its source and
     * its host.
     */
    @Override
    public int getWrappedItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public long getWrappedItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getInjectedItemCount() {
        return injectedItems.size();
    }

    @Override
    public RecyclerView.Adapter<?> getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public NativeAdWrapAdapter getWrapAdapter() {
        return this;
    }

    @Override
    public NativeAdWrapAdapter getOwnerAdapter() {
        return this;
    }

    /**
     * Gives MaxPositionTracker a handle on this adapter; refresh reads maxKey through it to size
     * the upTo array.
     */
    public class PositionSource implements MaxPositionTracker.Source {
        public final NativeAdWrapAdapter adapter = NativeAdWrapAdapter.this;
    }
}
