package unnamed

/**
 * The work-status row (WorkStatusView) as GeoModeController drives it: the current status, the
 * progress of a shift change, the geozone indicator and the dialogs of the shift switch.
 */
interface WorkStatusListener {
    /** Shows [error]; false when there is nowhere to show it. */
    fun showError(error: ErrorCatalog.ErrorInfo): Boolean

    /** The geozone indicator with the icon of [mode]. */
    fun showGeozoneMode(mode: GeozoneManager.GeozoneMode)

    /** No geozone mode: the indicator goes away. */
    fun hideGeozoneProgress()

    /** Opens the geozone screen asking to set up the home geozone. */
    fun showHomeGeozone()

    /** Explains why the location is needed (with the privacy policy) before a shift opens. */
    fun showPrivacyPolicy()

    /** Offers to pick up orders on the way home instead of closing the shift. */
    fun showCloseShiftDialog()

    /** Asks to confirm turning [geoMode] off. */
    fun showGeoModeDisable(geoMode: GeozoneManager.GeozoneMode)

    /** Asks to set up the home address (order settings) before the shift opens. */
    fun showSetupGeozone()

    /** Opens the geozone screen with the zone chosen last. */
    fun showPreviousGeozone()

    /** The status chooser of the current status. */
    fun show()

    fun set_status(status: DriverStatus)

    fun showLoading()

    fun hideLoading()

    fun showContent()

    fun hideContent()
}
