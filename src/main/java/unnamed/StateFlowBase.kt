package unnamed

/** The flow a [ContextualStateFlow] is. */
typealias StateFlowBase<S> = kotlinx.coroutines.flow.Flow<S>
