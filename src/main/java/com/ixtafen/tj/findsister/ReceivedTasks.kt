/*
 * Small tasks, one per game message, that the message handler runs as () -> Unit. Most forward the
 * message's text and state to Analytics. The redeem-code and new-user tasks instead reply to the
 * game through UnityMessage, and ErrorLogTask and ShockTask reach the activity through cb.
 */
package com.ixtafen.tj.findsister

import app.abtest.support.Analytics
import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.config.IxtafenABTest
import com.tjbaobao.framework.utils.LogUtil
import config.store.RemoteConfigManager
import ixtafen.alert.AlertClient
import org.json.JSONObject

/**
 * Null raw data reads as an empty string, so the tasks below never see null text; the bytes decode
 * as UTF-8.
 */
private fun MessageFlow.Message.text(): String = rawData?.let { String(it) } ?: ""

/** Level end (1008/1015/1016): the level the game sent, with how it was played. */
private fun trackLevelEnd(message: MessageFlow.Message, mode: String) =
    Analytics.track("level_end", mapOf("level" to message.text(), "mode" to mode, "state" to message.state))

/**
 * The three level-end tasks differ only in the mode they pass: normal, def or puzzle.
 */
internal class LevelEndTask(private val cb: MainActivity.MessageCallback, private val message: MessageFlow.Message) : () -> Unit {
    override fun invoke() = trackLevelEnd(message, "normal")
}

internal class LevelEndDefTask(private val cb: MainActivity.MessageCallback, private val message: MessageFlow.Message) : () -> Unit {
    override fun invoke() = trackLevelEnd(message, "def")
}

internal class LevelEndPuzzleTask(private val cb: MainActivity.MessageCallback, private val message: MessageFlow.Message) : () -> Unit {
    override fun invoke() = trackLevelEnd(message, "puzzle")
}

/** Redeem code (1014): the reward the remote "redeem_codes" map gives the code (state 1), else the code back (state 0). */
internal class RedeemCodeTask(private val message: MessageFlow.Message) : () -> Unit {
    override fun invoke() {
        val code = message.text()
        // A null config falls back to "{}", malformed JSON falls to the catch, and optString gives
        // "" for an unknown code, so each of these cases reads as no reward.
        val reward = try {
            JSONObject(RemoteConfigManager.getConfig("redeem_codes", "{}") ?: "{}").optString(code)
        } catch (e: Exception) {
            ""
        }
        // For example, code "ABC" mapped to "gold" replies (1014, 1, "gold"), while an unknown
        // "XYZ" replies (1014, 0, "XYZ").
        if (code.isNotEmpty() && reward.isNotEmpty()) UnityMessage.sendMessage(1014, 1, reward)
        else UnityMessage.sendMessage(1014, 0, code)
    }
}

internal class DaySignInTask(private val cb: MainActivity.MessageCallback, private val message: MessageFlow.Message) : () -> Unit {
    override fun invoke() = Analytics.track("day_sign_in", mapOf("data" to message.text(), "state" to message.state))
}

internal class GameBeginTask(private val cb: MainActivity.MessageCallback, private val message: MessageFlow.Message) : () -> Unit {
    override fun invoke() = Analytics.track("game_begin", mapOf("data" to message.text(), "state" to message.state))
}

/** The game's error log (1021): logged and sent to the alert service. */
internal class ErrorLogTask(private val cb: MainActivity.MessageCallback, private val message: MessageFlow.Message) : () -> Unit {
    override fun invoke() {
        LogUtil.i("MSG_KEY_ERROR_LOG:${message.text()}")
        // A new AlertClient is built from the current activity on every call.
        AlertClient(cb.activity).sendAlarm("unity_error", message.text())
    }
}

/** New-user query (1048): 1 for a new user, else 0. */
internal class NewUserQueryTask(private val message: MessageFlow.Message) : () -> Unit {
    /**
     * The reply uses the incoming message's own id and an empty text.
     */
    override fun invoke() = UnityMessage.sendMessage(message.msgId, if (IxtafenABTest.isNewUser()) 1 else 0, "")
}

internal class ShockTask(private val cb: MainActivity.MessageCallback) : () -> Unit {
    override fun invoke() = cb.activity.shock()
}
