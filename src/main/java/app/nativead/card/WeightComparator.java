/*
 * Orders ad infos by weight with the highest first; for weights 3 and 7, compare returns a
 * positive value, so 7 sorts ahead.
 */
package app.nativead.card;

import com.ixtafen.nativead.card.info.AdInfo;

import java.util.Comparator;

public final class WeightComparator implements Comparator {
	public static final WeightComparator instance = new WeightComparator();

	@Override
	public final int compare(Object o1, Object o2) {
		AdInfo first = (AdInfo) o1;
		AdInfo second = (AdInfo) o2;
		return Integer.compare(second.weight, first.weight);
	}
}
