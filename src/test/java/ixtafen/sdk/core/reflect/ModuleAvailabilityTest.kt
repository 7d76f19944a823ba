/*
 * Checks the module probes: ClassChecker answers from whether a class name can be found on the
 * classpath, and the plugin probes read the flags and key in SdkCore's shared config, so each flag
 * or key is set before the assertion that depends on it.
 */
package ixtafen.sdk.core.reflect

import mobile.sdk.core.SdkCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ModuleAvailabilityTest {

    @Test
    fun probesAnswerFromClassPresenceAndPluginFlags() {
        assertTrue(ClassChecker.isClassPresent("mobile.sdk.core.SdkCore"))
        assertFalse(ClassChecker.isClassPresent("no.such.Module"))

        val plugins = SdkCore.config.pluginConfig
        plugins.adjustEnabled = false
        plugins.zenratraEnabled = false
        assertFalse(ModuleAvailability.isAdjustEnabled())
        assertFalse(ModuleAvailability.isZenratraEnabled())
        // An empty key alone keeps the probe false. The key is then set back to a non-empty value
        // before the probes are compared with the has-values.
        SdkCore.config.setAdjustKey("")
        assertFalse(ModuleAvailability.isAdjustEnabled())
        SdkCore.config.setAdjustKey("key")
        plugins.zenratraEnabled = true
        // Each probe is expected to equal its has-value, so the assertion holds whether or not the
        // module is on the test classpath.
        assertEquals(ModuleAvailability.hasAdjust, ModuleAvailability.isAdjustEnabled())
        assertEquals(ModuleAvailability.hasZenratra, ModuleAvailability.isZenratraEnabled())
        assertFalse(ModuleAvailability.isRemoteConfigEnabled())
    }
}
