/*
 * Pairs a view model class with a factory that builds it from a ContextStore.
 */
package unnamed

class ViewModelInitializer<T : BaseViewModel>(
    val clazz: Class<T>,
    val initializer: (ContextStore) -> T
)
