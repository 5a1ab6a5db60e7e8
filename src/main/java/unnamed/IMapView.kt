package unnamed

/**
 * The map as the pool order viewer holds it: the camera controller the map view hands out
 * (PlatformMapView.whenMapReady).
 */
typealias IMapView = MapCameraController
