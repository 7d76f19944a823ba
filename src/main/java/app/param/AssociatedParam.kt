/*
 * Pairs a mutable array of longs with an optional JSON object.
 */
package app.param

import org.json.JSONObject

data class AssociatedParam(
    var values: LongArray,
    val json: JSONObject?
)
