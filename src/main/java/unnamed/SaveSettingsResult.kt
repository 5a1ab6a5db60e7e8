package unnamed

/**
 * The order-selection settings were saved (status 1).
 */
class SaveSettingsResult(status: Int) : StatusResponse(status)
