/*
 * Declares the ad calls the app makes: readiness checks per type; showing splash, banner,
 * interstitial, rewarded video, interstitial video and native ads; and preloading by type. Closes
 * come back through the callbacks, and a native ad is addressed by the same tag and offset pair
 * when shown and when destroyed.
 */
package com.selvinor.adeasy.imp

import android.view.ViewGroup
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.listener.SplashListener

/**
 * 广告调用接口
 */
interface ADEasyADImp {

    fun hasInterstitial(): Boolean
    fun hasBanner(): Boolean
    fun hasVideo(): Boolean
    fun hasInterstitialVideo(): Boolean

    fun showSplash(container: ViewGroup, splashListener: SplashListener)

    fun showBanner(): Boolean
    fun hideBanner()

    fun showInterstitial(adCloseCallBack: (ADInfo) -> Unit): Boolean
    fun showVideo(adCloseCallBack: (ADInfo, Boolean) -> Unit): Boolean
    fun showInterstitialVideo(adCloseCallBack: (ADInfo) -> Unit): Boolean

    fun loadAd(vararg types: String)

    fun showNative(container: ViewGroup, nativeTag: String, offset: Int): Boolean
    fun destroyNative(nativeTag: String, offset: Int)
}
