/*
 * Logger with a mutable tag. forceLog is set from the debug.ewpolicy.log property when the object
 * is first initialized.
 */
package app.policy.log

import app.log2.Logger

object PolicyLogger: Logger() {
    var TAG = "EwAnalyticsLog-Policy"

    init {
        forceLog = readSystemProperty("debug.ewpolicy.log")
    }

    override val tag: String
        get() = TAG
}
