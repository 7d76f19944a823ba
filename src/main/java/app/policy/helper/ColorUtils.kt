package app.policy.helper

object ColorUtils {
    fun toHexColor(color: Int): String {
        val sb = StringBuilder()
        sb.append('#')
        var str = (color and 0xffffff).toString(16)
        if (str.length < 6) {
            val length = 6 - str.length
            if (length > 0) {
                repeat(length) { sb.append(0) }
            }
        }
        str = sb.append(str).toString()
        return str
    }
}
