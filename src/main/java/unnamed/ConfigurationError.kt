package unnamed

/** The camera could not be configured as asked. */
open class ConfigurationError(message: String) : RuntimeException(message)
