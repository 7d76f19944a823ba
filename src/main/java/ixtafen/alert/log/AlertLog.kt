/*
 * Provides one process-wide AlertLog whose alert flag is read from a system property when the
 * class loads, plus a settable tag.
 */
package ixtafen.alert.log

@Suppress("NOTHING_TO_INLINE")
class AlertLog private constructor() : DebugFlags() {

    fun getTag(): String {
        return tag
    }

    companion object {
        @Suppress("SpellCheckingInspection")
        @JvmField
        val instance: AlertLog = AlertLog().also {
            it.alertEnabled = it.readSystemFlag("debug.ewalert.log")
        }

        @JvmField
        var tag: String = "EwAnalyticsLog-Alert"
    }

}
