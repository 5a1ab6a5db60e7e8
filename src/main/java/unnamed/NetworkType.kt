package unnamed

/** The network a piece of work needs. */
typealias NetworkType = NetworkConstraint
