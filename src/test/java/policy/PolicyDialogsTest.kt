/*
 * Drives the policy dialogs through Robolectric. Each test shows a dialog on a fresh Activity,
 * clicks views by id in the latest dialog, and idles the main looper so posted work runs. It then
 * asserts on the accept and exit callbacks recorded in calls, and on analytics events captured by
 * a sink registered with EwEventSDK. The sink is added in setUp and removed in tearDown, so one
 * test's events never reach another test's list. privacy() configures and shows the privacy
 * dialog, then returns its builder, through which the dialog is reached.
 */
package policy

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.analytics.api.AnalyticsSink
import app.policy.auth.AcceptListener
import app.policy.helper.SpUtils
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK.DisagreeAction
import com.ixtafen.policy.EwPolicySDK.DisagreeState
import com.ixtafen.policy.R
import com.ixtafen.policy.util.HttpUtil
import com.ixtafen.policy.util.SafeURLSpan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import policy.dialog.HealthTipsDialog
import policy.dialog.NetworkErrorDialog
import policy.dialog.PolicyExitDialog
import policy.dialog.PopupDialog
import policy.dialog.PrivacyPolicyDialog

@RunWith(RobolectricTestRunner::class)
class PolicyDialogsTest {
    private lateinit var activity: Activity
    private val calls = mutableListOf<String>()
    private val events = mutableListOf<String>()
    private val sink = object : AnalyticsSink {
        // Each event is recorded as its name followed by the params map's toString, for example
        // popup_window{popup_id=schoolAge}, and the assertions match that text.
        override fun logEvent(eventName: String?, params: Map<String, Any?>?) { events += "$eventName$params" }
        override fun setProperty(key: String, value: String) {}
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        EwEventSDK.addOnEventActionListener(sink)
    }

    @After
    fun tearDown() = EwEventSDK.removeOnEventActionListener(sink)

    // As LauncherActivity builds it: Chinese layout, disagree at the bottom
    private fun privacy(action: DisagreeAction) = PrivacyPolicyDialog.Builder(activity).apply {
        dialog.layoutType = 1
        dialog.disagreeState = DisagreeState.OnBottom
        disagreeAction = action
        // Accept and exit are recorded into calls, which is how the tests see what a button did.
        exitListener = object : AcceptListener {
            override fun onAccept() { calls += "accept" }
            override fun onExit() { calls += "exit" }
        }
        showDialog()
    }

    private fun click(id: Int) {
        // Looks the id up in the most recently shown dialog. Once a confirm dialog appears, clicks
        // land there until it is dismissed.
        ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        // Idling runs work that the click handlers post, such as dismissing or reshowing, before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun privacyDialogShowsLinksAcceptStoresFlagsAndIsNotFirstTimeAgain() {
        val builder = privacy(DisagreeAction.ShowDialog)
        val msg = builder.dialog.findViewById<TextView>(R.id.ew_policy_private_policy_msg)!!.text as android.text.Spanned
        // The privacy message must carry exactly two links, both SafeURLSpan instances.
        assertEquals(2, msg.getSpans(0, msg.length, SafeURLSpan::class.java).size)
        assertEquals(View.VISIBLE, builder.dialog.findViewById<View>(R.id.ew_policy_disagree)!!.visibility)
        // The last event is passed as the assertion message, so it is printed on failure.
        assertTrue(events.last(), events.last().contains("flags=first_time"))
        click(R.id.ew_policy_accept)
        assertEquals(listOf("accept"), calls)
        // Accept stores policy_state 9, the OR of flags 8 and 1, as LongPreference combines them.
        assertEquals(9L, SpUtils.getLong(activity, "policy_state", 0L))
        assertFalse(builder.dialog.isShowing)
        // A second showing sees the stored state, so the event carries flags=non_first_time.
        privacy(DisagreeAction.ShowDialog)
        assertTrue(events.last(), events.last().contains("flags=non_first_time"))
    }

    @Test
    fun disagreeAsksToConfirmBackReshowsAndExitExits() {
        val builder = privacy(DisagreeAction.ShowDialog)
        // With ShowDialog, disagree hides the privacy dialog and shows a PolicyExitDialog in its
        // place.
        click(R.id.ew_policy_disagree)
        assertFalse(builder.dialog.isShowing)
        val confirm = ShadowDialog.getLatestDialog() as PolicyExitDialog
        assertEquals(activity.getString(R.string.ew_policy_exit_policy_confirm_title),
            confirm.findViewById<TextView>(R.id.ew_exit_confirm_title)!!.text.toString())
        // Back dismisses the confirm dialog and shows the same privacy dialog instance again.
        click(R.id.ew_policy_back)
        assertTrue(builder.dialog.isShowing && !confirm.isShowing)
        click(R.id.ew_policy_disagree)
        // The second disagree opens a new confirm dialog. Its exit button reports onExit exactly
        // once.
        click(R.id.ew_policy_exit)
        assertEquals(listOf("exit"), calls)
    }

    @Test
    fun toastActionExitsOnSecondTapAndExitActionAtOnce() {
        val builder = privacy(DisagreeAction.ShowToast)
        // With ShowToast, the first tap only shows the tip toast and leaves the dialog up with no
        // callback.
        click(R.id.ew_policy_disagree)
        assertEquals(activity.getString(R.string.ew_policy_exit_policy_tip),
            (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertTrue(calls.isEmpty() && builder.dialog.isShowing)
        // A real sleep rather than looper time separates the two taps. The second tap, after this
        // pause, is expected to exit.
        Thread.sleep(500)
        click(R.id.ew_policy_disagree)
        assertEquals(listOf("exit"), calls)
        // DisagreeAction.Exit exits on the first tap, which adds a second "exit".
        privacy(DisagreeAction.Exit)
        click(R.id.ew_policy_disagree)
        assertEquals(listOf("exit", "exit"), calls)
    }

    @Test
    fun schoolAgeTipShowsTheAgeAndClosesOnBothButtons() {
        // wired as LauncherActivity's tvArgTip click wires it
        val dialog = PopupDialog(activity)
        val root = LayoutInflater.from(activity).inflate(R.layout.ew_policy_dialog_school_age, null)
        // PopupDialog itself is the click listener for both buttons, and either click dismisses
        // it.
        root.findViewById<View>(R.id.ew_policy_i_know)!!.setOnClickListener(dialog)
        root.findViewById<View>(R.id.ew_policy_close)!!.setOnClickListener(dialog)
        root.findViewById<TextView>(R.id.ew_policy_school_age_msg)!!.text =
            Html.fromHtml(activity.getString(R.string.ew_policy_school_age_msg, dialog.popupType), 0)
        dialog.applyRootView(root)
        dialog.setOnDismissListener { calls += "dismissed" }
        // The same dialog is shown once for each button, so the dismiss listener fires twice.
        for (button in listOf(R.id.ew_policy_i_know, R.id.ew_policy_close)) {
            dialog.show()
            assertTrue(dialog.findViewById<TextView>(R.id.ew_policy_school_age_msg)!!.text.contains("8岁"))
            click(button)
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf("dismissed", "dismissed"), calls)
        assertTrue(events.contains("popup_window{popup_id=schoolAge}"))
    }

    @Test
    fun healthTipsMarksItselfShownAndBothButtonsExit() {
        for (button in listOf(R.id.ew_policy_i_know, R.id.ew_policy_close)) {
            // Each round uses a new dialog, but isShown is read from the class, so it is shared by
            // every instance.
            val dialog = HealthTipsDialog(activity)
            dialog.exitListener = app.policy.auth.ExitListener { calls += "exit" }
            // The shared dismiss listener is attached as in the app. After either button, isShown
            // is expected to be false again.
            dialog.setOnDismissListener(DismissResetListener.INSTANCE)
            dialog.show()
            // Idles so that work posted by show() runs before isShown is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(HealthTipsDialog.isShown)
            click(button)
            assertFalse(HealthTipsDialog.isShown || dialog.isShowing)
        }
        assertEquals(listOf("exit", "exit"), calls)
        assertTrue(events.contains("popup_window{popup_id=non_gametime}"))
    }

    @Test
    fun networkErrorDialogWhenOfflineOpensSettings() {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Robolectric starts with an active network. Setting the active NetworkInfo to null makes
        // isNetworkAvailable report false.
        assertTrue(HttpUtil.isNetworkAvailable(activity))
        shadowOf(manager).setActiveNetworkInfo(null)
        assertFalse(HttpUtil.isNetworkAvailable(activity))
        val dialog = NetworkErrorDialog(activity)
        dialog.show()
        click(R.id.ew_policy_goto_setting)
        // The settings button starts an ACTION_SETTINGS intent and dismisses the dialog.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(dialog.isShowing)
    }
}
