/*
 * An in-memory long that copyFrom fills only from a LongPreference.
 */
package app.policy.state2

class LongStateSnapshot: State<Long> {
    var value = 0L

    fun copyFrom(state: State<Long>) {
        value = (state as LongPreference).storedValue
    }
}
