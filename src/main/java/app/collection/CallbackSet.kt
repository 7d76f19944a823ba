package app.collection

open class CallbackSet<T> {
	
	val items = hashSetOf<T>()
	
	fun invokeAll(call: (T) -> Unit) {
		if (items.isEmpty()) return
		
		// iterate over a copy so that callbacks may change items
		val snapshot = hashSetOf<T>().apply {
			addAll(items)
		}
		
		snapshot.forEach {
			// Skips callbacks removed by an earlier callback during this pass.
			if (items.contains(it)) {
				call(it)
			}
		}
	}

	fun notifyListeners(call: T.() -> Unit) = invokeAll(call)
}
