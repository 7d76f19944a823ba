/*
 * Runs background work on a fixed pool of five threads. submit runs call() on a pool thread and
 * then posts onUIRun(result) to the main looper.
 */
package com.selvinor.adeasy.inner.remote

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object TaskRunner {

    private val executor = Executors.newFixedThreadPool(5)

    fun <T> submit(task: Task<T>) {
        val mainHandler = Handler(Looper.getMainLooper())
        execute {
            // If call() throws, this runnable ends and onUIRun is never posted.
            val result = task.call()
            mainHandler.post {
                task.onUIRun(result)
            }
        }
    }

    fun execute(function: () -> Unit) {
        executor.execute(Runnable { function() })
    }

    interface Task<T> {
        fun call(): T
        fun onUIRun(result: T)
    }

}
