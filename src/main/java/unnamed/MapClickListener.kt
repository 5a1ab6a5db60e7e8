package unnamed

/**
 * Hears taps on the map, with the tapped point (MapCameraController.setOnMapClickListener).
 */
typealias MapClickListener = LocationListener
