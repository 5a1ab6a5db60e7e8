/*
 * Four vehicle kinds; the empty companion can host extension members.
 */
package unnamed

enum class VehicleType {
    TAXI,
    GRUZ,
    TOW_TRUCK,
    BUS;

    companion object
}
