package unnamed

/**
 * Something with an Android lifecycle (androidx): an activity, a fragment or its view.
 */
typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner
