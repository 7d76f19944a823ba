/*
 * Lists the ad calls UnityAgent forwards. Each is a default method that hands this proxy and its
 * arguments to the matching static method of AdsProxyDefaults, so an implementer overrides only
 * the calls it serves.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.data.UnityAgentAdsData;

import unity.agent.defaults.AdsProxyDefaults;

public interface AdsProxy {
    default boolean hasInterstitial(Activity activity) {
        return AdsProxyDefaults.hasInterstitial(this, activity);
    }

    default boolean hasBanner(Activity activity) {
        return AdsProxyDefaults.hasBanner(this, activity);
    }

    default boolean hasIncentiveVideo(Activity activity) {
        return AdsProxyDefaults.hasIncentiveVideo(this, activity);
    }

    default void showInterstitial(Activity activity, String tag) {
        AdsProxyDefaults.showInterstitial(this, activity, tag);
    }

    default void showBanner(Activity activity, String tag) {
        AdsProxyDefaults.showBanner(this, activity, tag);
    }

    default void hideBanner(Activity activity, String tag) {
        AdsProxyDefaults.hideBanner(this, activity, tag);
    }

    /**
     * UnityAgent passes a callback that sends the result, serialized, to Unity under the request's
     * tag.
     */
    default void showIncentiveVideo(Activity activity, String tag, UnityAgentCallback<UnityAgentAdsData> callback) {
        AdsProxyDefaults.showIncentiveVideo(this, activity, tag, callback);
    }

    /**
     * The float goes straight back to the engine; realHeight is passed on unchanged.
     */
    default float getBannerHeight(Activity activity, boolean realHeight) {
        return AdsProxyDefaults.getBannerHeight(this, activity, realHeight);
    }

    /**
     * UnityAgent returns this string to the engine as is.
     */
    default String getOnlineParam(Activity activity, String key) {
        return AdsProxyDefaults.getOnlineParam(this, activity, key);
    }
}
