package unnamed

/**
 * The order-selection settings of the driver, for the car class [autoId].
 */
class SettingsResult(val settings: CalculationSettings, val autoId: Int, status: Int) : StatusResponse(status)
