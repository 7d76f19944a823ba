/*
 * Only onGetConfigJson has no default, so every implementer must supply it, and it may return
 * null. Every other member hands this controller, including any overrides, to the same-named
 * static method of AdControllerDefaults. onAdShow and onAdClose receive the AdInfo of the ad
 * concerned. The can-show checks answer one boolean per ad kind, and canCloseBanner answers
 * whether the banner may be removed. An implementer can override any single gate and leave the
 * rest to the defaults.
 */
package com.ixtafen.lib.ad.controller;

import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.info.AdInfo;

import ads.defaults.AdControllerDefaults;

/**
 * Ad policy: each gate is asked before an ad is shown. Only the config JSON must be given; the
 * other members fall back to AdControllerDefaults.
 */
public interface IAdController {
    @Nullable
    String onGetConfigJson();

    default void onAdClose(AdInfo adInfo) {
        AdControllerDefaults.onAdClose(this, adInfo);
    }

    default void onAdShow(AdInfo adInfo) {
        AdControllerDefaults.onAdShow(this, adInfo);
    }

    @Nullable
    default String onGetExplain() {
        return AdControllerDefaults.onGetExplain(this);
    }

    default boolean onCheck() {
        return AdControllerDefaults.onCheck(this);
    }

    default boolean canShowSplash() {
        return AdControllerDefaults.canShowSplash(this);
    }

    default boolean canShowVideo() {
        return AdControllerDefaults.canShowVideo(this);
    }

    default boolean canShowInterstitialVideo() {
        return AdControllerDefaults.canShowInterstitialVideo(this);
    }

    default boolean canShowNative() {
        return AdControllerDefaults.canShowNative(this);
    }

    default boolean canShowInterstitial() {
        return AdControllerDefaults.canShowInterstitial(this);
    }

    default boolean canShowBanner() {
        return AdControllerDefaults.canShowBanner(this);
    }

    default boolean canCloseBanner() {
        return AdControllerDefaults.canCloseBanner(this);
    }
}
