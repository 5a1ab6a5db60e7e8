package unnamed

/**
 * The driver's app profile (service and country), as stored under the preference "APP_TYPE".
 * The payment helper compares AccountManager.getAppTypeProfile() with its values, so it is the
 * AppType enum under this name.
 */
typealias AppTypeProfile = AppType
