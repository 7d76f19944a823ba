/*
 * Handles the buttons of the privacy policy dialog built by PrivacyPolicyDialog.Builder. Accept
 * logs a click event, stores the accepted value in the builder's store and the shared PolicyStates
 * state, then notifies the exit listener. Disagree resolves an action, possibly from remote
 * config, then shows an exit confirmation dialog, shows a toast tip or exits. The policy dialog is
 * dismissed afterwards, except when the toast path returns early.
 */
package policy.dialog

import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.policy.helper.PolicyStates
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R

internal class PolicyClickListener(private val owner: PrivacyPolicyDialog.Builder) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ew_policy_accept -> {
                EwEventSDK.yifanPlatform.logEvent(
                    owner.context,
                    "button_click",
                    mapOf("button_id" to "privacy_confirm")
                )
                // The accepted value is copied into the shared PolicyStates before onAccept, so
                // the shared state already holds 1 when the listener runs.
                val state = owner.policyStore
                state.value = 1L
                PolicyStates.state.copyFrom(state)
                owner.exitListener?.onAccept()
            }

            R.id.ew_policy_disagree -> {
                var disagreeAction = owner.disagreeAction
                // OnLineCtrl defers the choice to the remote int ew_policy_disagree_action,
                // matched against each action's No_. OnLineCtrl itself is excluded, and an
                // unmatched value yields ShowDialog, so the resolved action is never OnLineCtrl.
                if (disagreeAction == EwPolicySDK.DisagreeAction.OnLineCtrl) {
                    val remoteValue = EwConfigSDK.remoteSource.getIntValue(
                        "ew_policy_disagree_action",
                        EwPolicySDK.DisagreeAction.ShowDialog.No_
                    )
                    disagreeAction = EwPolicySDK.DisagreeAction.entries.firstOrNull {
                        remoteValue == it.No_ && it != EwPolicySDK.DisagreeAction.OnLineCtrl
                    } ?: EwPolicySDK.DisagreeAction.ShowDialog
                }
                // The toast is only used with layout type 1; with any other layout, ShowToast is
                // replaced by ShowDialog, while all other actions pass through unchanged.
                val action = if (owner.dialog.layoutType == 1 || disagreeAction != EwPolicySDK.DisagreeAction.ShowToast) {
                    disagreeAction
                } else {
                    EwPolicySDK.DisagreeAction.ShowDialog
                }
                when (action) {
                    EwPolicySDK.DisagreeAction.ShowDialog -> {
                        // The back and exit buttons below report to the exit dialog itself, which
                        // forwards clicks through its ExitClickListener clickHandler.
                        val exitDialog = PolicyExitDialog(owner.context).apply {
                            clickHandler = ExitClickListener(owner)
                            layoutType = owner.dialog.layoutType
                        }
                        val rootView = LayoutInflater.from(exitDialog.context)
                            .inflate(R.layout.ew_policy_dialog_policy_exit_confirm, null)
                        // Layout type 1 uses the default texts, any other the "_gp" variants
                        val isDefaultLayout = exitDialog.layoutType == 1
                        rootView.findViewById<TextView>(R.id.ew_exit_confirm_title)!!.setText(
                            if (isDefaultLayout) R.string.ew_policy_exit_policy_confirm_title
                            else R.string.ew_policy_exit_policy_confirm_title_gp
                        )
                        rootView.findViewById<TextView>(R.id.ew_exit_confirm_desc)!!.setText(
                            if (isDefaultLayout) R.string.ew_policy_exit_policy_confirm_msg
                            else R.string.ew_policy_exit_policy_confirm_msg_gp
                        )
                        rootView.findViewById<TextView>(R.id.ew_policy_back)!!.setText(
                            if (isDefaultLayout) R.string.ew_policy_back else R.string.ew_policy_back_gp
                        )
                        rootView.findViewById<TextView>(R.id.ew_policy_exit)!!.setText(
                            if (isDefaultLayout) R.string.ew_policy_exit_game else R.string.ew_policy_exit_game_gp
                        )
                        rootView.findViewById<View>(R.id.ew_policy_back)?.setOnClickListener(exitDialog)
                        rootView.findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(exitDialog)
                        // Neither a touch outside nor the back key, consumed by returning true,
                        // can close the confirmation, so the user must choose one of its buttons.
                        exitDialog.setCanceledOnTouchOutside(false)
                        exitDialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
                        exitDialog.applyRootView(rootView)
                        exitDialog.show()
                    }

                    EwPolicySDK.DisagreeAction.ShowToast -> {
                        val now = System.currentTimeMillis()
                        // With timestamp 0 the difference is huge, so the first tap shows the tip
                        // and stores now. A tap 300 ms later returns silently, one at 1500 ms
                        // reaches onExit, and one at 2500 ms shows the tip again and restarts the
                        // window.
                        val difference = now - owner.timestamp
                        // A second tap between 400 ms and 2 s after the tip exits, a faster one is ignored
                        if (difference < 400L || difference > 2000L) {
                            // A fast repeat tap ends here without dismissing the policy dialog.
                            if (owner.timestamp != 0L && difference <= 2000L) {
                                return
                            }
                            owner.timestamp = now
                            Toast(owner.context).apply {
                                setGravity(Gravity.CENTER, 0, 0)
                                duration = Toast.LENGTH_SHORT
                                view = (LayoutInflater.from(owner.context)
                                    .inflate(R.layout.ew_policy_toast, null) as TextView)
                                    .apply { setText(R.string.ew_policy_exit_policy_tip) }
                            }.show()
                            // Returning skips the final dismiss, so the policy dialog stays open
                            // behind the tip.
                            return
                        }
                        owner.exitListener?.onExit()
                    }

                    EwPolicySDK.DisagreeAction.OnLineCtrl -> {}

                    else -> {
                        owner.exitListener?.onExit()
                    }
                }
            }
        }
        // Runs for any view id, including ids that match neither button, and after onAccept or
        // onExit has been called.
        owner.dialog.dismiss()
    }
}
