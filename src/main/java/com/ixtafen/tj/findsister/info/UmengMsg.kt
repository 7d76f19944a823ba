/*
 * A plain holder; data starts empty and is mutable, so entries can be added before the event is
 * sent.
 */
package com.ixtafen.tj.findsister.info

/** An analytics event sent by the game. */
class UmengMsg {
    var event: String = ""
    var data: MutableMap<String, Any> = mutableMapOf()
}
