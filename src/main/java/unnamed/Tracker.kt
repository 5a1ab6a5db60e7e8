package unnamed

/** A tracked system state (network, battery, storage). */
typealias Tracker<T> = ObservableState<T>
