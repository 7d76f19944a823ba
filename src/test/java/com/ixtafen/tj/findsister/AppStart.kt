/*
 * Drives the app from its launcher through simulated seconds, following every activity that gets
 * started, then prints the visible text of the final screen and of every showing dialog.
 */
package com.ixtafen.tj.findsister

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The start (README): runs the app in its host, Robolectric. The Application starts (TestApp, pointing the
 * servers' settings at the local server), then the manifest's launcher activity runs; the app's timers run for
 * -Dstart.seconds (default 10) seconds, activities it starts are started, and the screen is printed.
 * Not a test: its name keeps it out of `mvn test`; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        var screen: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Each pass advances the main looper one second. If the current screen asked for an
        // activity, that activity is built and becomes the screen, so chains such as launcher,
        // game and splash are followed.
        repeat(System.getProperty("start.seconds", "10").toInt()) {
            ShellTestHost.idle(1000)
            ShellTestHost.launchNext(screen)?.let { screen = it }
        }
        println("== ${screen.javaClass.simpleName}${if (screen.isFinishing) " (finishing)" else ""}")
        print(screen.window.decorView)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            println("== dialog ${it.javaClass.simpleName}")
            print(it.window!!.decorView)
        }
    }

    /**
     * Walks the view tree depth first. An invisible view returns before its children, so a hidden
     * container hides its whole subtree. A text view with a click listener is marked as a button.
     */
    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("${if (view.hasOnClickListeners()) "[button] " else ""}${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
