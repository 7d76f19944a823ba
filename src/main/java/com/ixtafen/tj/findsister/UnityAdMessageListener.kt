/*
 * Relays an ad's close to Unity under the caller's message id what, along with the caller's data.
 * Show and click events do nothing.
 */
package com.ixtafen.tj.findsister

import ad.events.AdEventCallback
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.ad.info.AdInfo

class UnityAdMessageListener(private val what: Int, private val data: String?): AdEventCallback<AdInfo> {
    override fun onAdClick(adInfo: AdInfo) {}
    override fun onAdShow(adInfo: AdInfo) {}

    override fun onAdClose(adInfo: AdInfo, isComplete: Boolean) {
        // isComplete true sends 1 and false sends 0, so a false close sends (what, 0, data).
        UnityMessage.sendMessage(what, if (isComplete) 1 else 0, data)
    }
}
