/*
 * One helper that loads raw resource text.
 */
package app.policy.helper

import android.content.Context

internal object AssetReader {
    /**
     * Reads a raw resource as UTF-8 text; null when it cannot be read.
     */
    fun readAsset(context: Context, rawId: Int): String? {
        return try {
            // use closes the reader after readText even when it throws; any failure, such as a
            // missing id, lands in the catch below.
            context.resources.openRawResource(rawId).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            null
        }
    }
}
