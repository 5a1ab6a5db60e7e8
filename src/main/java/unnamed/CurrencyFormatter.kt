package unnamed

/** The currency sign shown next to amounts (from the config's currency). */
object CurrencyFormatter {

    fun currencySymbol(): String = AppConfig.currentCurrency()?.icon.orEmpty()

    /** The sign as a suffix after a price field: a non-breaking space and the sign. */
    fun currencySuffix(): String = "\u00A0" + currencySymbol()

    object CurrencyProvider {
        fun currencySymbol(): String = CurrencyFormatter.currencySymbol()
    }
}
