package unnamed

/**
 * The map as the map layers and the geozone screen hold it: the camera controller the map view hands out
 * (PlatformMapView.whenMapReady). The MVP view interface of the map screen, declared in MapView.kt, is
 * [MapView].
 */
typealias MapView2 = MapCameraController
