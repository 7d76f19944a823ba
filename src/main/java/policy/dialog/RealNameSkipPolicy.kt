package policy.dialog

import app.policy.auth.PolicyChecker
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.policy.dialog.RealNameAuthDialog

internal class RealNameSkipPolicy(private val dialog: RealNameAuthDialog.Builder) : PolicyChecker {
    override val isAccepted: Boolean
        get() = dialog.checker?.isAccepted == true || EwConfigSDK.remoteSource.getBooleanValue("ew_skip_auth", false)

    override val isRealNameRequired: Boolean
        get() = dialog.checker?.isRealNameRequired ?: false

    override val isAdultRequired: Boolean
        get() = dialog.checker?.isAdultRequired == true || EwConfigSDK.remoteSource.getBooleanValue("ew_skip_server_auth", false)
}
