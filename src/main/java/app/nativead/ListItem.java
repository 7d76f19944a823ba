/*
 * Describes one row of the wrapped list: its view type, its id and whether it is an ad.
 */
package app.nativead;

public class ListItem {

    public final int viewType;
    public final long itemId;
    public final boolean isAd;

    public ListItem(int viewType, long itemId, boolean isAd) {
        this.viewType = viewType;
        this.itemId = itemId;
        this.isAd = isAd;
    }

    /**
     * Ad rows use the given value as both view type and id, so adItem(7) has viewType 7 and itemId
     * 7.
     */
    public static ListItem adItem(int itemId) {
        return new ListItem(itemId, itemId, true);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ListItem.class != obj.getClass()) {
            return false;
        }

        final ListItem listItem = (ListItem) obj;
        return viewType == listItem.viewType && itemId == listItem.itemId && isAd == listItem.isAd;
    }
}
