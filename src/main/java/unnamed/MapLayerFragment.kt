package unnamed

/**
 * Any of the map layer fragments the main map screen shows in its layer container; they all derive from
 * [BaseFragment2].
 */
typealias MapLayerFragment = BaseFragment2
