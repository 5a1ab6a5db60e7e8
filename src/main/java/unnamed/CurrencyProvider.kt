package unnamed

/** The currency of the driver's city, as shown in money dialogs. */
object CurrencyProvider {
    /** The sign ("₽"). */
    val currency: String
        get() = CurrencyFormatter.currencySymbol()

    /** The ISO code ("RUB"). */
    val currencyCode: String
        get() = AppConfig.currentCurrency()?.code.orEmpty()
}
