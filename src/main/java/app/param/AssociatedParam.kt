package app.param

/**
 * The data class equals and hashCode compare the LongArray by reference, not content.
 */
data class AssociatedParam(
    val array: LongArray,
    val json: Nothing?
)
