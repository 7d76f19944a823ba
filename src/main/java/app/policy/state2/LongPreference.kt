/*
 * A long stored through PreferenceState, where each assignment can only add bits.
 */
package app.policy.state2

import android.content.Context

/**
 * 支持 SharedPreferences 持久化的状态管理
 */
internal class LongPreference(context: Context, key: String, value: Long = 0L): State<Long> {
    private val store = PreferenceState(
        context = context, key = key, value = value,
    )

    var value: Long
        get() = store.getValue()
        set(value) {
            val oldValue = store.getValue()
            // The new value is ORed into the stored one, so 0b0101 set with 0b0010 becomes 0b0111.
            // Bits are never cleared here.
            val newValue = oldValue or value
            store.setValue(newValue)
        }

    val storedValue: Long
        get() = store.getValue()
}
