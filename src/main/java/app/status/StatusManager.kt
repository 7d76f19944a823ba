/*
 * Player-status pool that layers three stores. Reads check memoryStore, then dailyStore, then
 * persistentStore, and save writes only into persistentStore's map. On first use it seeds
 * memoryStore with locale language, region, platform and today's date, and registers itself as a
 * status handler. An InstallDate change then recomputes the days count.
 */
package app.status

import app.status.event.StatusHandler
import app.status.store.MapStatusPool
import app.status.store.TaggedStatusPool
import com.ixtafen.status.imp.StatusPool
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 *  玩家属性
 */
internal object StatusManager : StatusPool(), StatusHandler {
    /**
     *  非持久化参数池
     */
    val memoryStore = MapStatusPool()

    /**
     *  持久化存储池
     */
    val persistentStore = TaggedStatusPool("ew_status_pool")
    val dailyStore = TaggedStatusPool("ew_daily_status_pool")

    init {
        memoryStore.setString("language", Locale.getDefault().language)
        memoryStore.setString("region", Locale.getDefault().country)
        memoryStore.setString("platform", "android")
        memoryStore.setString("date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()))

        // This self-registration happens during object initialization, so handle only runs once
        // StatusManager has been touched.
        ActionRegistry.statusListeners.items.add(this)
    }

    override fun handle(key: String, newValue: Any?, oldValue: Any?, pool: StatusPool) {
        if (key == "InstallDate") {
            val date = try {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(newValue.toString())
            } catch (e: Exception) {
                null
            }
            date?.let { installDate ->
                val nowDate = Date()
                // The install day counts as day 1: installing yesterday gives 2. An unparseable
                // InstallDate leaves days unchanged.
                val days = getDiffDays(installDate, nowDate) + 1

                memoryStore.set("days", days)
            }
        }
    }

    /**
     * 计算两个日期相差的天数
     */
    private fun getDiffDays(startDate: Date, endDate: Date): Int {
        // Shifts epoch millis by the zone's raw offset, which ignores daylight saving, before
        // integer division by the millis in a day. Both times become local day numbers, so their
        // difference is whole calendar days.
        val sd = ((startDate.time + TimeZone.getDefault().rawOffset) / 86400000L).toInt()
        val ed = ((endDate.time + TimeZone.getDefault().rawOffset) / 86400000L).toInt()
        return ed - sd
    }

    /**
     *  先找内存池，再找每日池，最后找持久化池
     */
    override fun getValue(key: String): Any? {
        // A key found in an earlier pool hides the same key in later ones, even when the later
        // value differs.
        return memoryStore.getValue(key) ?: (dailyStore.getValue(key) ?: persistentStore.getValue(key))
    }

    /**
     *  persistentStore单独存一份
     */
    override fun <T> save(key: String, obj: T) {
        // Writes straight into valueMap and bypasses memoryStore and dailyStore. A stale value in
        // either of those still wins in getValue.
        persistentStore.valueMap.put(key, obj)
    }
}
