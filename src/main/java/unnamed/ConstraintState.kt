package unnamed

/** The network state an unmetered-network constraint is checked against. */
typealias ConstraintState = NetworkState
