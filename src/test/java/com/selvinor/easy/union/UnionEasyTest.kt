/*
 * Tests the union module, which reads the jointSDK meta-data value in initApplication and creates
 * at most one store channel for it. start() empties the channel list and the call logs on the
 * store SDK classes, sets or removes jointSDK, and re-initialises, so a single test can switch
 * stores several times. tearDown puts vivo_game_offline back and clears the channels again. The
 * assertions read the recorded SDK calls to see which store was started, logged in or asked to
 * show an exit dialog.
 */
package com.selvinor.easy.union

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import com.nearme.game.sdk.GameCenterSDK
import com.selvinor.publicLib.union.huawei.Manager
import com.vivo.unionsdk.open.VivoUnionSDK
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import union.channels.BaseUnionChannel
import union.huawei.MiHelper
import union.util.MetaDataReader

@RunWith(RobolectricTestRunner::class)
class UnionEasyTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the live meta-data Bundle of the test app; writes here are what initApplication
     * reads.
     */
    private fun meta(): Bundle = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        .applicationInfo!!.metaData

    /** Starts the union module the way the application does, with jointSDK set to [joint]. */
    private fun start(joint: String?) {
        BaseUnionChannel.channels.clear()
        listOf(VivoUnionSDK.calls, MiCommplatform.calls, GameCenterSDK.calls, Manager.calls).forEach { it.clear() }
        // A null joint removes the key, so the case with no channel can also be tested.
        if (joint == null) meta().remove("jointSDK") else meta().putString("jointSDK", joint)
        UnionEasy.initApplication(app)
    }

    @After
    fun tearDown() {
        meta().putString("jointSDK", "vivo_game_offline")
        BaseUnionChannel.channels.clear()
    }

    private fun channelNames() = BaseUnionChannel.channels.map { it.javaClass.simpleName + ":" + it.info.name }

    @Test
    fun jointSdkPicksAndStartsOneStoreChannel() {
        start("vivo_game_offline")
        assertEquals(listOf("VivoChannel:vivo_game_offline"), channelNames())
        assertEquals(listOf("initSdk:105000001:false"), VivoUnionSDK.calls)
        assertEquals(listOf("init"), Manager.calls)

        start("mi")
        assertEquals(listOf("XiaomiChannel:mi"), channelNames())
        assertEquals(listOf("Init:105000001:unionappkey"), MiCommplatform.calls)

        start("oppo_app")
        assertEquals(listOf("OppoChannel:oppo_app"), channelNames())
        // The oppo_app channel is created but makes no GameCenterSDK call when it starts.
        assertTrue(GameCenterSDK.calls.isEmpty())

        // huawei_game, like a missing key, produces no channel.
        start("huawei_game")
        assertTrue(channelNames().isEmpty())
        start(null)
        assertTrue(channelNames().isEmpty())
    }

    @Test
    fun metaDataGivesTheDefaultWhenAbsentAndNumbersAndFlagsAsStored() {
        meta().putInt("max_level", 30)
        meta().putBoolean("ads_on", true)
        try {
            // An absent key returns the default unchanged.
            assertEquals("none", MetaDataReader.getMetaData(app, "absent_key", "none"))
            // The stored int and boolean come back as stored, typed by the default.
            val level: Int = MetaDataReader.getMetaData(app, "max_level", 0)!!
            assertEquals(30, level)
            assertTrue(MetaDataReader.getMetaData(app, "ads_on", false)!!)
        } finally {
            // Removed in finally so that later tests never see these keys.
            meta().remove("max_level")
            meta().remove("ads_on")
        }
    }

    /**
     * Presses a button on the newest AlertDialog, then drains the looper so the answer callback
     * runs.
     */
    private fun answerExitDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun exitDialogReportsConfirmOrCancel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<Boolean>()
        start("vivo_game_online")
        // The call returns true when a dialog was shown; the positive button reports true and the
        // negative button false.
        assertTrue(UnionEasy.callExitAppDialog(activity) { answers += it })
        answerExitDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(UnionEasy.callExitAppDialog(activity) { answers += it })
        answerExitDialog(DialogInterface.BUTTON_NEGATIVE)
        start("mi")
        assertTrue(UnionEasy.callExitAppDialog(activity) { answers += it })
        answerExitDialog(DialogInterface.BUTTON_POSITIVE)
        // The Mi and Oppo dialogs report a confirm the same way the Vivo one does.
        start("oppo_game_offline")
        assertTrue(UnionEasy.callExitAppDialog(activity) { answers += it })
        answerExitDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(true, false, true, true), answers)

        start(null)
        // ShadowDialog.reset() forgets earlier dialogs, so the null check below proves that
        // without a channel no dialog was shown and the call returned false.
        ShadowDialog.reset()
        assertFalse(UnionEasy.callExitAppDialog(activity) { answers += it })
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun storeLoginsAndOppoLeisureJump() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        start("oppo_game_online")
        UnionEasy.onCreate(activity)
        UnionEasy.jumpLeisureSubject()
        // The Oppo online channel inits with its secret, logs in on onCreate and forwards the
        // leisure jump.
        assertEquals(listOf("init:oppo-app-secret", "doLogin", "jumpLeisureSubject"), GameCenterSDK.calls)
        assertEquals(listOf("init", "onCreate"), Manager.calls)

        start("oppo_app")
        UnionEasy.jumpLeisureSubject()
        // oppo_app does not forward the jump.
        assertTrue(GameCenterSDK.calls.isEmpty())

        start("mi")
        UnionEasy.onPrivacyAgreed(activity)
        val codes = mutableListOf<Int>()
        UnionEasy.miManager.login(activity, object : MiHelper.MiLoginCallback() {
            override fun finishLoginProcess(code: Int, accountInfo: MiAccountInfo?) { codes += code }
        })
        // The recorded order is init, permission request, user agreement, then login; the login
        // callback receives code 0.
        assertEquals(listOf("Init:105000001:unionappkey", "requestPermission", "onUserAgreed", "miLogin"), MiCommplatform.calls)
        assertEquals(listOf(0), codes)
        var signedIn = false
        // The callback runs before loginSilent returns, so signedIn is already true when the
        // assertion checks it.
        UnionEasy.huaweiManager.loginSilent(activity) { signedIn = it }
        assertTrue(signedIn)
    }
}
