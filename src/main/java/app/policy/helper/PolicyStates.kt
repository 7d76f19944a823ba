/*
 * Holds a process-wide snapshot and a fixed UnAuth authentication mode.
 */
package app.policy.helper

import app.policy.state2.LongStateSnapshot
import com.ixtafen.policy.EwPolicySDK

internal object PolicyStates {
    var state = LongStateSnapshot()
    val currentAuthMode = EwPolicySDK.AuthMode.UnAuth
}
