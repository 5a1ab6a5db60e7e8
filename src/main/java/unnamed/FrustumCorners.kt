/*
 * Holds four map points marking the near and far, left and right corners.
 */
package unnamed

class FrustumCorners (val nearLeft: GeoPoint,
                                   val nearRight: GeoPoint,
                                   val farLeft: GeoPoint,
                                   val farRight: GeoPoint)
