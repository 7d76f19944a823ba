/*
 * Runs HolidayLoader against the local PolicyRoutes server and checks its effects on process-wide
 * state. Holidays in the current month become bits of PolicyConfig.holidayMask, and that mask is
 * cached in SpUtils under the yyyyMM key. The server's date sets BootTimeTracker.bootTimeOffset,
 * which is also stored under "bootTime". setUp resets the mask and the offset and sets region 1
 * before each test, because these fields outlive a test. Loading only happens when the options'
 * isAccepted flag is true.
 */
package policy

import android.os.SystemClock
import app.policy.helper.BootTimeTracker
import app.policy.helper.PolicyConfig
import app.policy.helper.SpUtils
import com.ixtafen.policy.EwPolicySDK
import local.server.PolicyRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class HolidayLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Both values are computed once, when the test class is built and before any test changes the
     * locale. prefix turns yyyyMM into the "yyyy-MM-" form that holiday days are appended to.
     */
    private val yearMonth = SimpleDateFormat("yyyyMM", Locale.getDefault()).format(Date())
    private val prefix = yearMonth.substring(0, 4) + "-" + yearMonth.substring(4) + "-"

    @Before
    fun setUp() {
        EwPolicySDK.region = 1
        PolicyConfig.holidayMask = 0L
        BootTimeTracker.bootTimeOffset = 0L
    }

    /**
     * Each call builds fresh options, so the accepted flag is the only input that differs between
     * calls.
     */
    private fun load(accepted: Boolean) =
        HolidayLoader(EwPolicySDK.PolicyOptions(context).apply { isAccepted = accepted }).run()

    @Test
    fun loadsMonthHolidaysCachesThemAndSetsServerTime() {
        PolicyRoutes.addHoliday(prefix + "25")
        load(true)
        // Day 25 maps to bit 25 of the mask. Only that bit is checked, because other holidays may
        // already be registered with the server.
        assertEquals(1L shl 25, PolicyConfig.holidayMask and (1L shl 25))
        assertEquals(PolicyConfig.holidayMask, SpUtils.getLong(context, yearMonth, -1L))
        // the reachability check took the server's Date (real time, not Robolectric's clock)
        val expected = Instant.now().toEpochMilli() - SystemClock.elapsedRealtime()
        assertTrue("${BootTimeTracker.bootTimeOffset} vs $expected", abs(BootTimeTracker.bootTimeOffset - expected) < 5000)
        assertEquals(BootTimeTracker.bootTimeOffset, SpUtils.getLong(context, "bootTime", 0L))

        // a cached month is not fetched again
        val cached = PolicyConfig.holidayMask
        PolicyRoutes.addHoliday(prefix + "26")
        // The mask is zeroed and day 26 is added to the server, so getting back exactly the
        // earlier mask shows it came from the cache, not from a new fetch.
        PolicyConfig.holidayMask = 0L
        load(true)
        assertEquals(cached, PolicyConfig.holidayMask)
    }

    @Test
    fun nothingIsLoadedBeforeThePolicyIsAccepted() {
        PolicyRoutes.addHoliday(prefix + "25")
        load(false)
        assertEquals(0L, PolicyConfig.holidayMask)
        // The -1 default coming back shows that nothing was cached for the month.
        assertEquals(-1L, SpUtils.getLong(context, yearMonth, -1L))
    }

    @Test
    fun aLocaleWithOtherDigitsLoadsTheSameMonth() {
        val locale = Locale.getDefault()
        PolicyRoutes.addHoliday(prefix + "25")
        // This locale formats digits as non-ASCII numerals. The test still expects the same server
        // month and the same ASCII yyyyMM cache key.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        try {
            load(true)
        } finally {
            // Restored in finally, so a failed load does not leak the locale into other tests.
            Locale.setDefault(locale)
        }
        assertEquals(1L shl 25, PolicyConfig.holidayMask and (1L shl 25))
        assertEquals(PolicyConfig.holidayMask, SpUtils.getLong(context, yearMonth, -1L))
    }
}
