package ixtafen.sdk.core.storage;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * Gson 持有者
 */
public class GsonHolder {
    /**
     * Gson Thread Local
     */
    public static final GsonThreadLocal GSON_THREAD_LOCAL = new GsonThreadLocal();

    /**
     * 获取Gson
     *
     * @return Gson
     */
    public static Gson getGson() {
        return GSON_THREAD_LOCAL.get();
    }

    /**
     * Gson Thread Local（每次都返回新的 Gson 实例）
     */
    public static class GsonThreadLocal extends ThreadLocal<Gson> {
        @Nullable
        @Override
        public Gson get() {
            // Returns a new Gson on every call, so nothing is kept per thread and no instance is
            // shared.
            return new Gson();
        }
    }
}
