/*
 * A plain holder; level starts as "" and both numbers start at 0 until they are set.
 */
package com.ixtafen.tj.findsister.info

/** A level start or end sent by the game. */
class MsgDeepLevel {
    var level: String = ""
    var uid: String? = null
    var finishType: Int = 0
    var score: Int = 0
}
