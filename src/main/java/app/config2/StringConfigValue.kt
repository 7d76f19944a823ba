/*
 * Config value backed by a nullable string and converted to numbers or booleans on demand. Each
 * readX method first applies the same guard: a STATIC source with a null or empty string yields
 * the type's zero value without parsing. Otherwise the text from readString is trimmed and parsed.
 * A parse failure is rethrown as IllegalArgumentException, with a message that names the trimmed
 * text and the target type.
 */
package app.config2

import app.key.KeyValue
import com.ixtafen.remote_config.EwAnalyticsSDK.ValueSource

internal class StringConfigValue(
    val valueSource: ValueSource,
    val value:String?
) : TypedConfigValue() {
    val fallbackValues:ArrayList<KeyValue<String,Any>>? = null
    override fun readString(): String {
        // Returns the raw, untrimmed string when it is present. A null value from a non-STATIC
        // source also ends as an empty string.
        return if (valueSource == ValueSource.STATIC && value.isNullOrEmpty()) {
            ""
        } else if (value != null) {
            value
        } else fallbackValues?.let {
            //不会执行
            for (next in it) {
                next.value
                throw NullPointerException()
            }
            ""
        }?:""
    }

    override fun readLong(): Long {
        // This guard only covers STATIC sources. A null value from any other source reaches the
        // parser as "".
        if (valueSource == ValueSource.STATIC && value.isNullOrEmpty()) {
            return 0
        }
        val trimmedString = trimmedString()
        return try {
            java.lang.Long.parseLong(trimmedString)
        } catch (e: NumberFormatException) {
            // For example, " 12x " trims to "12x", parseLong fails, and the message reads "[Value:
            // 12x] cannot be converted to a long." A non-STATIC null fails the same way with an
            // empty value.
            throw java.lang.IllegalArgumentException(
                String.format(
                    "[Value: %s] cannot be converted to a %s.",
                    trimmedString,
                    "long"
                ), e
            )
        }
    }

    override fun readInt(): Int {
        if (valueSource == ValueSource.STATIC && value.isNullOrEmpty()) {
            return 0
        }
        val trimmedString = trimmedString()
        return try {
            // Out-of-range text also fails here: "2147483648" overflows Int and is rethrown as
            // IllegalArgumentException.
            trimmedString.toInt()
        } catch (e: NumberFormatException) {
            throw java.lang.IllegalArgumentException(
                String.format(
                    "[Value: %s] cannot be converted to a %s.",
                    trimmedString,
                    "int"
                ), e
            )
        }
    }

    override fun readFloat(): Float {
        if (valueSource == ValueSource.STATIC && value.isNullOrEmpty()) {
            return 0F
        }
        val trimmedString = trimmedString()
        return try {
            // toFloat also accepts exponent forms, so "1e3" reads as 1000.0.
            trimmedString.toFloat()
        } catch (e: NumberFormatException) {
            throw java.lang.IllegalArgumentException(
                String.format(
                    "[Value: %s] cannot be converted to a %s.",
                    trimmedString,
                    "float"
                ), e
            )
        }
    }

    override fun readDouble(): Double {
        if (valueSource == ValueSource.STATIC && value.isNullOrEmpty()) {
            return 0.0
        }
        val trimmedString = trimmedString()
        return try {
            java.lang.Double.parseDouble(trimmedString)
        } catch (e: NumberFormatException) {
            throw java.lang.IllegalArgumentException(
                String.format(
                    "[Value: %s] cannot be converted to a %s.",
                    trimmedString,
                    "double"
                ), e
            )
        }
    }

    /**
     * Every numeric and boolean reader parses this trimmed text, never the raw value.
     */
    fun trimmedString(): String {
        return readString().trim()
    }

    override fun readBoolean(): Boolean {
        if (valueSource == ValueSource.STATIC && value.isNullOrEmpty()) {
            return false
        }
        val trimmedString = trimmedString()
        return try {
            // parseBoolean gives true only for "true" in any letter case. So "1" or "yes" read as
            // false instead of failing.
            java.lang.Boolean.parseBoolean(trimmedString)
        } catch (e: NumberFormatException) {
            throw java.lang.IllegalArgumentException(
                String.format(
                    "[Value: %s] cannot be converted to a %s.",
                    trimmedString,
                    "boolean"
                ), e
            )
        }
    }

    override fun toString(): String {
        return readString()
    }

    override fun readSource(): ValueSource {
        return valueSource
    }
}
