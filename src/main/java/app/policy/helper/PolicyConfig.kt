/*
 * Shared mutable settings: a time offset and this month's holiday bits.
 */
package app.policy.helper

internal object PolicyConfig {
    /**
     * 时间偏移量
     */
    var offset = 0L

    /**
     * 本月节假日，第 N 位表示 N 日
     */
    @JvmField
    var holidayMask = 0L
}
