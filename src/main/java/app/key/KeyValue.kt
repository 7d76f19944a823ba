package app.key

/** One key with its value. */
data class KeyValue<K, V>(val key: K, val value: V)
