/*
 * Callback contract for ad lifecycle events; each event carries the AdParameter of the ad
 * involved, and failure events add an error string.
 */
package com.selvinor.adeasy.base.listener;

import com.selvinor.adeasy.base.info.config.base.AdParameter;

/**
 * 核心事件监听器
 */
public interface BaseAdHandlerListener {

    void loadAd();

    void onAdLoad(AdParameter adParameter);

    void onAdClose(AdParameter adParameter, boolean success);

    void onAdClick(AdParameter adParameter);

    void onAdLoadFail(AdParameter adParameter, String errorInfo);

    void onAdShow(AdParameter adParameter);

    /**
     * Default no-op, so implementers need only the one-argument onAdShow; the longer overloads
     * matter only when overridden.
     */
    default void onAdShow(AdParameter parameter, String template, String viewId) {

    }

    default void onAdShow(AdParameter parameter, String template, String viewId, Object extra) {

    }

    void onAdRewarded(AdParameter adParameter);

    void onAdError(AdParameter adParameter, String errorInfo);

    void onAdShowFail(AdParameter adParameter, String errorInfo);

}
