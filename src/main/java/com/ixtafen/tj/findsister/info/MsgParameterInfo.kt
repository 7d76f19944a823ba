/*
 * A plain holder; key starts as "", and context may stay null.
 */
package com.ixtafen.tj.findsister.info

/** A remote parameter asked for by the game, answered in context. */
class MsgParameterInfo {
    var key: String = ""
    var context: String? = null
}
