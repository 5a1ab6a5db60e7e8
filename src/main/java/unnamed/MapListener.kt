package unnamed

/**
 * Receives the map view's gestures (PlatformMapView.set_map_gesture_listener). The gesture controller
 * handles zoom gestures itself, so nothing is passed on to it yet.
 */
interface MapListener
