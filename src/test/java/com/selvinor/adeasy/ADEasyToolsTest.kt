/*
 * Checks ADEasyTools' permission helpers. hasPermission is true only when every listed permission
 * is granted, and requestPermission asks the system only for those still missing.
 */
package com.selvinor.adeasy

import android.Manifest
import com.selvinor.adeasy.base.utils.ADEasyTools
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ADEasyToolsTest {

    @Test
    fun permissionsAreAskedOnlyWhileMissing() {
        val activity = AdEasyTestHost.startedActivity()
        val wanted = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        assertFalse(ADEasyTools.hasPermission(activity, *wanted))

        // Granting one of the two beforehand leaves ACCESS_FINE_LOCATION as the only permission in
        // the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ADEasyTools.requestPermission(activity, wanted)

        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Granting through the shadow, rather than answering the request, is what makes both
        // permissions present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(ADEasyTools.hasPermission(activity, *wanted))
    }
}
