/*
 * Mutable policy display settings bound to a Context: foreground and background colour, account
 * and mode, each starting from a fixed default.
 */
package app.policy.state

import android.content.Context
import com.ixtafen.policy.EwPolicySDK

class PolicyState(val context: Context) {
    companion object

    var foreColor = 0x3D3D3D
    var account = EwPolicySDK.PolicyAccount.GP_IXTAFEN
    var bgColor = -1
    var mode = 1
}
