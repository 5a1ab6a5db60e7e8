package unnamed

/** An action kept in a [CallbackRegistry]. */
typealias Callback = () -> Unit
