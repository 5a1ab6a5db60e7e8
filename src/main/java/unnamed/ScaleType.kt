/*
 * Two scaling modes a value can take: CenterCrop or CenterInside.
 */
package unnamed

enum class ScaleType {
    CenterCrop,
    CenterInside
}
