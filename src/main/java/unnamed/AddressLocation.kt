/*
 * Holds an address string, its map point and a changeable marker side.
 */
package unnamed

internal class AddressLocation(val address: String, val location: GeoPoint, var direction: MarkerBitmapFactory.AddressSide) : WorkerBase()
