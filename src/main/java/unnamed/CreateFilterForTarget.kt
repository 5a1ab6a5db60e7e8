package unnamed

/** A selector that lets [selector] choose only among the sizes that pass [predicate]. */
fun createFilterForTarget(
    selector: (Iterable<ImageSize>) -> ImageSize?,
    predicate: (ImageSize) -> Boolean
): (Iterable<ImageSize>) -> ImageSize? = { sizes -> selector(sizes.filter(predicate)) }
