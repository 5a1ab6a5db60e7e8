package unnamed

/** The size of the camera preview frames. */
typealias PreviewResolution = ImageSize
