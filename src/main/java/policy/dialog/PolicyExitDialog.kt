/*
 * Holds a click handler and a layout type; onClick forwards each click to the handler.
 */
package policy.dialog

import android.content.Context
import android.view.View
import app.policy.auth.ViewClickListener

/**
 * Exit confirmation after the privacy policy is declined; closes unless the handler keeps it.
 */
class PolicyExitDialog(context: Context) : PolicyBaseDialog(context), View.OnClickListener {
    var clickHandler: ViewClickListener? = null
    /* 布局界面类型 */
    var layoutType: Int = 1

    override fun onClick(v: View?) {
        // Dismisses when no handler is set or it returns true; only false keeps the dialog open.
        if (clickHandler?.onClick(v) != false) dismiss()
    }
}
