/*
 * Parses a JSON analytics event from the game into UmengMsg and forwards its name and data to
 * IxtafenABTest.event, after adding the plan name for one event.
 */
package com.ixtafen.tj.findsister

import ixtafen.sdk.core.storage.GsonHolder
import com.ixtafen.lib.config.IxtafenABTest
import com.ixtafen.tj.findsister.info.UmengMsg

internal class UmengEventTask(private val data: String?) : () -> Unit {

    override fun invoke() {
        // Null data is dropped, and Gson gives null for empty input, so neither sends an event.
        val dataString = data ?: return
        // UmengMsgTypeToken supplies the generic type that Gson parses into.
        val msg = GsonHolder.getGson().fromJson<UmengMsg>(dataString, UmengMsgTypeToken().type)
        if(msg != null) {
            // Only "museum_time" gets the "abtest" plan name, which replaces any value the message
            // already had for that key.
            if(msg.event == "museum_time") {
                val fullName = IxtafenABTest.getPlanFullName("2_6_gallery_1_20210923")
                msg.data.put("abtest", fullName)
            }
            IxtafenABTest.event(msg.event, msg.data)
        }
    }
}
