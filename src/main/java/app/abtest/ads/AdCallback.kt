/*
 * Declares two hooks, onStart then onEnd, with no arguments or results.
 */
package app.abtest.ads

/** Start and end of a frame animation. */
interface AdCallback {
    fun onStart()
    fun onEnd()
}
