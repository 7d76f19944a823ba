/*
 * Gives the shell tests one place to talk to the game's message flow, drive time and start
 * activities. Outgoing replies are decoded from the messages the stub player recorded, incoming
 * messages go straight to MessageFlow, and simulated time and started activities come from
 * Robolectric's shadows.
 */
package com.ixtafen.tj.findsister

import android.app.Activity
import android.os.Looper
import android.util.Base64
import com.ew.unity.android.MessageFlow
import com.ew.unity.android.NativeDataReader
import com.unity3d.player.UnityPlayer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The host's part in the shell tests: the engine's messages in and out, time, and started activities. */
object ShellTestHost {
    /** Replies to the game as (id, state, data), oldest first. */
    fun replies(): List<Triple<Int, Int, String?>> = UnityPlayer.sentMessages.filter { it[0] == "_EW_MF_" }
        .map { NativeDataReader(Base64.decode(it[2], Base64.URL_SAFE)).run { Triple(readInt(), readInt(), readString()) } }

    /**
     * The last match is returned, so a repeated query yields its newest answer.
     */
    fun reply(id: Int) = replies().lastOrNull { it.first == id }

    /**
     * Text is sent as UTF-8 bytes; null data stays null.
     */
    fun send(id: Int, data: String? = null, state: Int = 0) = MessageFlow.onMessage(id, state, data?.toByteArray())

    fun send(id: Int, data: ByteArray) = MessageFlow.onMessage(id, 0, data)

    /** Lets worker threads finish and the main looper run for [millis]. */
    fun idle(millis: Long = 0) {
        // The real-time sleep comes first, so work from other threads can post to the looper
        // before it runs; 0 ms runs only what is already due.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Starts the app activity [from] asked for, as the system would; null when it asked for none. */
    fun launchNext(from: Activity): Activity? {
        // Reading the intent consumes it, and an intent without a component, such as a store link,
        // is not started.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component?.className ?: return null).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
