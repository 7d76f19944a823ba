/*
 * Sorts AdInfo entries by weight, heaviest first; any other element type fails the cast with
 * ClassCastException.
 */
package ads.sort;

import com.ixtafen.nativead.card.info.AdInfo;

import java.util.Comparator;

public final class AdWeightComparator implements Comparator<Object> {
    public static final AdWeightComparator INSTANCE = new AdWeightComparator();

    @Override
    public final int compare(Object obj, Object other) {
        AdInfo first = (AdInfo) obj;
        AdInfo second = (AdInfo) other;
        // Swapped operands give descending order: weights 5 and 9 return a positive value, so 9
        // sorts first.
        return Integer.compare(second.weight, first.weight);
    }
}
