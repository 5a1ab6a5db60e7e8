/*
 * Wraps selector with a predicate that accepts aspect ratios within target × tolerance + 0.0001 of
 * target. A tolerance outside 0..1 throws. For example, target 1.5 with tolerance 0.1 accepts
 * about 1.35–1.65.
 */
package unnamed

@JvmOverloads
fun createToleranceFilter(target: Float, selector: (Iterable<ImageSize>) -> ImageSize?, tolerance: Double = 0.0): (Iterable<ImageSize>) -> ImageSize? {
    return if (tolerance >= 0 && tolerance <= 1) {
        val margin = target * tolerance + .0001
        createFilterForTarget(selector) {
            Math.abs(target - it.aspectRatio).toDouble() <= margin
        }
    } else {
        throw IllegalArgumentException("Tolerance must be between 0.0 and 1.0.")
    }
}
