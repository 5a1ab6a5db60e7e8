/*
 * Callback contract for a click on a DetailingItem marker, answered with a Boolean.
 */
package unnamed

interface MarkerClickListener {
    fun onMarkerClick(marker: DetailingItem): Boolean
}
