package unnamed

/** The dispatcher type of the Dispatchers.IO copy ([IoDispatcher]). */
typealias BaseDispatcher = TaskDispatcher
