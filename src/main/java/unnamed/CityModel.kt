/*
 * Holds a city's id, name and optional center point as a value.
 */
package unnamed

data class CityModel(val id: Int, val name: String, val center: GeoPoint?)
