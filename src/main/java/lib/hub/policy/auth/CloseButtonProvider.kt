/*
 * Each answer is asked for separately, so the show and error states can differ.
 */
package lib.hub.policy.auth

/**
 * Decides whether the real-name dialog shows its close button, on show and after a failed check.
 */
interface CloseButtonProvider {
    fun canShowClose(): Boolean

    fun canShowCloseOnError(): Boolean
}
