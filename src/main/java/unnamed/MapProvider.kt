/*
 * Defines an enum of two map providers: GOOGLE_MAPS and MAPBOX.
 */
package unnamed

enum class MapProvider {
    GOOGLE_MAPS, MAPBOX
}
