/*
 * Receives a platform handler's ad events, from load to close and reward. Only the load-fail,
 * show-fail and error callbacks accept a null ADInfo or message.
 */
package com.selvinor.adeasy.base.listener

import com.selvinor.adeasy.base.info.ADInfo

/**
 * 平台广告事件回调（面向 ADEasy）
 */
interface ADHandlerListener {

    var tag: String

    fun onAdLoad(isSuccess: Boolean, adInfo: ADInfo)

    fun onAdLoadFail(adInfo: ADInfo?, errMsg: String?)

    fun onAdShow(adInfo: ADInfo)

    fun onAdShowFail(adInfo: ADInfo?, errMsg: String?)

    fun onAdError(adInfo: ADInfo?, errMsg: String?)

    fun onAdClick(adInfo: ADInfo)

    fun onAdClose(adInfo: ADInfo, isReward: Boolean)

    fun onAdRewarded(adInfo: ADInfo)
}
