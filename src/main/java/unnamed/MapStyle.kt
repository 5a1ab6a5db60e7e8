package unnamed

/**
 * A look of the map (colours of roads, water, labels, ...) for each map backend.
 *
 * @param googleMapsJson the Google Maps style JSON, or null for the default look.
 * @param mapboxStyle the Mapbox style, or null for its default look.
 */
class MapStyle(private val googleMapsJson: String?, private val mapboxStyle: String? = null) {

    /** The style for the backend, or null when it keeps its default look. */
    fun getStyle(provider: MapProvider): String? = when (provider) {
        MapProvider.GOOGLE_MAPS -> googleMapsJson
        MapProvider.MAPBOX -> mapboxStyle
    }
}
