/*
 * Chooses, caches and counts app ads listed in a JSON config and shown through
 * NativeAdWrapAdapter. loadAds checks test mode or the online switches, then filters, sorts and
 * caps the config's apps and injects them on the main thread. When offline it injects only apps
 * whose images are cached and queues the full injection until the connectivity receiver sees the
 * network return. Per-activity state lives in maps keyed by activity class name. A resume retries
 * adapters that waited for ads to be enabled, and a destroy drops that activity's entries. When
 * the app's UI is hidden, the receiver is unregistered and impression and click counts are posted
 * as JSON.
 */
package app.nativead;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixtafen.nativead.NativeAdWrapAdapter;
import com.yifants.sdk.SDKAgent;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdManager {
    public static NativeAdManager instance;
    /**
     * Single worker thread, so stats uploads queued from onTrimMemory run one after another.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public PriorityThreadPool imageLoadPool;
    /**
     * Accumulates show and click counts per ad item. The upload below snapshots and clears them,
     * and merges them back on failure.
     */
    public ImpressionCounter impressionCounter;
    /**
     * Stays false in test mode, and also unless the online param upload_stats is "1" at
     * construction.
     */
    public boolean uploadStats;
    public ExecutorService imageExecutor;
    /**
     * Main-looper handler. Besides message 1, it also runs the receiver's delayed refresh and the
     * inject tasks that loadAds posts.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries a downloaded image URL in obj and notifies every adapter of every
            // activity about that image.
            if (msg.what == 1) {
                String imageUrl = (String) msg.obj;
                for (Set<NativeAdWrapAdapter> ads : adsByActivity.values()) {
                    for (NativeAdWrapAdapter ad : ads) {
                        ad.notifyAdChange(imageUrl);
                    }
                }
            }
        }
    };
    /**
     * At construction this holds downloadPrefs' keys, which are hashed, while markDownloaded adds
     * raw keys. isDownloaded looks up the raw key here first, then the hashed key in
     * downloadPrefs.
     */
    public Set<String> cachedAdKeys = new HashSet<>();
    public Set<String> pendingKeys = new HashSet<>();
    /**
     * Holds boolean flags stored under hashKey of an image key. markDownloaded writes them, so
     * they persist across restarts.
     */
    public SharedPreferences downloadPrefs;
    /**
     * Per-package weights that, when present, replace an app's configured weight before sorting in
     * loadAds.
     */
    public SharedPreferences adWeightPrefs;
    /**
     * Decoding options. On screens narrower than 600 px, inSampleSize is 2, which decodes at half
     * width and half height.
     */
    public BitmapFactory.Options bitmapOptions;
    /**
     * Becomes filesDir/ad_image in the constructor; imagePath builds file names inside it.
     */
    public File imageDir;
    /**
     * Set from the manifest meta-data boolean native.ad.test. In test mode loadAds reads
     * assets/test.json and skips isAdEnabled, and stats are never uploaded.
     */
    public boolean testMode;
    public boolean connected;
    public String currentActivityName;
    /**
     * When an activity with this class name resumes and pendingAdapter is set, that adapter gets
     * notifyPendingUpdate once and both fields are cleared. Destroying that activity clears only
     * the adapter.
     */
    public String pendingActivityName;
    public NativeAdWrapAdapter pendingAdapter;
    /**
     * Holds this default until the constructor reads versionName. It is compared with the online
     * param no_ad_version_name, and a match turns ads off.
     */
    public static String appVersion = "x.x.x";
    /**
     * Where the impression and click counts are posted.
     */
    public static String statsUrl = "https://ads-stats.example/stats";

    /**
     * Starts true so the first resume registers the receiver. TRIM_MEMORY_UI_HIDDEN sets it back
     * to true after unregistering, so the next resume registers again.
     */
    public boolean firstResume = true;
    public boolean receiverRegistered;
    /**
     * Debounces connectivity broadcasts. Each one cancels the refresh already scheduled and
     * schedules a new one a second later with the state seen now, so only the last broadcast in a
     * burst applies. Only a change from disconnected to connected flushes deferredRunnables.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean newState = Utils.isNetworkAvailable(context);
            if (pendingRefresh != null) {
                mainHandler.removeCallbacks(pendingRefresh);
                pendingRefresh = null;
            }
            pendingRefresh = new Runnable() {
                @Override
                public void run() {
                    // 延迟 1 秒后再处理网络状态变化
                    if (connected != newState) {
                        connected = newState;
                        if (connected && !deferredRunnables.isEmpty()) {
                            // 网络从不可用变为可用
                            for (Set<Runnable> value : deferredRunnables.values()) {
                                for (Runnable runnable : value) {
                                    // 加载广告
                                    mainHandler.post(runnable);
                                }
                            }
                            // 已全部投递，清空
                            deferredRunnables.clear();
                        }
                    }
                    pendingRefresh = null;
                }
            };
            mainHandler.postDelayed(pendingRefresh, 1000L);
            // The flag is cleared before the thread starts, so later broadcasts do not start
            // another ping. A missing or empty stored source skips the ping, but the flag stays
            // cleared.
            if (newState && AdFlags.referrerPingDue.get()) {
                AdFlags.referrerPingDue.set(false);
                String source = context.getSharedPreferences(".installRef", Context.MODE_PRIVATE).getString("s", null);
                if (!TextUtils.isEmpty(source)) {
                    new Thread(new ReferrerPingTask(source, context)).start();
                }
            }
        }
    };

    /**
     * The delayed refresh that has not run yet, or null; the refresh sets it to null when it
     * finishes.
     */
    public Runnable pendingRefresh;

    /**
     * Inject tasks per activity class name that are waiting for network. They are posted and
     * cleared on reconnect, and dropped when an activity of that class is destroyed.
     */
    public Map<String, Set<Runnable>> deferredRunnables = new HashMap<>();
    /**
     * Adapters that reached the enabled path of loadAds, grouped by activity class name. Message 1
     * of mainHandler notifies all of them.
     */
    public Map<String, Set<NativeAdWrapAdapter>> adsByActivity = new HashMap<>();
    /**
     * Adapters whose loadAds ran while ads were disabled. onActivityResumed retries them once
     * isAdEnabled is true.
     */
    public Map<String, Set<NativeAdWrapAdapter>> waitingAdsByActivity = new HashMap<>();
    /**
     * Per adapter, the sorted apps beyond slotConfig.count. It holds an empty list when there are
     * none or the device was offline at load time.
     */
    public Map<NativeAdWrapAdapter, List<AdConfigParser.AdAppItem>> displayedAdLists = new HashMap<>();
    /**
     * Reset to 0 by each loadAds for the adapter.
     */
    public Map<NativeAdWrapAdapter, Integer> displayedCounts = new HashMap<>();

    /**
     * All four conditions must hold: check control off, native_switch exactly "1", native_ads
     * non-empty, and the app version not equal to no_ad_version_name.
     */
    public static boolean isAdEnabled() {
        return !SDKAgent.getCheckCtrl() && "1".equals(SDKAgent.getOnlineParam("native_switch"))
                && !TextUtils.isEmpty(SDKAgent.getOnlineParam("native_ads")) && !appVersion.equals(SDKAgent.getOnlineParam("no_ad_version_name"));
    }

    /**
     * For example, a key whose hashCode is 12345 maps to filesDir/ad_image/12345.png. Negative
     * hash codes keep their minus sign in the file name.
     */
    public String imagePath(String key) {
        String file = new File(imageDir, hashKey(key)).getAbsolutePath();
        return file + ".png";
    }

    /**
     * Decimal String.hashCode of the key, used both as the image file name and as the
     * downloadPrefs key, so keys with equal hash codes share both. A null key throws
     * NullPointerException.
     */
    @NonNull
    public final String hashKey(String key) {
        return String.valueOf(key.hashCode());
    }

    public NativeAdManager(Context context) {
        // A failed version lookup leaves appVersion at its previous value.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        adWeightPrefs = context.getSharedPreferences(".ad_weight", Context.MODE_PRIVATE);
        downloadPrefs = context.getSharedPreferences(".ad_download", Context.MODE_PRIVATE);
        Map<String, ?> allKeys = downloadPrefs.getAll();
        if (allKeys != null) {
            for (String key : allKeys.keySet()) {
                cachedAdKeys.add(key);
            }
        }
        impressionCounter = new ImpressionCounter(context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        bitmapOptions = new BitmapFactory.Options();
        if (metrics.widthPixels < 600) {
            bitmapOptions.inSampleSize = 2;
        }

        // A missing meta-data bundle throws inside the try and leaves testMode false.
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (data.containsKey("native.ad.test")) {
                testMode = data.getBoolean("native.ad.test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (testMode) {
            uploadStats = false;
        } else if ("1".equals(SDKAgent.getOnlineParam("upload_stats"))) {
            uploadStats = true;
        }

        imageExecutor = Executors.newCachedThreadPool();
        imageLoadPool = new PriorityThreadPool();
        imageDir = context.getFilesDir();
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        imageDir = new File(imageDir, "ad_image");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        // If the images total more than 32 MiB (33,554,432 bytes), the first half of the files in
        // FileAgeComparator order is deleted. With 9 files, list.size() / 2 deletes 4.
        File[] imageFiles = imageDir.listFiles();
        long totalSize = 0;
        for (File file : imageFiles) {
            totalSize += file.length();
        }
        if (totalSize > 32 * 1024 * 1024) {
            List<File> list = new ArrayList<>();
            list.addAll(Arrays.asList(imageFiles));
            Collections.sort(list, new FileAgeComparator(this));
            for (int i = 0; i < list.size() / 2; i++) {
                list.get(i).delete();
            }
        }
        // The receiver and callbacks are registered on the Application, so they cover every
        // activity of the process.
        final Application app = (Application) context.getApplicationContext();
        // Initial network state; after this only the receiver's delayed refresh changes it.
        connected = Utils.isNetworkAvailable(app);
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }

            @Override
            public void onTrimMemory(int level) {
                // Runs when the app's UI is no longer visible. It re-arms receiver registration
                // for the next resume, stops listening for connectivity, and, if uploads are
                // enabled and the device is online, queues one stats upload.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    firstResume = true;
                    if (receiverRegistered) {
                        try {
                            app.unregisterReceiver(connectivityReceiver);
                            receiverRegistered = false;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (uploadStats && connected) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The single-thread executor runs one upload at a time. uploading also
                                // skips a run while one is marked active, and empty counts mean
                                // nothing to send.
                                if (impressionCounter.showCounts.isEmpty() || impressionCounter.uploading.get()) {
                                    return;
                                }
                                impressionCounter.uploading.set(true);
                                // Snapshots and clears the live maps so counts recorded during the
                                // upload start fresh. Both failure paths merge the snapshot back
                                // for a later attempt.
                                Map<AdConfigParser.AdAppItem, Integer> showCounts = new HashMap<>();
                                Map<AdConfigParser.AdAppItem, Integer> clickCounts = new HashMap<>();
                                for (AdConfigParser.AdAppItem adAppItem : impressionCounter.showCounts.keySet()) {
                                    showCounts.put(adAppItem, impressionCounter.showCounts.get(adAppItem));
                                }
                                for (AdConfigParser.AdAppItem adAppItem : impressionCounter.clickCounts.keySet()) {
                                    clickCounts.put(adAppItem, impressionCounter.clickCounts.get(adAppItem));
                                }

                                impressionCounter.showCounts.clear();
                                impressionCounter.clickCounts.clear();

                                String country = Locale.getDefault().getCountry();
                                HttpURLConnection conn = null;
                                OutputStream os = null;
                                try {
                                    URL url = new URL(statsUrl);
                                    conn = (HttpURLConnection) url.openConnection();
                                    conn.setRequestMethod("POST");
                                    conn.setRequestProperty("Content-Type", "application/json");
                                    // In the body, r is the package name and l is the default
                                    // locale's country. a has one object per item in showCounts,
                                    // with i the image URL, p the package and s the show count.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("r", impressionCounter.packageName);
                                    jsonObject.put("l", country);
                                    JSONArray items = new JSONArray();
                                    for (AdConfigParser.AdAppItem adAppItem : showCounts.keySet()) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("i", adAppItem.imageUrl);
                                        obj.put("p", adAppItem.pkg);
                                        obj.put("s", showCounts.get(adAppItem));
                                        // "c" is included only for items that also have a
                                        // clickCounts entry.
                                        if (clickCounts.containsKey(adAppItem)) {
                                            obj.put("c", clickCounts.get(adAppItem));
                                        }
                                        items.put(obj);
                                    }
                                    jsonObject.put("a", items);
                                    byte[] bytes = jsonObject.toString().getBytes();
                                    conn.setDoOutput(true);
                                    os = new BufferedOutputStream(conn.getOutputStream());
                                    os.write(bytes);
                                    os.flush();
                                    int responseCode = conn.getResponseCode();
                                    // Any status other than 200, including other 2xx codes, counts
                                    // as failure and restores the counts.
                                    if (responseCode != 200) {
                                        Log.w("NativeAd", "upload stats failed " + responseCode);
                                        impressionCounter.mergeCounts(impressionCounter.showCounts, showCounts);
                                        impressionCounter.mergeCounts(impressionCounter.clickCounts, clickCounts);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    impressionCounter.mergeCounts(impressionCounter.showCounts, showCounts);
                                    impressionCounter.mergeCounts(impressionCounter.clickCounts, clickCounts);
                                } finally {
                                    Utils.closeQuietly(os);
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                    // Reset in finally so an exception cannot leave later uploads
                                    // skipped.
                                    impressionCounter.uploading.set(false);
                                }
                            }
                        });
                    }
                }
            }
        });
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The full class name, which matches the map keys and pendingActivityName.
                currentActivityName = activity.getClass().getName();
                if (firstResume) {
                    firstResume = false;
                    app.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    receiverRegistered = true;
                }
                if (currentActivityName.equals(pendingActivityName) && pendingAdapter != null) {
                    pendingAdapter.notifyPendingUpdate();
                    pendingActivityName = null;
                    pendingAdapter = null;
                }
                // Test mode never queues adapters, so only isAdEnabled matters here. removeWaiting
                // is false because the set is cleared after the loop; removing inside loadAds
                // would change the set while it is being iterated.
                if (waitingAdsByActivity.containsKey(currentActivityName) && isAdEnabled()) {
                    Set<NativeAdWrapAdapter> list = waitingAdsByActivity.get(currentActivityName);
                    for (NativeAdWrapAdapter adapter : list) {
                        // 加载广告
                        loadAds(activity, adapter, false);
                    }
                    list.clear();
                    waitingAdsByActivity.remove(currentActivityName);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // All state is keyed by class name, so destroying one instance also clears the
                // entries of any other live instance of the same class.
                String actName = activity.getClass().getName();
                deferredRunnables.remove(actName);
                waitingAdsByActivity.remove(actName);
                Set<NativeAdWrapAdapter> ads = adsByActivity.remove(actName);
                if (ads != null) {
                    for (NativeAdWrapAdapter ad : ads) {
                        displayedAdLists.remove(ad);
                        displayedCounts.remove(ad);
                    }
                }
                // pendingActivityName stays set, but with a null adapter the resume check does
                // nothing.
                if (actName.equals(pendingActivityName)) {
                    pendingAdapter = null;
                }
            }
        });
    }

    /**
     * When ads are disabled and test mode is off, the adapter is parked in waitingAdsByActivity
     * for the next resume of that activity. Otherwise it is registered under its activity and gets
     * a filtered, sorted, capped list. removeWaiting also drops the adapter from that activity's
     * waiting set, and the set stays in the map even if it becomes empty.
     */
    public void loadAds(final Activity activity, final NativeAdWrapAdapter adapter, boolean removeWaiting) {
        final boolean enable = testMode || isAdEnabled();

        if (enable) {
            String actName = activity.getClass().getName();
            Set<NativeAdWrapAdapter> adapters = adsByActivity.get(actName);
            if (adapters == null) {
                adapters = new HashSet<>();
            }
            adapters.add(adapter);
            adsByActivity.put(actName, adapters);
            if (removeWaiting && waitingAdsByActivity.containsKey(actName)) {
                Set<NativeAdWrapAdapter> list = waitingAdsByActivity.get(actName);
                list.remove(adapter);
            }

            String configJson;
            if (testMode) {
                AssetManager assets = activity.getAssets();
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators. An IOException leaves whatever was read so
                // far, and a parse failure then lands in the catch below.
                String line;
                try (InputStream inputStream = assets.open("test.json");
                     BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream))) {
                    while ((line = bufReader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                configJson = sb.toString();
            } else {
                configJson = SDKAgent.getOnlineParam("native_ads");
            }
            try {
                AdConfigParser config = AdConfigParser.parse(this, configJson, adapter.nonSquare);
                String country = Locale.getDefault().getCountry().toLowerCase();
                final List<AdConfigParser.AdAppItem> filteredApps = new ArrayList<>();
                final AdConfigParser.BannerSlotConfig slotConfig;
                // Top-banner adapters use bannerConfig and accept only apps flagged bannerAd;
                // other adapters use listConfig.
                if (adapter.isTopBanner) {
                    slotConfig = config.bannerConfig;
                } else {
                    slotConfig = config.listConfig;
                }

                // Keeps apps that are not installed on this device (getPackageInfo throws
                // NameNotFoundException for those) and whose zones are empty or contain the
                // lowercase country. For example, locale country US becomes us and matches zones
                // [us, gb].
                for (int i = 0; i < config.apps.size(); i++) {
                    AdConfigParser.AdAppItem adApp = config.apps.get(i);
                    String pkg = adApp.pkg;
                    boolean install = false;
                    try {
                        PackageInfo info = activity.getPackageManager().getPackageInfo(pkg, 0);
                        if (info != null) {
                            install = true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    if (!install && (!adapter.isTopBanner || adApp.bannerAd) && (adApp.zones.isEmpty() || adApp.zones.contains(country))) {
                        // A stored weight for the package overrides the configured one by changing
                        // the item object itself.
                        adApp.weight = adWeightPrefs.getInt(adApp.pkg, adApp.weight);
                        filteredApps.add(adApp);
                    }
                }
                // Sorted by AdAppItem's natural ordering before the cap is applied.
                Collections.sort(filteredApps);
                // For example, with 7 apps and count 4, the first 4 stay in filteredApps and the
                // other 3 move into displayedAdLists. When offline, an empty list is stored there
                // instead.
                if (filteredApps.size() > slotConfig.count) {
                    Iterator<AdConfigParser.AdAppItem> iterator = filteredApps.iterator();
                    for (int i = 0; i < slotConfig.count; i++) {
                        iterator.next();
                    }
                    List<AdConfigParser.AdAppItem> list = new ArrayList<>();
                    while (iterator.hasNext()) {
                        list.add(iterator.next());
                        iterator.remove();
                    }
                    displayedAdLists.put(adapter, !connected ? Collections.<AdConfigParser.AdAppItem>emptyList() : list);
                } else {
                    displayedAdLists.put(adapter, Collections.<AdConfigParser.AdAppItem>emptyList());
                }
                displayedCounts.put(adapter, 0);
                // Captures the capped filteredApps and slotConfig, so a deferred run injects this
                // same list later.
                Runnable injectTask = new Runnable() {
                    @Override
                    public void run() {
                        adapter.injectAds(filteredApps, slotConfig);
                    }
                };
                // connected is the last debounced state and can lag up to a second behind the real
                // network.
                if (connected) {
                    // 网络联通，直接加载
                    mainHandler.post(injectTask);
                } else {
                    // 只能加载图片已缓存的广告
                    List<AdConfigParser.AdAppItem> downloadedAds = new ArrayList<>();
                    for (AdConfigParser.AdAppItem adAppItem : filteredApps) {
                        if (isDownloaded(adAppItem.imageUrl)) {
                            downloadedAds.add(adAppItem);
                        }
                    }
                    // Injected right away, not through the handler. If any image is missing, the
                    // full injection is queued for the activity and posted when the receiver sees
                    // the network return; each offline call adds another task.
                    adapter.injectAds(downloadedAds, slotConfig);
                    if (downloadedAds.size() < filteredApps.size()) {
                        Set<Runnable> set = deferredRunnables.get(actName);
                        if (set == null) {
                            set = new HashSet<>();
                            deferredRunnables.put(actName, set);
                        }
                        set.add(injectTask);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String actName = activity.getClass().getName();
            Set<NativeAdWrapAdapter> list = waitingAdsByActivity.get(actName);
            if (list == null) {
                list = new HashSet<>();
            }
            list.add(adapter);
            waitingAdsByActivity.put(actName, list);
        }
    }

    /**
     * Checks the raw key in memory first, then its hash in downloadPrefs.
     */
    public boolean isDownloaded(String key) {
        if (cachedAdKeys.contains(key)) {
            return true;
        } else {
            return downloadPrefs.contains(hashKey(key));
        }
    }

    /**
     * Writes the hashed flag asynchronously through apply and remembers the raw key, so later
     * calls for the same raw key do nothing.
     */
    public void markDownloaded(String key) {
        if (!cachedAdKeys.contains(key)) {
            downloadPrefs.edit().putBoolean(hashKey(key), true).apply();
            cachedAdKeys.add(key);
        }
    }
}
