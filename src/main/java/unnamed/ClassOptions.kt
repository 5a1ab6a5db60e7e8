/*
 * Pairs a classes string with an options string, both read-only.
 */
package unnamed

class ClassOptions(
    val classes: String,
    val options: String,
)
