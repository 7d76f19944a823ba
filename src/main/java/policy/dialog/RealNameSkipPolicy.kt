/*
 * Wraps the builder's checker so remote config flags can force approval. Acceptance passes when
 * the checker accepts or ew_skip_auth is true. The adult check passes when the checker requires it
 * or ew_skip_server_auth is true. With no checker, real-name is never required.
 */
package policy.dialog

import app.policy.auth.PolicyChecker
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.policy.dialog.RealNameAuthDialog

internal class RealNameSkipPolicy(private val builder: RealNameAuthDialog.Builder) : PolicyChecker {
    override fun isAccepted(): Boolean =
        builder.checker?.isAccepted() == true || EwConfigSDK.remoteSource.getBooleanValue("ew_skip_auth", false)

    override fun isRealNameRequired(): Boolean =
        builder.checker?.isRealNameRequired() ?: false

    override fun isAdultRequired(): Boolean =
        builder.checker?.isAdultRequired() == true || EwConfigSDK.remoteSource.getBooleanValue("ew_skip_server_auth", false)
}
