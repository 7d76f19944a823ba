/*
 * Reads per-store rating settings from the remote config key IxtafenRateConfig into a static map.
 * It also opens this app's store page, either in a named store activity or through whatever
 * handles market URIs. openStore falls back to openMarket on any exception, and openUri logs its
 * own failures and swallows them.
 */
package app.rate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import config.store.RemoteConfigManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RateManager {
    public static final Set<String> skipStores = new HashSet<>(Collections.singletonList("Google Play"));
    /**
     * Keyed by the JSON object's keys. loadConfig parses only while this map is empty, so once a
     * parse has stored an entry, later calls change nothing.
     */
    public static final Map<String, RateConfig> configs = new HashMap<>();

    /**
     * enabled defaults to false and url to null. Boolean entries keep url null, while object
     * entries without url get the empty string from optString.
     */
    public static class RateConfig {
        public boolean enabled = false;
        public String url = null;

        private RateConfig() {
        }
    }

    /**
     * 读取并解析评分配置。
     */
    public static void loadConfig() {
        // For example, {"A": true, "B": {"switch": false}} gives A enabled with a null url and B
        // disabled with url "". A missing or empty config, or a JSON error before any entry,
        // leaves the map empty, so the next call tries again; an error partway through keeps the
        // entries already stored.
        if (configs.isEmpty()) {
            String jsonStr = RemoteConfigManager.getConfig("IxtafenRateConfig", null);
            if (jsonStr != null && !jsonStr.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object obj = jsonObject.get(key);
                        if (obj instanceof Boolean) {
                            RateConfig config = new RateConfig();
                            config.enabled = (Boolean) obj;
                            configs.put(key, config);
                        } else if (obj instanceof JSONObject) {
                            RateConfig config = new RateConfig();
                            config.enabled = ((JSONObject) obj).optBoolean("switch");
                            config.url = ((JSONObject) obj).optString("url");
                            configs.put(key, config);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开指定的应用商店。
     *
     * @param context       context
     * @param storeActivity 商店 Activity 的组件名
     */
    public static void openStore(Context context, String storeActivity) {
        try {
            // Targets this app's own details page. storeActivity is a flattened component name in
            // package/class form.
            final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setComponent(ComponentName.unflattenFromString(storeActivity));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the component is missing or cannot start, the exception leads to openMarket,
            // which sends the same URI without a component.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openMarket(context);
        }
    }

    /**
     * 打开指定的 URI。
     *
     * @param context context
     * @param urlStr  链接地址
     */
    public static void openUri(Context context, String urlStr) {
        try {
            final Uri uri = Uri.parse(urlStr);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as having no activity for the URI are only logged.
            e.printStackTrace();
        }
    }

    /**
     * 打开系统默认的应用商店。
     *
     * @param context context
     */
    public static void openMarket(Context context) {
        // No component is set, so the system picks any handler of market URIs.
        openUri(context, "market://details?id=" + context.getPackageName());
    }
}
