package unnamed

/** A failure of the camera device. */
open class CameraException(message: String, cause: Throwable? = null) : Exception(message, cause)
