package me.solvino.common.base.app

import android.app.Activity
import android.os.Looper
import androidx.annotation.MainThread
import me.solvino.common.function.algorithm.util.ArrayStack
import java.util.concurrent.locks.ReentrantReadWriteLock

class AppManager private constructor() {

    companion object {
        val inst by lazy { AppManager() }
    }

    val activities = ArrayStack<Activity>()

    val lock = ReentrantReadWriteLock()

    /**
     * 退出应用
     * @param keepAlive 保持 App 存活
     */
    @MainThread
    fun exit(keepAlive: Boolean) {
        // @MainThread is only a lint check; this enforces it at runtime.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("require to run on main thread.")
        }
        try {
            finishAllActivities()
        } catch (e: Exception) {
        } finally {
            if (!keepAlive) {
                // Runs in finally, so the process exits even if finishing activities throws.
                System.exit(0)
            }
        }
    }

    fun finishAllActivities() {
        // Write lock, since the stack is both iterated and cleared here.
        lock.writeLock().lock()
        try {
            activities.forEach {
                it?.finish()
            }
            activities.clear()
        } finally {
            lock.writeLock().unlock()
        }
    }

}
