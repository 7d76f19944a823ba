/*
 * Every policy dialog takes its window look from one style, and subclasses pass their inflated
 * root view to applyRootView, which sets it as the content.
 */
package policy.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ixtafen.policy.R

/**
 * Base of the policy dialogs: no title, transparent window, content set from a root view.
 */
open class PolicyBaseDialog(context: Context) : Dialog(context, R.style.EwPolicyDialog) {
    fun applyRootView(view: View) {
        setContentView(view)
    }
}
