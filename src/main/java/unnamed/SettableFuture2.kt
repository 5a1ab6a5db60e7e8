package unnamed

/** The settable future of the work helpers. */
typealias SettableFuture2<V> = SettableFuture<V>
