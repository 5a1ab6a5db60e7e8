package unnamed

/**
 * The map tab (MainMapFragment) as MapPresenter drives it: every command of [MapView]. The fragment
 * implements this interface, so the view state Moxy builds for MapPresenter (MapViewState) reaches it.
 */
interface MainMapView : MapView
