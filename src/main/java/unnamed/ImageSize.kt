package unnamed

/** A width and height in pixels. */
data class ImageSize(val width: Int, val height: Int) {
    /** width / height; 0 for an empty size. */
    val aspectRatio: Float
        get() = if (height == 0) 0f else width.toFloat() / height
}
