/*
 * Lets code outside the host reach the back behaviour that the host's override skips.
 */
package lib.hub.kit.app.host

/**
 * A host whose back key handling is overridden, with a way to the plain back behaviour.
 */
interface ExitKeyListener {
    fun superOnBackPressed()
}
