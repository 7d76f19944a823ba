/*
 * Drives RealNameAuthDialog end to end against the local PolicyRoutes server. show() wires the
 * dialog the way the app does: RealNameSkipPolicy acts as checker, RealNameAuthListener forwards
 * to the builder's AuthDialogListener, text watchers gate the submit button, and listeners handle
 * close and submit. submit() types the inputs, clicks submit and waits for a toast. Outcomes are
 * read from the toast text, the listener calls recorded in calls, and the values SpUtils stored.
 * setUp clears the server's busy setting, so each test starts with ordinary replies.
 */
package policy

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.policy.auth.AuthDialogListener
import app.policy.auth.PolicyChecker
import app.policy.helper.IdCardUtils
import app.policy.helper.SpUtils
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.RealNameAuthDialog
import local.server.PolicyRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import policy.dialog.AuthExitConfirmDialog
import policy.dialog.DismissButtonListener
import policy.dialog.RealNameAuthListener
import policy.dialog.RealNameSkipPolicy
import policy.dialog.RealNameTextWatcher
import policy.dialog.SubmitButtonListener
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RealNameAuthTest {
    private lateinit var activity: Activity
    private lateinit var builder: RealNameAuthDialog.Builder
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        PolicyRoutes.setBusy(null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    // wired as MainActivity.showIdCardDialog wires it
    private fun show(checker: PolicyChecker? = null): RealNameAuthDialog {
        builder = RealNameAuthDialog.Builder(activity)
        // No checker is the default. One test passes a checker to exercise the skip path.
        builder.checker = checker
        builder.closeEnabled = true
        builder.listener = object : AuthDialogListener {
            override fun onAuthModeChanged(mode: EwPolicySDK.AuthMode) { calls += mode.name }
            override fun onExit() { calls += "exit" }
            override fun onDialogRetry() { calls += "retry" }
        }
        // One RealNameSkipPolicy instance, built from the builder, serves both as the dialog's
        // checker and inside its listener.
        val skip = RealNameSkipPolicy(builder)
        val dialog = builder.dialog
        dialog.checker = skip
        dialog.listener = RealNameAuthListener(builder, skip)
        val root = LayoutInflater.from(activity).inflate(R.layout.ew_policy_dialog_real_name_auth, null)
        root.findViewById<View>(R.id.ew_policy_close)!!.setOnClickListener(DismissButtonListener(dialog))
        dialog.progressBar = root.findViewById(R.id.ew_policy_progress_bar)
        dialog.submitButton = root.findViewById(R.id.ew_policy_submit)
        // Submit starts disabled, and the text watchers enable it only once both inputs qualify.
        dialog.submitButton!!.isEnabled = false
        dialog.submitButton!!.setOnClickListener(SubmitButtonListener(dialog))
        dialog.nameInput = root.findViewById(R.id.ew_policy_name_input)
        dialog.idCardInput = root.findViewById(R.id.ew_policy_id_card_input)
        // The dialog itself watches the ID field, while RealNameTextWatcher watches the name.
        dialog.idCardInput!!.addTextChangedListener(dialog)
        dialog.nameInput!!.addTextChangedListener(RealNameTextWatcher(dialog))
        dialog.applyRootView(root)
        dialog.show()
        return dialog
    }

    private fun type(dialog: RealNameAuthDialog, name: String, id: String) {
        dialog.nameInput!!.text = name
        // The tests read isEnabled right after typing, so the watchers are expected to update the
        // button synchronously.
        dialog.idCardInput!!.text = id
    }

    private fun submit(dialog: RealNameAuthDialog, name: String, id: String): String {
        // Reset so that a toast from an earlier submit is not taken for this one.
        ShadowToast.reset()
        type(dialog, name, id)
        dialog.submitButton!!.performClick()
        // The request does not finish within the click. Each round sleeps 50 ms of real time, then
        // advances the looper by 2 s of fake time so posted results and timeouts run. After 100
        // rounds, about 5 s, the test fails.
        repeat(100) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            ShadowToast.getLatestToast()?.let { return (it.view as TextView).text.toString() }
        }
        fail("no toast")
        // Never reached after fail(). It exists only to satisfy the return type.
        return ""
    }

    @Test
    fun submitNeedsNameAnd18CharIdAndBadCheckDigitIsRefusedLocally() {
        val dialog = show()
        // 17 characters keep submit disabled even with a name.
        type(dialog, "张三", "11010519900307001")
        assertFalse(dialog.submitButton!!.isEnabled)
        // An empty name keeps it disabled even with a full-length ID.
        type(dialog, "", "110105199003070018")
        assertFalse(dialog.submitButton!!.isEnabled)
        // The bad check digit is refused before any listener call: the failure toast shows, submit
        // is disabled again, and the ID field is marked selected.
        assertEquals(activity.getString(R.string.ew_policy_auth_failed), submit(dialog, "张三", "110105199003070018"))
        assertFalse(dialog.submitButton!!.isEnabled)
        assertTrue(dialog.idCardInput!!.isSelected && dialog.isShowing)
        assertTrue(calls.isEmpty())
    }

    @Test
    fun minorIdPassesThroughServerAndIsStored() {
        val dialog = show()
        // A minor's valid ID passes the server. The listener gets RealAuth and auth_state is
        // stored as 4.
        assertEquals(activity.getString(R.string.ew_policy_auth_succeed), submit(dialog, "李四", "110105201503070021"))
        assertEquals(listOf("RealAuth"), calls)
        assertEquals(4, SpUtils.getInt(activity, "auth_state", -1))
        assertTrue(IdCardUtils.isMinor(SpUtils.getLong(activity, "user_birthday", 0L)))
        assertTrue(SpUtils.getBoolean(activity, "user_sex", false))
        // Only bit 4 of policy_state is checked, because other flags may already be set.
        assertEquals(4L, SpUtils.getLong(activity, "policy_state", 0L) and 4L)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun serverMismatchBusyAndAutoPassAfterErrors() {
        val dialog = show()
        // the stand-in server refuses a blank name
        assertEquals(activity.getString(R.string.ew_policy_auth_failed), submit(dialog, " ", "110105199003070017"))
        // A refusal from the server disables submit just as a local refusal does.
        assertFalse(dialog.submitButton!!.isEnabled)
        // setBusy(-1) makes the server reply busy. Its message becomes the toast, submit stays
        // enabled for a retry, and the listener is not called.
        PolicyRoutes.setBusy(-1)
        assertEquals("当前服务器繁忙，请您稍后再试", submit(dialog, "张三", "110105199003070017"))
        assertTrue(dialog.submitButton!!.isEnabled && calls.isEmpty())
        // more errors than the server allows: passed locally
        SpUtils.putInt(activity, "server_error_times", 1)
        // With one server error already counted and setBusy(0), the submit is expected to pass
        // locally, reporting LocalIDCardNoAuth and storing auth_state 1.
        PolicyRoutes.setBusy(0)
        assertEquals(activity.getString(R.string.ew_policy_auth_succeed), submit(dialog, "张三", "110105199003070017"))
        assertEquals(listOf("LocalIDCardNoAuth"), calls)
        assertEquals(1, SpUtils.getInt(activity, "auth_state", -1))
    }

    @Test
    fun closeSkipsWhenAllowedElseAsksToExit() {
        // This checker reports acceptance and requires a real name but not adult status. Close
        // then skips: the listener gets retry and auth_state is 0.
        show(object : PolicyChecker {
            override fun isAccepted() = true
            override fun isRealNameRequired() = true
            override fun isAdultRequired() = false
        })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ew_policy_close)!!.performClick()
        assertEquals(listOf("retry"), calls)
        assertEquals(0, SpUtils.getInt(activity, "auth_state", -1))

        // Without a checker, close hides the dialog and shows an AuthExitConfirmDialog.
        val dialog = show()
        dialog.findViewById<View>(R.id.ew_policy_close)!!.performClick()
        val confirm = ShadowDialog.getLatestDialog() as AuthExitConfirmDialog
        assertFalse(dialog.isShowing)
        // Continue dismisses the confirm dialog and shows the same auth dialog again.
        confirm.findViewById<View>(R.id.ew_policy_continue)!!.performClick()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.ew_policy_close)!!.performClick()
        // Exit on a new confirm dialog reports onExit, added after the earlier retry.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ew_policy_exit)!!.performClick()
        assertEquals(listOf("retry", "exit"), calls)
    }
}
