/*
 * Formats a color as #rrggbb, dropping alpha and left-padding with zeros, so 0xFF00FF00 gives
 * "ff00", padded to #00ff00.
 */
package app.policy.helper

object ColorUtils {
    fun toHexColor(color: Int): String {
        val sb = StringBuilder()
        sb.append('#')
        val str = (color and 0xffffff).toString(16)
        if (str.length < 6) {
            val length = 6 - str.length
            if (length > 0) {
                repeat(length) { sb.append(0) }
            }
        }
        return sb.append(str).toString()
    }
}
