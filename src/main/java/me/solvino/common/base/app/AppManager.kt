/*
 * Lazily created singleton holding a public activity stack and its read-write lock; exit finishes
 * stacked activities under the write lock, then may end the process.
 */
package me.solvino.common.base.app

import android.app.Activity
import android.os.Looper
import androidx.annotation.MainThread
import java.util.Stack
import java.util.concurrent.locks.ReentrantReadWriteLock

class AppManager private constructor() {

    companion object {
        val instance by lazy { AppManager() }
    }

    @JvmField
    val activityStack = Stack<Activity>()

    @JvmField
    val lock = ReentrantReadWriteLock()

    /**
     * 退出应用
     * @param keepAlive 保持 App 存活
     */
    @MainThread
    fun exit(keepAlive: Boolean) {
        // Calls from other threads throw before any activity is finished.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("require to run on main thread.")
        }
        try {
            finishAllActivities()
        } catch (e: Exception) {
        } finally {
            // Runs even when finishing throws, so keepAlive false still ends the process with
            // status 0.
            if (!keepAlive) {
                System.exit(0)
            }
        }
    }

    fun finishAllActivities() {
        lock.writeLock().lock()
        try {
            activityStack.forEach {
                it?.finish()
            }
            activityStack.clear()
        } finally {
            lock.writeLock().unlock()
        }
    }

}
