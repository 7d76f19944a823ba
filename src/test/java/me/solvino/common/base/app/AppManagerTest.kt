/*
 * Checks that exit(true) on the shared AppManager finishes every activity on its stack and leaves
 * the stack empty.
 */
package me.solvino.common.base.app

import android.app.Activity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppManagerTest {
    @Test
    fun exitKeepingAliveFinishesEveryStackedActivity() {
        val manager = AppManager.instance
        val activities = List(2) { Robolectric.buildActivity(Activity::class.java).setup().get() }
        // The activities are pushed by hand onto the singleton's stack, which other users of
        // AppManager.instance share.
        activities.forEach { manager.activityStack.push(it) }
        manager.exit(true)
        assertTrue(activities.all { it.isFinishing })
        assertTrue(manager.activityStack.isEmpty())
    }
}
