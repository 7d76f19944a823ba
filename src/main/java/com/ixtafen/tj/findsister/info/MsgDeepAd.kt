/*
 * A data holder with one nullable id, filled by JSON parsing.
 */
package com.ixtafen.tj.findsister.info

/** An ad placement named by the game. */
class MsgDeepAd {
    var id: String? = null
}
