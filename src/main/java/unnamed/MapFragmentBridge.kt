package unnamed

/**
 * A map layer fragment that talks to the main map screen it is shown in (listeners, map and size callbacks):
 * the same class as [BaseFragment2].
 */
typealias MapFragmentBridge = BaseFragment2
