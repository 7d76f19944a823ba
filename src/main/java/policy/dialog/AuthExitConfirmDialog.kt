/*
 * Inflates the confirm layout, sends both buttons through one onClick that forwards the view and
 * then dismisses, and ignores touches outside the window.
 */
package policy.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.ixtafen.policy.R

/**
 * Asked when the real-name dialog is closed: continue the check or exit.
 */
class AuthExitConfirmDialog(context: Context) : PolicyBaseDialog(context), View.OnClickListener {
    var clickListener: View.OnClickListener? = null

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.ew_policy_dialog_auth_exit_confirm, null)
        // Both buttons report to the same onClick, so clickListener tells them apart by the view
        // it receives.
        rootView.findViewById<View>(R.id.ew_policy_continue)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setOnKeyListener(ConsumeKeyListener.INSTANCE)
        applyRootView(rootView)
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
        // Dismisses after either button, whether or not a listener is set.
        dismiss()
    }
}
