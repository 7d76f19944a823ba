/*
 * Memory cache in front of a SharedPreferences instance. getString checks the map first and on a
 * miss reads prefs and caches the result. put stores non-null values and removes the key for null.
 * putAsync updates the map at once and writes to prefs on a pooled thread via PutStringTask. prefs
 * must be set before any miss or write.
 */
package config.store;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrefsCache {

    public static SharedPreferences prefs;

    public static final Map<String, Object> memoryCache = new HashMap<>();

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    @Nullable
    public static Object get(String key) {
        return memoryCache.get(key);
    }

    public static String getString(String key, @Nullable String defaultValue) {
        Object value = get(key);
        if (null == value) {
            // If nothing is stored and defaultValue is null, put removes the key, so later calls
            // read prefs again.
            value = prefs.getString(key, defaultValue);
            put(key, value);
        }
        return (String) value;
    }

    public static void put(String key, @Nullable Object value) {
        if (null != value) {
            // HashMap is not synchronized; access from several threads at once is not guarded
            // here.
            memoryCache.put(key, value);
        } else {
            memoryCache.remove(key);
        }
    }

    public static void putAsync(String key,@Nullable String value) {
        put(key,value);
        executor.execute(new PutStringTask(key, value));
    }


}
