/*
 * A policy dialog that logs a popup_window event with popup_id schoolAge each time it is shown,
 * and closes on any click it receives.
 */
package policy.dialog

import android.content.Context
import android.view.View
import com.ixtafen.event.EwEventSDK

class PopupDialog(context: Context) : PolicyBaseDialog(context), View.OnClickListener {
    var popupType = 8

    override fun show() {
        EwEventSDK.yifanPlatform.logEvent(
            context,
            "popup_window",
            mapOf("popup_id" to "schoolAge")
        )
        super.show()
    }

    override fun onClick(v: View?) {
        dismiss()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
