/*
 * Bridges ConfigValue to a read-method contract. Each asX accessor and the source property are
 * final and forward to the matching readX method, so subclasses such as StringConfigValue supply
 * conversions only through readX. Results and exceptions pass through unchanged.
 */
package app.config2

import com.ixtafen.remote_config.EwAnalyticsSDK.ValueSource

abstract class TypedConfigValue : ConfigValue() {
    protected open val DEFAULT_SOURCE = ValueSource.LOCAL
    open abstract fun readString(): String
    open abstract fun readLong(): Long
    open abstract fun readInt(): Int
    open abstract fun readFloat(): Float
    open abstract fun readDouble(): Double
    open abstract fun readBoolean(): Boolean
    open abstract fun readSource(): ValueSource
    final override fun asBoolean(): Boolean {
        return readBoolean()
    }

    final override fun asLong(): Long {
        return readLong()
    }

    final override fun asDouble(): Double {
        return readDouble()
    }

    final override fun asString(): String {
        return readString()
    }

    final override fun asInt(): Int {
        return readInt()
    }

    final override fun asFloat(): Float {
        return readFloat()
    }

    final override val source: ValueSource
        get() = readSource()
}
