/*
 * Wraps an Android Context for policy code; its companion object is empty.
 */
package app.policy.state

import android.content.Context

class PolicyContext(
    val context: Context
) {
    companion object
}
