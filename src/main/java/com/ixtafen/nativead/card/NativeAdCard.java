/*
 * Keeps one shared, parsed ad-card configuration and the display counters, decides whether a
 * native ad card dialog may open, and reports ad events. initConfig parses a JSON string with
 * Gson, sorts its ads with WeightComparator, copies the settings into the static configInfo and
 * sets isConfigSuccess; hasAd checks that flag and then asks configInfo.canShow. The show
 * overloads skip the pacing limits, while the showOnResume overloads apply the offset, cooldown
 * and max-show limits. A successful attempt opens a NativeAdCardDialog whose callbacks pass
 * through CardListenerWrapper, and then updates lastShowTime, showCount and showIndex. All of this
 * state is static, so every caller in the process shares it.
 */
package com.ixtafen.nativead.card;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.nativead.card.dialog.NativeAdCardDialog;
import com.ixtafen.nativead.card.info.AdInfo;
import com.ixtafen.nativead.card.info.ConfigInfo;
import com.ixtafen.nativead.card.listener.OnNativeAdCardListener;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.google.gson.Gson;

import app.nativead.card.WeightComparator;

import java.util.Collections;
import java.util.HashMap;

public class NativeAdCard {
    /**
     * Decided once when the class loads, by looking up the tracking class by name; trackAdEvent
     * only reaches YFDataAgent when this is true, so the app runs without that library on the
     * classpath.
     */
    public static final boolean sdkAvailable;

    static {
        boolean dataAgentSDK = false;
        try {
            Class.forName("com.zenratra.sdk.dataacqu.YFDataAgent");
            dataAgentSDK = true;
        } catch (ClassNotFoundException ignored) {
        }
        sdkAvailable = dataAgentSDK;
    }

    /**
     * A single instance that is reused: initConfig overwrites its fields and ad list in place, and
     * each dialog is built from it.
     */
    public final static ConfigInfo configInfo = new ConfigInfo();
    public static boolean isConfigSuccess = false;
    public static int showIndex = -1;
    /**
     * Counts successful shows; the max-show limit is checked against showIndex, not this field.
     */
    public static int showCount = 0;
    public static long lastShowTime = 0;
    public static boolean autoEventEnabled = false;
    public static OnNativeAdCardListener globalListener;

    /**
     * 设置 是否启用内部的打点逻辑
     */
    public static void setAutoEvent(boolean set) {
        autoEventEnabled = set;
    }

    public static void setDebug(boolean debug) {
    }

    @Deprecated
    public static void setBqABTest(String abTest){
        
    }

    public static void setOnNativeAdCardListener(OnNativeAdCardListener onNativeAdCardListener) {
        globalListener = onNativeAdCardListener;
    }

    /**
     * Sends nothing unless auto events were switched on and the tracking library is present. For
     * example, ("ad_call", false, "card") sends flags "no_ad", ad_id "card", ad_type "native" and
     * ad_provider "native_card". Only "ad_call" carries flags.
     */
    public static void trackAdEvent(String eventName, boolean isOpen, String adID) {
        if (autoEventEnabled && sdkAvailable) {
            HashMap<String, Object> map = new HashMap<>();
            if (eventName.equals("ad_call")) {
                String flags = isOpen ? "has_ad" : "no_ad";
                map.put("flags", flags);
            }
            map.put("ad_id", adID);
            map.put("ad_type", "native");
            map.put("ad_provider", "native_card");
            YFDataAgent.trackEvents(eventName, map);
            IxtafenLog.logEvent("YF-Card", eventName, map);
        }
    }

    /**
     * A null string returns before anything changes. Otherwise the current ad list is cleared
     * first, so JSON that fails to parse, or has no ads, leaves no ads from an earlier config. Any
     * parse exception is printed and swallowed.
     */
    public static void initConfig(@NonNull Context context, @Nullable String configStr) {
        if (configStr == null) return;
        configInfo.adList.clear();
        try {
            Gson gson = new Gson();
            ConfigInfo config = gson.fromJson(configStr, ConfigInfo.class);
            if (config == null || config.adList == null || config.adList.isEmpty()) return;
            // Sorts the parsed list before it is copied, so ads reach configInfo in
            // WeightComparator order.
            Collections.sort(config.adList, WeightComparator.instance);
            configInfo.isOpen = config.isOpen;
            configInfo.title = config.title;
            configInfo.button = config.button;
            configInfo.loopCount = config.loopCount;
            configInfo.offset = config.offset;
            configInfo.cdTime = config.cdTime;
            configInfo.maxShow = config.maxShow;
            configInfo.closeStartDelay = config.closeStartDelay;
            // Ads are added one at a time through addAdInfo with the context, rather than by
            // assigning the list.
            for (AdInfo info : config.adList) {
                configInfo.addAdInfo(context, info);
            }
            isConfigSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false until a config has parsed with at least one ad; after that, configInfo
     * decides.
     */
    public static boolean hasAd(Context context) {
        if (isConfigSuccess) {
            return configInfo.canShow(context);
        }
        return false;
    }

    /**
     * When inMatch is true, only hasAd is checked, and the offset, cooldown and maxShow limits are
     * skipped. Otherwise, with cdTime 30, more than 30000 ms must pass since the last show.
     * showIndex starts at -1, and every show (matched or not) advances it, so with maxShow 2 the
     * values -1 and 0 still pass.
     */
    public static boolean showInternal(Context context, boolean inMatch, int index, @Nullable OnNativeAdCardListener onNativeAdCardListener) {
        if (hasAd(context)) {
            boolean success = inMatch;
            if (!success) {
                // The multiplication by 1000L happens in long arithmetic, so a large cdTime in
                // seconds does not overflow int. With offset 2, a resume index of 1 fails, and so
                // does 2 while showIndex + 1 has reached maxShow.
                success = index >= configInfo.offset && (lastShowTime == 0 || System.currentTimeMillis() - lastShowTime > configInfo.cdTime * 1000L) && showIndex + 1 < configInfo.maxShow;
            }
            if (success) {
                trackAdEvent("ad_call", true, "card");
                NativeAdCardDialog dialog = new NativeAdCardDialog(context, configInfo);
                dialog.setOnNativeAdCardListener(new CardListenerWrapper(context, onNativeAdCardListener));
                dialog.show();
                // The time and both counters change only after the dialog has been shown, so a
                // failed check leaves the cooldown and counts untouched.
                lastShowTime = System.currentTimeMillis();
                showCount++;
                showIndex++;
                return true;
            }
            trackAdEvent("ad_call", false, "card");
            return false;
        } else {
            trackAdEvent("ad_call", false, "card");
            return false;
        }
    }


    /**
     * Passes inMatch true, so the index -1 never meets the offset check and only hasAd applies.
     */
    public static boolean show(Context context) {
        return showInternal(context, true, -1, null);
    }

    /**
     * activityIndex is compared with configInfo.offset, and the cooldown and max-show limits also
     * apply.
     */
    public static boolean showOnResume(Context context, int activityIndex) {
        return showInternal(context, false, activityIndex, null);
    }

    public static boolean show(Context context, OnNativeAdCardListener onNativeAdCardListener) {
        return showInternal(context, true, -1, onNativeAdCardListener);
    }

    public static boolean showOnResume(Context context, int activityIndex, OnNativeAdCardListener onNativeAdCardListener) {
        return showInternal(context, false, activityIndex, onNativeAdCardListener);
    }

    @Deprecated
    public static void setUserId(String uid) {

    }


    /**
     * Wraps each dialog's listener: every callback first tracks an event, then notifies
     * globalListener, then the listener passed to that show call. Either listener may be null.
     */
    public static class CardListenerWrapper implements OnNativeAdCardListener {

        public final Context context;
        @Nullable
        public final OnNativeAdCardListener listener;

        public CardListenerWrapper(Context context, @Nullable OnNativeAdCardListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onShow() {
            trackAdEvent("ad_show", true, "card");
            if (globalListener != null) {
                globalListener.onShow();
            }
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void onClose() {
            trackAdEvent("ad_cancel", true, "card");
            if (globalListener != null) {
                globalListener.onClose();
            }
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onAdSelect(AdInfo info) {
            // Uses the same "ad_show" event as onShow, but with the selected ad's pkg as ad_id
            // instead of "card".
            trackAdEvent("ad_show", true, info.pkg);
            if (globalListener != null) {
                globalListener.onAdSelect(info);
            }
            if (listener != null) {
                listener.onAdSelect(info);
            }
        }

        @Override
        public void onAdClick(AdInfo info) {
            trackAdEvent("ad_click", true, info.pkg);
            if (globalListener != null) {
                globalListener.onAdClick(info);
            }
            if (listener != null) {
                listener.onAdClick(info);
            }
        }
    }


}
