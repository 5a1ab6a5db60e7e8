package unnamed

/** The number of processors available to this process. */
fun availableProcessors(): Int = processorCount
