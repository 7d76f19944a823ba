/*
 * Singleton exposing one Handler on the main looper, created lazily once under synchronization.
 */
package me.solvino.common.base

import android.os.Handler
import android.os.Looper

object AndroidScheduler {

    val instance: AndroidScheduler get() = this

    /**
     * Thread: main thread
     */
    val mainHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Handler(Looper.getMainLooper())
    }

}
