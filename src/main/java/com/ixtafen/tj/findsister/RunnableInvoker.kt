/*
 * Wraps a Kotlin lambda as a Runnable, so each run() call invokes it once.
 */
package com.ixtafen.tj.findsister

class RunnableInvoker(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
