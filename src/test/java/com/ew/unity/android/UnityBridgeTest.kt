/*
 * Robolectric tests for the bridge between Android code and the Unity engine. Messages from the
 * engine are routed by MessageFlow to the callbacks registered for their id. Messages to the
 * engine end up in UnityPlayer.sentMessages, with NativeData bytes carried as URL-safe Base64
 * text. UnityAgent entry points forward to whatever proxy collection is installed. Every test
 * starts from the state reset() leaves: no recorded messages, no current activity, and a proxy
 * collection that overrides nothing.
 */
package com.ew.unity.android

import android.app.Activity
import android.util.Base64
import com.ew.unity.android.data.UnityAgentAdsData
import com.ew.unity.android.internal.AgreementData
import com.ew.unity.android.internal.DebugUnityAgentProxyCollection
import com.ew.unity.android.proxy.UnityAgentProxyCollection
import com.ixtafen.tj.findsister.info.yifan.MsgDictNativeData
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unity.bridge.UnityGameStarter

@RunWith(RobolectricTestRunner::class)
class UnityBridgeTest {
    private val agent = UnityAgent.getInstance()

    @Before
    fun reset() {
        UnityPlayer.sentMessages.clear()
        UnityPlayer.currentActivity = null
        // The anonymous collection overrides no member, so every agent call falls back to the
        // interface defaults that the tests check.
        agent.replaceAllProxy(object : UnityAgentProxyCollection {})
    }

    /**
     * Serialises through NativeDataWriter, the same writer whose bytes NativeDataCreator and
     * NativeDataReader read back, so every round trip in these tests uses one format.
     */
    private fun bytes(data: NativeData) = NativeDataWriter().also { data.writer(it) }.toByteArray()

    /**
     * Each recorded message is a list of target object, method name and payload text, so index 2
     * is always the payload.
     */
    private fun sent(i: Int) = UnityPlayer.sentMessages[i].toList()

    /**
     * Payloads sent to the engine are URL-safe Base64, so they must be decoded with the same flag
     * before the NativeData fields can be read.
     */
    private fun decode(base64: String) = NativeDataReader(Base64.decode(base64, Base64.URL_SAFE))

    @Test
    fun messageFromEngineReachesEachCallbackOnceUntilUnregistered() {
        val got = mutableListOf<AgreementData?>()
        val callback = MessageFlow.MessageCallback { got.add(it.convertNativeData(AgreementData::class.java)) }
        val other = MessageFlow.MessageCallback { got.add(null) }
        MessageFlow.register(1023, callback)
        // The same callback is registered twice for one id. The single "7 ok" entry that follows
        // shows that it is still called only once per message.
        MessageFlow.register(1023, callback)
        MessageFlow.register(1024, other)
        MessageFlow.onMessage(1023, 2, bytes(AgreementData().apply { type = 7; message = "ok" }))
        assertEquals(listOf("7 ok"), got.map { "${it!!.type} ${it.message}" })
        MessageFlow.unregister(callback)
        MessageFlow.unregister(other)
        // Once both callbacks are unregistered, messages for either id reach nobody, so the list
        // stays at its one earlier entry.
        MessageFlow.onMessage(1023, 2, null)
        MessageFlow.onMessage(1024, 0, null)
        assertEquals(1, got.size)
    }

    @Test
    fun sendMessageReachesTheEngineWithIdStateAndData() {
        UnityMessage.sendMessage(1015, 1, "{\"a\":1}")
        UnityMessage.sendMessage(1013, 0)
        assertEquals(listOf("_EW_MF_", "OnMessage"), sent(0).take(2))
        decode(sent(0)[2]).run { assertEquals(listOf(1015, 1, "{\"a\":1}"), listOf(readInt(), readInt(), readString())) }
        // A message sent without data still writes id and state, followed by a null string.
        decode(sent(1)[2]).run { assertEquals(listOf(1013, 0, null), listOf(readInt(), readInt(), readString())) }
    }

    @Test
    fun nativeDataReadsBackFieldForField() {
        // Nulls in nested objects and strings must survive the round trip. The comparison uses
        // toString, so every field counts.
        val test = DebugUnityAgentProxyCollection.Test().apply { b = -5; h = -2; t = null; a = null; s = null }
        val copy = NativeDataCreator(bytes(test)).create(DebugUnityAgentProxyCollection.Test::class.java)
        assertEquals(test.toString(), copy.toString())
        // A fully populated object with non-ASCII text in a nested field must read back the same.
        val full = DebugUnityAgentProxyCollection.Test().apply { t.s = "项目" }
        assertEquals(full.toString(), NativeDataCreator(bytes(full)).create(full.javaClass).toString())
        val event = MsgDictNativeData().apply { eventName = "ev_x"; map.putAll(mapOf("speed" to 2.5f, "n" to 3, "s" to "a")) }
        val back = NativeDataCreator(bytes(event)).create(MsgDictNativeData::class.java)!!
        assertEquals(listOf("ev_x", event.map), listOf(back.eventName, back.map))
    }

    @Test
    fun truncatedOrMissingPayloadGivesNull() {
        val data = bytes(AgreementData().apply { type = 1; message = "long message" })
        // Dropping the last three bytes leaves the reader short of the string's bytes. create must
        // then return null rather than throw.
        assertNull(NativeDataCreator(data.copyOf(data.size - 3)).create(AgreementData::class.java))
        assertNull(MessageFlow.Message(1, 0, null).convertNativeData(AgreementData::class.java))
    }

    @Test
    fun engineCallsReachTheProxyAndOthersAnswerDefaults() {
        // The proxy's showBanner takes an Activity, so a current activity must exist for the call
        // to reach it.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banners = mutableListOf<String?>()
        agent.replaceAllProxy(object : UnityAgentProxyCollection {
            override fun showBanner(activity: Activity, tag: String?) {
                banners.add(tag)
            }
        })
        agent.showBanner("home")
        assertEquals(listOf("home"), banners)
        assertFalse(agent.hasBanner() || agent.hasInterstitial() || agent.hasIncentiveVideo())
        assertEquals(0f, agent.getBannerHeight(true))
        assertEquals("", agent.getOnlineParam("k"))
        // The notch offset comes back as NativeData bytes holding four ints, and all four are 0 by
        // default.
        assertEquals(listOf(0, 0, 0, 0), decodeRect(agent.getNotchScreenOffset(0, 0)))
        assertNull(agent.unityCallReturn(1, null))

        agent.showIncentiveVideo("reward")
        // The default incentive video answer is sent as "tag#payload". Its payload decodes to code
        // 1 followed by "Not Impl".
        val (tag, payload) = sent(0)[2].split("#")
        assertEquals("reward", tag)
        decode(payload).run { assertEquals(listOf(1, "Not Impl"), listOf(readInt(), readString())) }
    }

    private fun decodeRect(bytes: ByteArray) = NativeDataReader(bytes).run { List(4) { readInt() } }

    @Test
    fun billingEntriesAnswerEmptyWithoutThrowing() {
        agent.queryDetails(1, arrayOf("gem"), "q")
        agent.buy("gem", 1, "b")
        // With the default proxies, each billing call answers its tag followed by '#' and an empty
        // payload, and nothing throws.
        assertEquals(listOf("q#", "b#"), UnityPlayer.sentMessages.map { it[2] })
    }

    @Test
    fun startMessagesReachTheEngine() {
        UnityGameStarter.sendStartMessage(42, 1000)
        UnityGameStarter.sendStartMessageWithTag(42, 1000, "daily")
        UnityGameStarter.sendStartMessageWithTag(42, 1000, null)
        // Start messages go to _EW_GE_ StartGame as "id#value". The tag is appended as a third
        // field only when it is not null.
        assertEquals(listOf("_EW_GE_", "StartGame", "42#1000"), sent(0))
        assertEquals(listOf("42#1000#daily", "42#1000"), UnityPlayer.sentMessages.drop(1).map { it[2] })
    }
}
