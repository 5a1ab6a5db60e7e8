/*
 * Two push providers a value can name: FIREBASE or HUAWEI.
 */
package unnamed

enum class PushProvider {
    FIREBASE, HUAWEI;
}
