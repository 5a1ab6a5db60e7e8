package unnamed

/** The currency sign of the paid waiting editor. */
object CurrencyPrefs {
    fun read(): String = CurrencyFormatter.currencySymbol()
}
