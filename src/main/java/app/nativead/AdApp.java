/*
 * Holds one advertised app's display data and its sort order. compareTo puts higher weight first.
 * Equal weights fall back to tieOrder, which each instance draws once from AdConfigParser.RANDOM,
 * so ties keep one random order within a sort. AdImage is one image variant of an app, and
 * AdSlotConfig holds the numbers for placing ad slots in a list.
 */
package app.nativead;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AdApp implements Comparable {
    public boolean bannerAd;
    public String pkg;
    public int bgColor;
    public int titleColor;
    public int briefColor;
    public int buttonColor;
    public int weight;
    public String title;
    public String brief;
    public String imageUrl;
    public String link;
    public List<AdImage> images;
    /**
     * Empty and immutable by default; AdConfigParser replaces it with a lowercased set when zones
     * are given.
     */
    public Set<String> zones = Collections.emptySet();

    static {
        new AdSlotConfig();
    }

    /**
     * Drawn once per app, so equal weights keep one random order through a whole sort.
     */
    public final int tieOrder = AdConfigParser.RANDOM.nextInt();

    // Higher weight first; equal weights are ordered randomly.
    @Override
    public int compareTo(@NonNull Object o) {
        AdApp item = (AdApp) o;
        if (item.weight == weight) {
            return Integer.compare(tieOrder, item.tieOrder);
        }

        // For weights 3 and 7, comparing the 3 app to the 7 app gives 7 - 3 = 4, so the 7 app
        // sorts first.
        return item.weight - weight;
    }

    public static class AdImage {
        public String url;
        public String lang;
        public boolean nonsquare;
    }

    public static class AdSlotConfig {
        public int count;
        public int offset;
        public int interval;
        public int interval2;
        public boolean repeat;
    }
}
