/*
 * Tests the launcher's privacy flow on a simulated clock. A first run shows the consent dialog;
 * accepting stores consent, starts the SDK and opens the game two seconds later. Refusing and then
 * exiting leaves without the game. The age tip holds the start until it is dismissed. The consent
 * flags are preferences, so every test begins from the first-run state.
 */
package com.ixtafen.tj.findsister

import android.view.View
import android.widget.TextView
import com.ixtafen.policy.R
import com.ixtafen.tj.findsister.utils.AppConfigUtil
import com.umeng.message.PushAgent
import mobile.sdk.core.SdkCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @Before
    fun firstRun() {
        // First-run state: the policy dialog may be shown and no consent has been given yet.
        AppConfigUtil.CAN_SHOW_POLICY.value(true)
        AppConfigUtil.POLICY_RESULT.value(false)
    }

    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    private fun click(id: Int) {
        // The view is looked up in the latest dialog, so the click reaches whatever dialog the
        // previous step opened. Idling afterwards runs the work the click posted.
        ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        ShellTestHost.idle()
    }

    private fun nextIsMain(launcher: LauncherActivity) =
        shadowOf(launcher).nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun acceptStoresConsentStartsSdkThenMainAfterTwoSecondsAndLaterRunsSkipTheDialog() {
        PushAgent.calls.clear()
        val launcher = launch()
        click(R.id.ew_policy_accept)
        assertTrue(AppConfigUtil.POLICY_RESULT.value<Boolean>() && !AppConfigUtil.CAN_SHOW_POLICY.value<Boolean>())
        assertTrue(SdkCore.isAgreedPrivacy() && PushAgent.calls.contains("register"))
        // At 1.9 s the launcher must still be waiting; the next 0.2 s crosses the two-second mark
        // at which the game starts.
        ShellTestHost.idle(1900)
        assertFalse(launcher.isFinishing)
        ShellTestHost.idle(200)
        assertTrue(nextIsMain(launcher) && launcher.isFinishing)

        // With consent stored, a second launch shows no dialog and opens the game after the same
        // two seconds.
        ShadowDialog.reset()
        val again = launch()
        assertNull(ShadowDialog.getLatestDialog())
        ShellTestHost.idle(2000)
        assertTrue(nextIsMain(again))
    }

    @Test
    fun disagreeThenExitLeavesWithoutTheGame() {
        val launcher = launch()
        click(R.id.ew_policy_disagree)
        click(R.id.ew_policy_exit)
        ShellTestHost.idle(3000)
        assertTrue(launcher.isFinishing)
        assertFalse(nextIsMain(launcher) || AppConfigUtil.POLICY_RESULT.value<Boolean>())
    }

    @Test
    fun ageTipHoldsTheStartUntilItIsDismissed() {
        // Skips the policy dialog, so the only thing that can hold the start is the age tip.
        AppConfigUtil.CAN_SHOW_POLICY.value(false)
        val launcher = launch()
        launcher.findViewById<View>(com.ixtafen.tj.findsister.R.id.tvArgTip)!!.performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.findViewById<TextView>(R.id.ew_policy_school_age_msg)!!.text.contains("8岁"))
        ShellTestHost.idle(3000)
        assertFalse(nextIsMain(launcher))
        click(R.id.ew_policy_i_know)
        assertTrue(nextIsMain(launcher))
    }
}
