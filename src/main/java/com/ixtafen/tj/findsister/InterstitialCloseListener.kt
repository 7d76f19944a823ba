/*
 * Forwards every ad close to Unity as the interstitial-close message with the value 1, then logs
 * it. One shared object serves all callers.
 */
package com.ixtafen.tj.findsister

import ad.events.AdCloseCallback
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.ad.info.AdInfo
import com.tjbaobao.framework.utils.LogUtil

object InterstitialCloseListener : AdCloseCallback<AdInfo> {
    /**
     * adInfo and isRewarded are both ignored, so every close sends the same value 1.
     */
    override fun onClosed(adInfo: AdInfo?, isRewarded: Boolean) {
        UnityMessage.sendMessage(MainActivity.MSG_KEY_INTERSTITIAL_CLOSE, 1)
        LogUtil.i("MSG_KEY_INTERSTITIAL_CLOSE:1")
    }
}
