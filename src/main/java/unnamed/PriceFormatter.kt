package unnamed

/** Price texts of the balance lists. */
object PriceFormatter {
    fun Price(value: Int): NumberFormatter.Price = NumberFormatter.Price(value)

    fun Price(value: Long): NumberFormatter.Price = NumberFormatter.Price(value)

    fun Price(value: Double): NumberFormatter.Price = NumberFormatter.Price(value)
}
