/*
 * Handles exit-confirm clicks: the exit button fires the builder's exit listener, the back button
 * reshows the builder's dialog, and every click returns true.
 */
package policy.dialog

import android.view.View
import app.policy.auth.ViewClickListener
import com.ixtafen.policy.R

class ExitClickListener(private val builder: PrivacyPolicyDialog.Builder): ViewClickListener {

    override fun onClick(view: View?): Boolean {
        when (view?.id) {
            R.id.ew_policy_exit -> builder.exitListener?.onExit()
            R.id.ew_policy_back -> builder.dialog.show()
        }
        return true
    }
}
