/*
 * Holds two fields typed Nothing?, which can only ever be null.
 */
package app.param

data class PlatformParam(
    val defaultValue: Nothing?,
    val values: Nothing?
) {
    override fun toString(): String = "IxtafenParam(defaultValue=$defaultValue, values=$values)"
}
