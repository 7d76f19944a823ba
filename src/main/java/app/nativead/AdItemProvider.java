/*
 * Builds the flat list of ListItems that describes a NativeAdWrapAdapter's rows, mixing the
 * wrapped adapter's items with injected ad items. getItems picks one of five strategies from the
 * owner adapter's flags and the wrapped item count. Each strategy reads counts, ids and view types
 * through AdSource and the wrap adapter's injection maps.
 */
package app.nativead;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.nativead.NativeAdWrapAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdItemProvider {
    public AdSource source;
    public AdHost host;

    public AdItemProvider(AdSource source, AdHost host) {
        this.source = source;
        this.host = host;
    }

    public ItemListStrategy adaptedSource = new AdaptedItemSource();
    public ItemListStrategy allAdsSource = new AllAdsItemSource();
    public ItemListStrategy emptySource = new EmptyItemSource();
    public ItemListStrategy injectedSource = new InterleavedItemSource();
    public ItemListStrategy appendSource = new AppendingItemSource();

    // Picks the list layout from the adapter's ad settings and the wrapped item count.
    public List<ListItem> getItems() {
        // With showAds false, only wrapped items appear. With showAds true and no wrapped items,
        // all ads appear if displayInjectedViewsOnEmptyChildAdapter is set, else nothing does.
        // Otherwise ads are appended after the wrapped items when
        // displayInjectedViewsOnLowerPosition is set, else interleaved with them.
        return (host.getOwnerAdapter().showAds ?
                source.getWrappedItemCount() == 0 ?
                        host.getOwnerAdapter().displayInjectedViewsOnEmptyChildAdapter ? allAdsSource : emptySource :
                        host.getOwnerAdapter().displayInjectedViewsOnLowerPosition ? appendSource : injectedSource :
                adaptedSource).getItems();
    }

    public interface AdSource {
        int getWrappedItemCount();

        long getWrappedItemId(int position);

        int getInjectedItemCount();

        RecyclerView.Adapter<?> getWrappedAdapter();

        NativeAdWrapAdapter getWrapAdapter();
    }

    public interface AdHost {
        NativeAdWrapAdapter getOwnerAdapter();
    }

    public interface ItemListStrategy {
        List<ListItem> getItems();
    }

    public class AdaptedItemSource implements ItemListStrategy {
        @Override
        public List<ListItem> getItems() {
            // Each wrapped position keeps its own view type and id and is marked as not an ad.
            List<ListItem> items = new ArrayList<>(source.getWrappedItemCount());
            for (int i = 0; i < source.getWrappedItemCount(); i++) {
                int viewType = source.getWrappedAdapter().getItemViewType(i);
                long itemId = source.getWrappedItemId(i);
                items.add(new ListItem(viewType, itemId, false));
            }
            return items;
        }
    }

    public class AllAdsItemSource implements ItemListStrategy {
        @Override
        public List<ListItem> getItems() {
            List<ListItem> items = new ArrayList<>(source.getInjectedItemCount());
            for (int i = 0; i < source.getInjectedItemCount(); i++) {
                // Ads are taken in the map's storage order through valueAt, not looked up by
                // position key.
                items.add(ListItem.adItem(source.getWrapAdapter().positionToViewTypeMap.valueAt(i)));
            }
            return items;
        }
    }

    public class EmptyItemSource implements ItemListStrategy {
        @Override
        public List<ListItem> getItems() {
            return Collections.emptyList();
        }
    }

    public class InterleavedItemSource implements ItemListStrategy {
        @Override
        public List<ListItem> getItems() {
            int wrappedAdapterItemCount = source.getWrappedItemCount();
            NativeAdWrapAdapter wrapAdapter = source.getWrapAdapter();
            // Sized for every wrapped item plus the ads that getTrimmedArrayValue counts up to the
            // wrapped item count.
            int length = wrapAdapter.getTrimmedArrayValue(wrapAdapter.numberOfInjectedItemsUpToPosition,
                    wrappedAdapterItemCount) + wrappedAdapterItemCount;
            ArrayList<ListItem> items = new ArrayList<>(length);
            for (int injectedAdapterIndex = 0, adapterIndex = 0; injectedAdapterIndex < length; injectedAdapterIndex++) {
                // A position with no entry in injectedItems holds the next wrapped item; any other
                // position is an ad whose view type comes from positionToViewTypeMap.
                boolean wrapped = source.getWrapAdapter().injectedItems.get(injectedAdapterIndex) == null;
                if (!wrapped) {
                    items.add(ListItem.adItem(source.getWrapAdapter().positionToViewTypeMap.get(injectedAdapterIndex)));
                } else {
                    if (adapterIndex >= source.getWrappedItemCount()) {
                        break;
                    }
                    try {
                        int viewType = source.getWrappedAdapter().getItemViewType(adapterIndex);
                        long itemId = source.getWrappedItemId(adapterIndex);
                        items.add(new ListItem(viewType, itemId, false));
                        adapterIndex++;
                        // Stopping after the last wrapped item leaves out ads placed after it;
                        // AppendingItemSource adds those.
                        if (adapterIndex >= wrappedAdapterItemCount) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            return items;
        }
    }

    public class AppendingItemSource implements ItemListStrategy {

        public InterleavedItemSource base = new InterleavedItemSource();

        @Override
        public List<ListItem> getItems() {
            List<ListItem> items = base.getItems();
            int wrappedAdapterItemCount = source.getWrappedItemCount();

            NativeAdWrapAdapter wrapAdapter = source.getWrapAdapter();
            // index is the number of ads already placed among the wrapped items, so the loop
            // appends only the remaining ads, in map storage order. For example, with 10 injected
            // items of which 4 fall within the wrapped range, items 4 to 9 are appended.
            int index = wrapAdapter.getTrimmedArrayValue(wrapAdapter.numberOfInjectedItemsUpToPosition,
                    wrappedAdapterItemCount);

            for (int i = index; i < source.getInjectedItemCount(); i++) {
                ListItem listItem = ListItem.adItem(source.getWrapAdapter().positionToViewTypeMap.valueAt(i));
                items.add(listItem);
            }

            return items;
        }
    }
}
