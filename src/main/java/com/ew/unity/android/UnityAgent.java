/*
 * Single entry object for the engine. Each @Keep method forwards to the current
 * UnityAgentProxyCollection, serializing returned NativeData to bytes, and asynchronous answers
 * travel back through reply as a tagged string. replaceAllProxy swaps the whole proxy at once, and
 * mainHandler lets callers move work from the engine thread to the main looper.
 */
package com.ew.unity.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.internal.AgreementData;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

/**
 * Calls from Unity to the native side. The engine calls the @Keep entries on its own thread; each
 * hands on to the installed proxy with UnityPlayer.currentActivity. An answer that comes through a
 * callback goes to the game object "_EW_UA_", method "OnCallback", as "tag#" and the URL-safe
 * Base64 of the data (nothing after '#' for null).
 */
public final class UnityAgent {
    static final String OBJECT = "_EW_UA_";

    private static final UnityAgent instance = new UnityAgent();

    /**
     * Bound to the main looper when the class loads, so posted Runnables always run on the main
     * thread, whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile so that a proxy set by replaceAllProxy is seen by the engine thread's next call.
     * Until then, this anonymous collection with no overrides answers.
     */
    private volatile UnityAgentProxyCollection proxy = new UnityAgentProxyCollection() {
    };

    private UnityAgent() {
    }

    public static UnityAgent getInstance() {
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public static void postMainThread(@NonNull Runnable runnable) {
        instance.mainHandler.post(runnable);
    }

    /**
     * Whether the platform bits of an event include the given flag.
     */
    public static boolean includeEventPlatform(int platform, int flag) {
        // Example: platform 5 (binary 101) with flag 4 is true and with flag 2 is false; flag 0 is
        // always false.
        return (platform & flag) != 0;
    }

    public void replaceAllProxy(@NonNull UnityAgentProxyCollection proxy) {
        this.proxy = proxy;
    }

    public interface Callback {
        void call(@Nullable NativeData data);
    }

    private static Activity activity() {
        // Read on every call, so each forwarded call gets whichever activity the engine set last.
        return UnityPlayer.currentActivity;
    }

    @Nullable
    private static byte[] bytes(@Nullable NativeData data) {
        // Null data gives null, which the @Keep entries return to the engine as is and reply turns
        // into nothing after '#'.
        if (data == null) return null;
        NativeDataWriter writer = new NativeDataWriter();
        data.writer(writer);
        return writer.toByteArray();
    }

    private static void reply(String tag, @Nullable NativeData data) {
        byte[] bytes = bytes(data);
        // Example: tag "v1" with a null answer sends "v1#"; with data, the URL-safe Base64 from
        // UnityMessage.encode follows the '#'.
        UnityPlayer.UnitySendMessage(OBJECT, "OnCallback", tag + "#" + (bytes == null ? "" : UnityMessage.encode(bytes)));
    }

    @Keep
    public void unityStarted() {
        proxy.unityStarted(activity());
    }

    @Keep
    public void returnHome(int home, long delay) {
        proxy.returnHome(activity(), home, delay);
    }

    @Keep
    public void agreement(byte[] data) {
        AgreementData agreement = new NativeDataCreator(data).create(AgreementData.class);
        // Empty or unreadable bytes make create return null, and the agreement call is then
        // skipped.
        if (agreement != null) proxy.agreement(activity(), agreement.type, agreement.message);
    }

    @Keep
    public byte[] getNotchScreenOffset(int orientation, int displayCutout) {
        return bytes(proxy.getNotchScreenOffset(activity(), orientation, displayCutout));
    }

    @Keep
    public boolean hasInterstitial() {
        return proxy.hasInterstitial(activity());
    }

    @Keep
    public boolean hasBanner() {
        return proxy.hasBanner(activity());
    }

    @Keep
    public boolean hasIncentiveVideo() {
        return proxy.hasIncentiveVideo(activity());
    }

    @Keep
    public void showInterstitial(String tag) {
        proxy.showInterstitial(activity(), tag);
    }

    @Keep
    public void showBanner(String tag) {
        proxy.showBanner(activity(), tag);
    }

    @Keep
    public void hideBanner(String tag) {
        proxy.hideBanner(activity(), tag);
    }

    @Keep
    public void showIncentiveVideo(String tag) {
        // The lambda keeps the tag, so the answer reaches Unity under the tag of the request that
        // asked for it.
        proxy.showIncentiveVideo(activity(), tag, data -> reply(tag, data));
    }

    @Keep
    public float getBannerHeight(boolean realHeight) {
        return proxy.getBannerHeight(activity(), realHeight);
    }

    @Keep
    public String getOnlineParam(String key) {
        // The string goes back to the engine as the return value, with no serialization.
        return proxy.getOnlineParam(activity(), key);
    }

    @Keep
    public void unityCall(int type, byte[] data) {
        // The bytes are not decoded here; the proxy picks the type through the NativeDataCreator.
        proxy.unityCall(activity(), type, new NativeDataCreator(data));
    }

    @Keep
    public byte[] unityCallReturn(int type, byte[] data) {
        // Like unityCall, but the proxy's NativeData is serialized and returned; null stays null.
        return bytes(proxy.unityCallReturn(activity(), type, new NativeDataCreator(data)));
    }

    @Keep
    public void unityCallCallback(int type, byte[] data, String tag) {
        // Whenever the proxy calls the callback, reply sends the result with the tag passed in
        // here.
        proxy.unityCallCallback(activity(), type, new NativeDataCreator(data), result -> reply(tag, result));
    }

    @Keep
    public void onEvent(int platform, String event) {
        // platform is a bit set that proxies can test with includeEventPlatform.
        proxy.onEvent(activity(), platform, event);
    }

    @Keep
    public void feedback(String extra) {
        proxy.feedback(activity(), extra);
    }

    @Keep
    public void rate(String url) {
        proxy.rate(activity(), url);
    }

    @Keep
    public void share(String path, int media, int platform, boolean freeMove) {
        proxy.share(activity(), path, media, platform, freeMove);
    }

    @Keep
    public void save(String path, int media, boolean needConfirm) {
        proxy.save(activity(), path, media, needConfirm);
    }

    /**
     * The billing entries answer through the callback; a proxy without billing answers an empty
     * result and then throws UnsupportedOperationException, which ends here.
     */
    @Keep
    public void queryDetails(int type, String[] productIds, String tag) {
        try {
            // Arrays.asList wraps the array without copying, so the proxy sees a fixed-size list
            // backed by the engine's array.
            proxy.onQueryDetails(activity(), type, Arrays.asList(productIds), data -> reply(tag, data));
        } catch (UnsupportedOperationException ignored) {
        }
    }

    @Keep
    public void queryPurchases(int type, String tag) {
        try {
            proxy.onQueryPurchases(activity(), type, data -> reply(tag, data));
        } catch (UnsupportedOperationException ignored) {
        }
    }

    @Keep
    public void buy(String productId, int type, String tag) {
        try {
            proxy.onBuy(activity(), productId, type, data -> reply(tag, data));
        } catch (UnsupportedOperationException ignored) {
        }
    }
}
