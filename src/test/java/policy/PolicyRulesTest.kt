/*
 * Checks the policy rules that need no server. IdCardUtils validates 18-character ID numbers and
 * derives the birth time, sex and minor status from them. LongPreference ORs each written value
 * into the stored flags instead of replacing them. SpUtils.put stores whichever kind of value is
 * passed by name.
 */
package policy

import app.policy.helper.IdCardUtils
import app.policy.helper.SpUtils
import app.policy.state2.LongPreference
import app.policy.state2.LongStateSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PolicyRulesTest {
    @Test
    fun idCardFormBirthSexAndAge() {
        // An X as the final character is accepted.
        assertTrue(IdCardUtils.isValid("11010520120101004X"))
        // month 13, a leading 0 and 17 characters are refused
        listOf("110105199013070017", "010105199003070017", "11010519900307001").forEach {
            assertFalse(it, IdCardUtils.isValid(it))
            // Every number that fails validation also yields no birth date.
            assertNull(IdCardUtils.parseBirthDate(it))
        }
        val adult = IdCardUtils.parseBirthDate("110105199003070017")!!
        val minor = IdCardUtils.parseBirthDate("110105201503070021")!!
        // parseBirthDate returns epoch milliseconds, and reading the year back gives the year
        // written in the ID's date digits.
        assertEquals(1990, Calendar.getInstance().apply { timeInMillis = adult }.get(Calendar.YEAR))
        // The test expects the ID ending in 0017 to be male and the one ending in 0021 to be
        // female.
        assertFalse(IdCardUtils.isFemale("110105199003070017")!!)
        assertTrue(IdCardUtils.isFemale("110105201503070021")!!)
        assertFalse(IdCardUtils.isMinor(adult))
        assertTrue(IdCardUtils.isMinor(minor))
        // one day short of 18 is still a minor
        val almost18 = Calendar.getInstance().apply { add(Calendar.YEAR, -18); add(Calendar.DAY_OF_MONTH, 1) }
        assertTrue(IdCardUtils.isMinor(almost18.timeInMillis))
    }

    @Test
    fun policyStateKeepsEveryFlagItWasGiven() {
        val context = RuntimeEnvironment.getApplication()
        val shown = LongPreference(context, "policy_state")
        // Writing 8 and then 1 leaves 9, which is 8 OR 1.
        shown.value = 8L
        shown.value = 1L
        assertEquals(9L, shown.storedValue)
        assertEquals(9L, SpUtils.getLong(context, "policy_state", 0L))
        val later = LongPreference(context, "policy_state")
        // A new LongPreference on the same key starts from the stored 9. Adding 4 gives 13, and
        // the snapshot copies that combined value.
        later.value = 4L
        assertEquals(13L, LongStateSnapshot().apply { copyFrom(later) }.value)
    }

    @Test
    fun putStoresTheValueOfEachKind() {
        val context = RuntimeEnvironment.getApplication()
        // The named argument chooses which kind is stored, and each read uses the matching getter.
        SpUtils.put(context, "user_sex", booleanValue = true)
        SpUtils.put(context, "user_name", stringValue = "Li")
        SpUtils.put(context, "user_birthday", longValue = 5L)
        assertTrue(SpUtils.getBoolean(context, "user_sex", false))
        assertEquals("Li", SpUtils.getPrefs(context).getString("user_name", null))
        assertEquals(5L, SpUtils.getLong(context, "user_birthday", 0L))
    }
}
