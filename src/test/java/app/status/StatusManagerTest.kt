/*
 * Tests StatusManager. Setting a value stores it and announces a paramChange through
 * ActionRegistry with the key and the old value, and setting InstallDate also derives days. The
 * listener is removed in finally so later tests don't receive its events.
 */
package app.status

import app.status.event.MapEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StatusManagerTest {

    @Test
    fun userPropertyNotifiesHandlersAndInstallDateGivesDays() {
        val events = mutableListOf<Map<String, Any?>>()
        val listener = object : MapEventListener {
            override fun onEvent(action: String, params: Map<String, Any?>) {
                if (action == "paramChange") events.add(params)
            }
        }
        ActionRegistry.addActionListener(listener)
        try {
            // Yesterday's date in yyyy-MM-dd, 86,400,000 ms back.
            val yesterday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis() - 86400000L))
            StatusManager.setString("InstallDate", yesterday)
            // The install day counts as day one, so yesterday gives days 2.
            assertEquals(2, StatusManager.getValue("days"))
            assertEquals(yesterday, StatusManager.persistentStore.valueMap["InstallDate"])
            assertEquals("InstallDate", events.last()["paramKey"])

            // An unchanged value notifies nobody; a typed value goes through its getter.
            val count = events.size
            StatusManager.setString("InstallDate", yesterday)
            assertEquals(count, events.size)
            StatusManager.set("level", 3)
            assertEquals(3, StatusManager.getValue("level"))
            StatusManager.set("level", 4)
            // The change from 3 to 4 reports 3 as the old value.
            assertEquals(3, events.last()["paramOldValue"])

            // A null value is a change too: it is announced and saved.
            StatusManager.setValue<String?>("InstallDate", null, StatusManager::getString)
            assertEquals(yesterday, events.last()["paramOldValue"])
            assertTrue(StatusManager.persistentStore.valueMap.containsKey("InstallDate"))
            assertEquals(null, StatusManager.getString("InstallDate"))
        } finally {
            ActionRegistry.removeActionListener(listener)
        }
    }

    @Test
    fun badInstallDateLeavesDaysAlone() {
        // Removing days first means a stale value can't hide whether an unparseable date wrote
        // one.
        StatusManager.memoryStore.valueMap.remove("days")
        StatusManager.setString("InstallDate", "yesterday")
        assertTrue(StatusManager.getValue("days") == null)
    }
}
