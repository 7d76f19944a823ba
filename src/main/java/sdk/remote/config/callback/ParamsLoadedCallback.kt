/*
 * A single-method callback, so a Kotlin lambda can stand in for it.
 */
package sdk.remote.config.callback

/** Told when the remote params have been loaded. */
fun interface ParamsLoadedCallback {
    fun onParamsLoaded()
}
