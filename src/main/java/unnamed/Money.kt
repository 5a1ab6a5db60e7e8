package unnamed

/** Price texts of the map tiles. */
object Money {
    fun Price(value: Int): NumberFormatter.Price = NumberFormatter.Price(value)

    fun Price(value: Long): NumberFormatter.Price = NumberFormatter.Price(value)

    fun Price(value: Double): NumberFormatter.Price = NumberFormatter.Price(value)
}
