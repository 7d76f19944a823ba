/*
 * Gson fills this from the game's JSON, and callers read the placement through info, which is
 * always the first entry; an empty contexts list makes info throw IndexOutOfBoundsException.
 */
package com.ixtafen.tj.findsister.info

import ixtafen.sdk.core.storage.GsonHolder

/** The game's payload for showing a rewarded video: the ad placements it is about. */
class MsgDeepDataShowAdInfo {
    var contexts: MutableList<MsgDeepAd> = mutableListOf()

    val info: MsgDeepAd get() = contexts[0]

    companion object {
        /** Null when the payload is not this JSON. */
        fun toBeen(json: String): MsgDeepDataShowAdInfo? = try {
            GsonHolder.getGson().fromJson(json, MsgDeepDataShowAdInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
