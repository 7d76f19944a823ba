/*
 * Shows a popup that offers a shortcut to the system settings. init inflates the layout, sends
 * both buttons to onClick and attaches show and dismiss listeners that each receive this dialog.
 * show() logs a popup_window event with popup_id networkError before it displays the dialog.
 */
package policy.dialog

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R

/**
 * 网络异常弹框 ，点击的回调
 */
class NetworkErrorDialog(context: Context) : PolicyBaseDialog(context), View.OnClickListener {

    init {
        //加载配置窗口根布局
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.ew_policy_dialog_network_error, null)
        // 查找按钮
        rootView.findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.ew_policy_goto_setting)?.setOnClickListener(this)

        applyRootView(rootView)
        setOnShowListener(OwnerShowListener(this))
        setOnDismissListener(OwnerDismissListener(this))
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            // Acknowledge needs no action of its own. Like any other click, it only falls through
            // to the dismiss below.
            R.id.ew_policy_i_know -> {}
            R.id.ew_policy_goto_setting -> {
                EwEventSDK.yifanPlatform.logEvent(context, "button_click", mapOf(
                    "button_id" to "goto_setting"
                ))
                // Opens the device's general settings screen after the click is logged. The dialog
                // is dismissed in either case.
                context.startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
        dismiss()
    }

    override fun show() {
        EwEventSDK.yifanPlatform.logEvent(context, "popup_window", mapOf(
                "popup_id" to "networkError"
        ))
        super.show()
    }

    companion object
}
