/*
 * Run once per request: run sends one UnityMessage with id 1023 that hands back the state it was
 * built with, unchanged, plus the looked-up string as its data.
 */
package app.abtest

import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.config.IxtafenABTest

/**
 * Answers the game's A/B query (1023): the value of the parameter [name] for this user, "" when
 * there is none.
 */
class AbTestFetchTask(private val cb: MessageFlow.MessageCallback, private val name: String, private val state: Int) : Runnable {
    override fun run() {
        UnityMessage.sendMessage(1023, state, IxtafenABTest.getString(name, null) ?: "")
    }
}
