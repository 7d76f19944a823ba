package ixtafen.sdk.core.storage;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 缓存
 */
public class PrefsCache {
    /**
     * 缓存Map
     */
    public static final Map<String, Object> cache = new HashMap<>();
    /**
     * SharedPreferences
     */
    public static SharedPreferences prefs;

    /**
     * 获取缓存对象
     *
     * @param key 键
     * @return 缓存对象
     */
    @Nullable
    public static Object getCached(String key) {
        // Null means not cached, since putCached never stores a null value.
        return cache.get(key);
    }

    /**
     * 获取整型
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 整型
     */
    public static int getInt(String key, int defaultValue) {
        Object o = getCached(key);
        if (o == null) {
            // prefs must already be set by SdkCore.init, or a cache miss throws.
            o = prefs.getInt(key, defaultValue);
            putCached(key, o);
        }
        // A value cached under the same key with another type throws ClassCastException here.
        return (Integer) o;
    }

    /**
     * 获取字符串
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 字符串
     */
    @Nullable
    public static String getString(String key, @Nullable String defaultValue) {
        Object o = getCached(key);
        if (o == null) {
            // A missing key with a null default leaves nothing cached, so every such call rereads
            // prefs.
            o = prefs.getString(key, defaultValue);
            putCached(key, o);
        }
        return (String) o;
    }

    /**
     * 放入整型
     *
     * @param key   键
     * @param value 值
     */
    public static void putInt(String key, int value) {
        // The cache is updated first, so reads see the new value before the write reaches prefs.
        putCached(key, value);
        ThreadUtil.runInBackground(new IntPrefWriter(key, value));
    }

    /**
     * 放入字符串
     *
     * @param key   键
     * @param value 值
     */
    public static void putString(String key, @Nullable String value) {
        putCached(key, value);
        ThreadUtil.runInBackground(new StringPrefWriter(key, value));
    }

    /**
     * 放入缓存对象，值为 null 时移除
     *
     * @param key   键
     * @param value 值
     */
    public static void putCached(String key, @Nullable Object value) {
        // Storing null removes the key, so the next read falls back to prefs.
        if (value != null) {
            cache.put(key, value);
        } else {
            cache.remove(key);
        }
    }
}
