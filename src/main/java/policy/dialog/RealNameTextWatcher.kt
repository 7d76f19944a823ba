/*
 * Keeps the real-name dialog's submit button in step with its input: any non-empty text sets
 * agreed, empty or null text clears it, and the button is refreshed on every change.
 */
package policy.dialog

import android.text.Editable
import android.text.TextWatcher
import com.ixtafen.policy.dialog.RealNameAuthDialog

internal class RealNameTextWatcher(private val dialog: RealNameAuthDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.agreed = s?.isNotEmpty() == true
        dialog.updateSubmitButton()
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
