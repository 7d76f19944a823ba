/*
 * Open callback base for ad events: every method has an empty body, so a subclass overrides only
 * the events it needs. adType stays null unless the secondary constructor sets it.
 */
package com.selvinor.adeasy.listener

import com.selvinor.adeasy.base.info.ADInfo

/**
 * 广告监听器
 */
open class AdListener() {
    var adType: String? = null

    constructor(adType: String) : this() {
        this.adType = adType
    }

    /**
     * The info parameter defaults to null here and in onAdShowFail, so a failure can be reported
     * with only a message.
     */
    open fun onAdLoadFail(info: ADInfo? = null, message: String?) {

    }

    open fun onAdLoad(fromCache: Boolean, adInfo: ADInfo) {

    }

    open fun onAdShowFail(info: ADInfo? = null, message: String?) {

    }

    open fun onAdShow(adInfo: ADInfo) {

    }

    open fun onAdClose(adInfo: ADInfo, isRewarded: Boolean) {

    }

    open fun onAdError(info: ADInfo?, message: String?) {

    }

    open fun onAdClick(adInfo: ADInfo) {

    }

    open fun onAdRewarded(adInfo: ADInfo) {

    }

}
