package unnamed

/**
 * The driver profile screen (DriverProfileActivity): the driver's data, the loading progress, the
 * message box and the content. DriverProfilePresenter talks to it through [InterviewView], whose
 * commands it takes over unchanged.
 */
interface DriverProfileView : InterviewView
