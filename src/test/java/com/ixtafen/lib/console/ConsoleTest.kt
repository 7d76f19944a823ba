/*
 * Robolectric tests for the developer console. They cover starting its activity, showing
 * registered services, plugins and switches as rows, resolving text given in XML as a string
 * resource, and the "more" dialog. ConsoleRegistry and AppLovinSdk.calls hold global state that
 * outlives a test, so setUp empties them and initialises SdkCore again before every test. Each
 * test then builds IIxtafenConsoleActivity, which reads the registry while it sets up its rows.
 */
package com.ixtafen.lib.console

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.console.ui.ConsoleRegistry
import com.applovin.sdk.AppLovinSdk
import com.ixtafen.lib.config.activity.IABTestActivity
import com.ixtafen.lib.console.imp.ServiceImp
import com.ixtafen.lib.console.info.ServiceStatus
import com.ixtafen.lib.console.layout.StateItemLayout
import com.ixtafen.lib.console.layout.StateTagLayout
import com.ixtafen.lib.console.layout.SwitchLayout
import config.store.LogSwitchCallback
import config.store.RemoteConfigManager
import ixtafen.sdk.core.storage.PrefsCache
import mobile.sdk.core.SdkCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConsoleTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ConsoleRegistry.plugins.clear()
        ConsoleRegistry.services.clear()
        ConsoleRegistry.serviceList.clear()
        ConsoleRegistry.switches.clear()
        AppLovinSdk.calls.clear()
        SdkCore.init(app)
    }

    /**
     * Returns the resource id that the state icon's drawable was created from, so tests can tell
     * the empty, fail and other indicators apart.
     */
    private fun stateRes(item: StateItemLayout) =
        shadowOf(item.findViewById<ImageView>(R.id.ivState)!!.drawable).createdFromResId

    @Test
    fun startConsoleActivityOpensTheConsoleScreenByName() {
        IxtafenConsole.startConsoleActivity(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(IIxtafenConsoleActivity::class.java.name, intent.component!!.className)
        assertEquals("sdk.console.example", intent.data!!.host)
        // The console is started from the application context rather than an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun consoleShowsServiceStatesAndOpensPluginsAndSavesSwitches() {
        IxtafenConsole.registerService("config", RemoteConfigManager.RemoteConfigServiceStatus())
        IxtafenConsole.registerService("custom", ServiceImp {
            // State 2 is drawn with the fail indicator, as the assertion on this row further down
            // shows.
            ServiceStatus().apply { name = "自定义"; content = "c1"; tip = "detail"; state = 2 }
        })
        IxtafenConsole.registerPlugin("ABTest", 0, IABTestActivity::class.java)
        IxtafenConsole.registerSwitch("在线配置日志", LogSwitchCallback())
        // This must be set before the activity is built, so that the log switch starts checked.
        SdkCore.config.logCatConfig.configLog = true
        val activity = Robolectric.buildActivity(IIxtafenConsoleActivity::class.java).setup().get()

        val config = activity.findViewById<StateItemLayout>(R.id.itemConfig)!!
        val expected = RemoteConfigManager.RemoteConfigServiceStatus().onGetStatus()
        assertEquals("在线配置", config.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals(expected.content, config.findViewById<TextView>(R.id.tvKey)!!.text.toString())
        // The status tip is kept in msg rather than in a visible text view. For the custom row, a
        // click shows that tip as a toast.
        assertEquals(expected.tip, config.msg)
        // Unregistered service: empty state.
        assertEquals(R.drawable.ixtafen_console_state_indicator_empty, stateRes(activity.findViewById<StateItemLayout>(R.id.itemBilling)!!))

        val custom = activity.findViewById<ViewGroup>(R.id.llCustom)!!.getChildAt(0) as StateItemLayout
        assertEquals("自定义", custom.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals(R.drawable.ixtafen_console_state_indicator_fail, stateRes(custom))
        custom.performClick()
        assertEquals("detail", ShadowToast.getTextOfLatestToast())

        // The first plugin row starts the activity class it was registered with.
        activity.findViewById<ViewGroup>(R.id.llPlugin)!!.getChildAt(0).performClick()
        assertEquals(IABTestActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val switch = activity.findViewById<ViewGroup>(R.id.llSwitch)!!.findViewById<SwitchCompat>(R.id.switchCompat)!!
        assertTrue(switch.isChecked)
        // Toggling the switch turns the config flag off at once, but the saved admin copy is
        // written asynchronously, hence the polling that follows.
        switch.performClick()
        assertFalse(SdkCore.config.logCatConfig.configLog)
        val prefs = PrefsCache.prefs // the store SdkCore opened first in this JVM
        // Polls for up to 5 s until the admin JSON in the shared store contains configLog set to
        // false, then asserts it once more.
        val deadline = System.currentTimeMillis() + 5000
        while (!prefs.getString("sdk_local_config_admin", "")!!.contains("\"configLog\":false")
            && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(prefs.getString("sdk_local_config_admin", "")!!.contains("\"configLog\":false"))

        // The channel tag shows the value SdkCore reports.
        assertEquals(SdkCore.getChannel(), activity.findViewById<View>(R.id.tagChannel)!!
            .findViewById<TextView>(R.id.tvTag)!!.text.toString())
    }

    @Test
    fun xmlTextGivenAsStringResourceShowsTheString() {
        val activity = Robolectric.buildActivity(IIxtafenConsoleActivity::class.java).setup().get()
        // The text attribute is a string resource reference. Each of the three layouts must show
        // the resolved string, not the reference text.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "@string/app_name").build()
        val name = activity.getString(R.string.app_name)
        assertEquals(name, StateItemLayout(activity, attrs).findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals(name, StateTagLayout(activity, attrs).findViewById<TextView>(R.id.tvTag)!!.text.toString())
        assertEquals(name, SwitchLayout(activity, attrs).findViewById<TextView>(R.id.tvName)!!.text.toString())
    }

    @Test
    fun moreDialogOpensMediationDebuggerAndCloses() {
        val activity = Robolectric.buildActivity(IIxtafenConsoleActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.ivMore)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val max = dialog.findViewById<View>(R.id.itemMax)!!
        assertEquals(View.VISIBLE, max.visibility)
        max.performClick()
        assertEquals(listOf("showMediationDebugger"), AppLovinSdk.calls)
        dialog.findViewById<View>(R.id.ivClose)!!.performClick()
        // The close is only complete after the main looper runs its queued work, so it is idled
        // before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The ivBlack view finishes the console activity.
        activity.findViewById<View>(R.id.ivBlack)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
