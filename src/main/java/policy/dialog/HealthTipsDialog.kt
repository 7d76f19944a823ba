/*
 * Shows a popup whose clicks both end the game: init inflates the layout, sends the acknowledge
 * and close buttons to one handler, blocks outside-touch cancel, and installs the shared key and
 * show listeners. show() logs a popup_window event with popup_id non_gametime before it displays
 * the dialog.
 */
package policy.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.policy.auth.ExitListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R

/**
 * 健康提示弹框 ，点击的回调
 */
class HealthTipsDialog(context: Context) : PolicyBaseDialog(context), View.OnClickListener {

    /* 关闭游戏回调 */
    var exitListener: ExitListener? = null

    companion object {
        @JvmField
        var isShown = false
    }

    init {
        //加载配置窗口根布局
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.ew_policy_dialog_health_tips, null)
        // 查找按钮
        rootView.findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)

        setCanceledOnTouchOutside(false)
        setOnKeyListener(ModeAwareKeyListener.INSTANCE)
        applyRootView(rootView)
        setOnShowListener(ShowDialogListener.INSTANCE)
    }

    /**
     * Both buttons take this path, so closing acts exactly like acknowledging: the exit callback
     * runs whenever it is set, and then the dialog is dismissed.
     */
    override fun onClick(view: View?) {
        //退出
        exitListener?.onExit()
        dismiss()
    }

    override fun show() {
        EwEventSDK.yifanPlatform.logEvent(context, "popup_window", mapOf(
                "popup_id" to "non_gametime"
        ))
        super.show()
    }
}
