package app.policy.helper

internal object PolicyConfig {
    /**
     * 时间偏移量
     */
    var offset = 0L
}
