/*
 * Abstract holder of a single config parameter that can be read as each primitive type or as a
 * string, and that reports its ValueSource. toString returns the asString text.
 */
package app.config2

import com.ixtafen.remote_config.EwAnalyticsSDK.ValueSource

/**
 *  用于承载远程参数
 */
abstract class ConfigValue {
    open abstract fun asBoolean(): Boolean
    open abstract fun asLong(): Long
    open abstract fun asDouble(): Double
    open abstract fun asString(): String
    open abstract fun asInt(): Int
    open abstract fun asFloat(): Float
    open abstract val source: ValueSource

    /** Same hash code for all values of one class */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return asString()
    }

    /**
     * Equality compares only the asString text. Any two ConfigValue instances whose strings match
     * are equal, whatever their sources.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        return if (other !is ConfigValue) {
            false
        } else asString() == other.asString()
    }
}
