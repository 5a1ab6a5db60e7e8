package unnamed

/** The type of [AppDispatchers.main]. */
typealias MainTaskDispatcher = MainDispatcher
