package unnamed

/** The view models [ViewModelInitializer] creates. */
typealias BaseViewModel = androidx.lifecycle.ViewModel
