package unnamed

/** The app's error description (message, code, silent flag); see ErrorCatalog. */
typealias ErrorInfo = ErrorCatalog.ErrorInfo
