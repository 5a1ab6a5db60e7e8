package unnamed

/**
 * The map as the main map screen holds it: the camera controller the map view hands out
 * (PlatformMapView.whenMapReady).
 */
typealias PlatformMap = MapCameraController
