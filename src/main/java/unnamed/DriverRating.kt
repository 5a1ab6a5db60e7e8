package unnamed

/**
 * The driver's rating value, as the rating-dependent screens (e.g. the geozone surcharge) read
 * it: [Current] is the rating held now.
 */
object DriverRating {

    object Current {
        /** The current rating, 0 when the driver has none yet. */
        fun getValue(): Float = DriverRatingStore.rating().value().toFloat()

        /** Whether the driver has a rating at all. */
        fun isAvailable(): Boolean = getValue() > 0f
    }
}
