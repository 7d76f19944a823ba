/*
 * Keeps the difference between a wall-clock timestamp and elapsedRealtime. Adding elapsedRealtime
 * back gives a current time that ignores later changes to the device clock, and each new offset is
 * saved under "bootTime".
 */
package app.policy.helper

import android.content.Context
import android.os.SystemClock

/**
 * 启动时间跟踪器
 *
 * 原理：
 * - SystemClock.elapsedRealtime() : 返回系统启动以来的时间（不受时间修改影响）
 * - System.currentTimeMillis() : 返回墙钟时间（可能被修改）
 */
internal object BootTimeTracker {
    /**
     * 启动时间偏移量
     * = System.currentTimeMillis() - SystemClock.elapsedRealtime()
     */
    var bootTimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    /**
     * 更新启动时间偏移量
     * @param context 上下文
     * @param offsetTimeMillis 当前时间戳，减去 elapsedRealtime 后得到新的偏移量
     */
    fun updateBootTime(context: Context, offsetTimeMillis: Long) {
        val bootTimeOffset = offsetTimeMillis - SystemClock.elapsedRealtime()
        // Writes only on change. For example, a timestamp of 10,000 at elapsedRealtime 4,000 gives
        // an offset of 6,000.
        if (this.bootTimeOffset != bootTimeOffset) {
            this.bootTimeOffset = bootTimeOffset
            SpUtils.putLong(context, "bootTime", bootTimeOffset)
        }
    }
}
