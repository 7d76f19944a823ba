package policy.dialog

import app.policy.auth.PolicyChecker
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.policy.dialog.RealNameAuthDialog

internal class RealNameSkipPolicy(private val dialog: RealNameAuthDialog.Builder) : PolicyChecker {
    override fun isAccepted(): Boolean =
        dialog.checker?.isAccepted() == true || EwConfigSDK.remoteSource.getBooleanValue("ew_skip_auth", false)

    override fun isRealNameRequired(): Boolean =
        dialog.checker?.isRealNameRequired() ?: false

    override fun isAdultRequired(): Boolean =
        dialog.checker?.isAdultRequired() == true || EwConfigSDK.remoteSource.getBooleanValue("ew_skip_server_auth", false)
}
