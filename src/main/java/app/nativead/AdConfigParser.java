/*
 * Parses a JSON ad configuration into two slot configs and a sorted list of ad apps. parse reads
 * listAdConfig and bannerAdConfig, then builds one AdAppItem per entry of apps. Each weight comes
 * from NativeAdManager.adWeightPrefs when a value is stored under the package name. Only images
 * whose nonsquare flag matches the argument are kept, and localized texts and colors are picked.
 * The apps are sorted by AdApp.compareTo before the result is returned.
 */
package app.nativead;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.common.text.util.TextBuilder;

public class AdConfigParser {

    public BannerSlotConfig listConfig;
    public BannerSlotConfig bannerConfig;
    public List<AdAppItem> apps;

    private AdConfigParser() {
    }

    /**
     * Keys read with get (count, offset, interval and repeat of both slot configs, apps, and each
     * app's name, pkg, weight, images and image url) throw JSONException when missing, which fails
     * the whole parse. A bad color string makes Color.parseColor throw as well.
     */
    public static AdConfigParser parse(NativeAdManager manager, String json, boolean nonsquare) throws Exception {
        AdConfigParser config = new AdConfigParser();

        JSONObject root = new JSONObject(json);

        BannerSlotConfig list = new BannerSlotConfig();
        long createdAt = root.optLong("createdAt");

        JSONObject listAdConfig = root.getJSONObject("listAdConfig");
        list.count = listAdConfig.getInt("count");
        list.offset = listAdConfig.getInt("offset");
        list.interval = listAdConfig.getInt("interval");
        if (listAdConfig.has("interval2")) {
            list.interval2 = listAdConfig.getInt("interval2");
        } else {
            // Without interval2 the value defaults to interval + 10, so an interval of 5 gives 15.
            list.interval2 = list.interval + 10;
        }
        list.repeat = listAdConfig.getBoolean("repeat");
        config.listConfig = list;

        BannerSlotConfig banner = new BannerSlotConfig();
        JSONObject bannerAdConfig = root.getJSONObject("bannerAdConfig");
        banner.count = bannerAdConfig.getInt("count");
        banner.offset = bannerAdConfig.getInt("offset");
        banner.interval = bannerAdConfig.getInt("interval");
        if (bannerAdConfig.has("interval2")) {
            banner.interval2 = bannerAdConfig.getInt("interval2");
        } else {
            banner.interval2 = banner.interval + 10;
        }
        banner.repeat = bannerAdConfig.getBoolean("repeat");
        config.bannerConfig = banner;

        config.apps = new ArrayList<>();
        JSONArray array = root.getJSONArray("apps");
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject data = array.getJSONObject(i);
            AdAppItem item = new AdAppItem();

            item.bannerAd = data.optBoolean("bannerAd");
            boolean listAd = data.optBoolean("listAd");
            String name = data.getString("name");
            String pkg = item.pkg = data.getString("pkg");
            int weight = data.getInt("weight");

            // A weight stored under the package name, such as the 0 written by AdClickListener
            // after a click, overrides the configured weight.
            item.weight = manager.adWeightPrefs.getInt(pkg, weight);
            item.link = data.optString("link");

            // Zones are split on commas and lowercased but not trimmed, so "a, b" yields "a" and "
            // b".
            String zones = data.optString("zones");
            if (!TextUtils.isEmpty(zones)) {
                item.zones = new HashSet<>();
                String[] zoneArr = zones.split(",");
                if (zoneArr != null && zoneArr.length > 0) {
                    for (String zone : zoneArr) {
                        item.zones.add(zone.toLowerCase());
                    }
                }
            }

            JSONArray images = data.getJSONArray("images");
            item.images = new ArrayList<>();
            // Collects every non-empty lang seen, including langs on images that the nonsquare
            // filter drops.
            HashSet<String> langMightBe = new HashSet<>();

            for (int j = 0; j < images.length(); j++) {
                JSONObject image = images.getJSONObject(j);
                AdApp.AdImage adImage = new AdApp.AdImage();
                adImage.url = image.getString("url");
                adImage.lang = image.optString("lang");

                if (!TextUtils.isEmpty(adImage.lang)) {
                    langMightBe.add(adImage.lang);
                }

                adImage.nonsquare = image.optBoolean("nonsquare");
                if (adImage.nonsquare == nonsquare) {
                    item.images.add(adImage);
                }
            }

            // An app with no image of the requested shape is left out of the result.
            if (item.images.isEmpty()) {
                continue;
            }

            // keep images in the device language, or language-neutral ones when none match
            if (!langMightBe.isEmpty() && item.images.size() > 1) {
                Iterator<AdApp.AdImage> it = item.images.iterator();
                String lang = Locale.getDefault().getLanguage();
                boolean hasMatch = langMightBe.contains(lang);
                while (it.hasNext()) {
                    AdApp.AdImage image = it.next();
                    // When some image matches the device language, any image in another language
                    // is removed. Without a match, only images that carry a lang are removed. The
                    // loop stops once one image is left, so the list never empties. For example,
                    // images en, fr and a neutral one on a de device lose en and fr, while en and
                    // fr alone lose only en.
                    if (!lang.equalsIgnoreCase(image.lang) && (hasMatch || !TextUtils.isEmpty(image.lang))) {
                        it.remove();
                        if (item.images.size() == 1) {
                            break;
                        }
                    }
                }
            }

            // Shuffling and then taking the first element picks a random remaining image as
            // imageUrl.
            Collections.shuffle(item.images);
            item.imageUrl = item.images.get(0).url;

            if (data.has("title")) {
                item.title = getLocalizedText(data.getJSONObject("title"));
            }
            if (data.has("brief")) {
                item.brief = getLocalizedText(data.getJSONObject("brief"));
            }

            // Absent colors leave the int fields at 0.
            String bgColor = data.optString("bgColor");
            if (!TextUtils.isEmpty(bgColor)) {
                item.bgColor = Color.parseColor(bgColor);
            }
            String buttonColor = data.optString("buttonColor");
            if (!TextUtils.isEmpty(buttonColor)) {
                item.buttonColor = Color.parseColor(buttonColor);
            }
            String titleColor = data.optString("titleColor");
            if (!TextUtils.isEmpty(titleColor)) {
                item.titleColor = Color.parseColor(titleColor);
            }
            String briefColor = data.optString("briefColor");
            if (!TextUtils.isEmpty(briefColor)) {
                item.briefColor = Color.parseColor(briefColor);
            }

            config.apps.add(item);
        }

        // Sorts by descending weight, with ties in each app's random tieOrder.
        Collections.sort(config.apps);

        return config;
    }

    /**
     * Tries language-country, language, en and en-US in that order, so a de_AT locale checks
     * de-AT, de, en, en-US. Returns null when none of these keys is present.
     */
    public static String getLocalizedText(JSONObject object) throws JSONException {
        String lang = Locale.getDefault().getLanguage();
        String localeWithCountry = TextBuilder.concatThree(lang, "-", Locale.getDefault().getCountry());
        String[] tags = {localeWithCountry, lang, "en", "en-US"};
        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            if (object.has(tag)) {
                return object.getString(tag);
            }
        }
        return null;
    }

    /**
     * Shared source of the AdApp.tieOrder values.
     */
    public static final Random RANDOM = new Random();

    public static class AdAppItem extends AdApp {
    }

    public static class BannerSlotConfig extends AdApp.AdSlotConfig {
    }
}
