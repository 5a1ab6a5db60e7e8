package unnamed

/**
 * An observer of an Android lifecycle (androidx), e.g. one reacting to ON_STOP through @OnLifecycleEvent.
 */
typealias LifecycleObserver = androidx.lifecycle.LifecycleObserver
