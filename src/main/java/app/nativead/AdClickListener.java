/*
 * Handles a tap on a native ad. It ignores a re-entrant click, zeroes and persists the app's
 * weight, and opens the app's link or its store page. It then schedules the next app for that ad
 * position and forwards the click to the adapter's own listener. It shares state with
 * NativeAdManager (weight prefs, displayed lists and counts, pending download keys) and with
 * NativeAdWrapAdapter (pendingNextApp).
 */
package app.nativead;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.ixtafen.nativead.NativeAdWrapAdapter;

import sdk.common.text.util.TextBuilder;

import java.util.List;

public class AdClickListener implements View.OnClickListener {

    public final AdViewHolder holder;
    public final AdConfigParser.AdAppItem item;
    public final NativeAdManager manager;
    public final NativeAdWrapAdapter wrapAdapter;
    /**
     * True only while onClick runs; a second click that arrives during that time is ignored.
     */
    public boolean clicking;

    public AdClickListener(AdViewHolder holder, AdConfigParser.AdAppItem item, NativeAdManager manager, NativeAdWrapAdapter wrapAdapter) {
        this.holder = holder;
        this.item = item;
        this.manager = manager;
        this.wrapAdapter = wrapAdapter;
        clicking = false;
    }

    public void onClick(View view) {
        if (clicking) {
            return;
        }

        clicking = true;

        Context context = view.getContext();
        // A zero weight stored under the package name overrides the configured weight on the next
        // AdConfigParser.parse, so a clicked app then sorts behind apps with a positive weight.
        if (item.weight > 0) {
            item.weight = 0;
            manager.adWeightPrefs.edit().putInt(item.pkg, 0).apply();
        }

        holder.imageView.notifyClick();

        // With no link, the store page is opened by package name with a referrer built from this
        // app's package and the last path segment of the chosen image URL. For example, an
        // imageUrl ending in a/b/c.png gives utm_content c.png, and an empty imageUrl gives this
        // app's package name.
        if (TextUtils.isEmpty(item.link)) {
            String packageName = item.pkg;
            String imageUrl = item.imageUrl;
            String ownPackageName = context.getPackageName();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = ownPackageName;
            }
            String[] segments = imageUrl.split("/");
            String utmSource = ownPackageName;
            String utmContent = segments[segments.length - 1];
            String referrer = TextBuilder.concatFour("&referrer=utm_source%3D", utmSource, "%26utm_content%3D", utmContent);
            // This market intent is only used to look up a store activity; it is never started.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            // prefer a system store app that can open market links
            boolean storeFound = false;
            String storePackage = "com.android.vending";
            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    if (activityInfo != null) {
                        String candidate = activityInfo.packageName;
                        // The first resolved activity whose package starts with com.android wins,
                        // and its package is pinned on both intents.
                        if (candidate != null && candidate.startsWith("com.android")) {
                            storeFound = true;
                            storePackage = resolveInfo.activityInfo.packageName;
                            intent.setPackage(storePackage);
                            break;
                        }
                    }
                }
            }

            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrer));
            if (storeFound) {
                webIntent.setPackage(storePackage);
                List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(webIntent, 0);
                // If the pinned store cannot open the https page, the intent is rebuilt without a
                // package so that any handler can open it.
                if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                    webIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName
                                    + referrer));
                }
            }
            context.startActivity(webIntent);
        } else {
            String link = item.link;
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
        }

        List<AdConfigParser.AdAppItem> adAppItems = manager.displayedAdLists.get(wrapAdapter);
        if (adAppItems != null && !adAppItems.isEmpty()) {
            int displayedCount = manager.displayedCounts.get(wrapAdapter).intValue();
            manager.displayedCounts.put(wrapAdapter, displayedCount + 1);

            int position = holder.getAdapterPosition();
            // The next app is chosen round-robin from the displayed list: with a count of 5 and 3
            // apps, index 5 % 3 = 2 is used, and the stored count becomes 6.
            AdConfigParser.AdAppItem app = adAppItems.get(displayedCount % adAppItems.size());

            wrapAdapter.pendingNextApp = Pair.create(position, app);

            // If the image is already cached, the swap is recorded against the current activity.
            // Otherwise the image is queued once, since pendingKeys.add returns false for a URL that
            // was already queued.
            if (manager.isDownloaded(app.imageUrl)) {
                manager.pendingActivityName = manager.currentActivityName;
                manager.pendingAdapter = wrapAdapter;
            } else {
                String imageUrl = app.imageUrl;
                if (manager.pendingKeys.add(imageUrl)) {
                    manager.executor.submit(new ImageDownloadTask(manager, imageUrl));
                }
            }
        }

        // The adapter's own click listener, if one is set, runs only after the ad has been
        // handled.
        View.OnClickListener callback = wrapAdapter.adClickListener;
        if (callback != null) {
            callback.onClick(view);
        }

        clicking = false;
    }
}
