/*
 * Acts as the size callback for the map: it is invoked with the map's width and height and moves
 * the camera to the given points.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import unnamed.CameraController
import unnamed.DisplayUtils
import unnamed.GeoPoint
import unnamed.MapView2

class ZoomToBoundsAction(
        private val fragment: LayerPoolPreOrdersFragment,
        private val list: List<GeoPoint>,
        private val map: MapView2
) : (Int, Int) -> Unit {

    override fun invoke(width: Int, height: Int) {
        fitBounds(width, height)
    }

    // Fits all points when the map has a size, otherwise centers on the first point
    private fun fitBounds(width: Int, height: Int) {
        // Nothing happens without an activity, because the 30-unit padding is converted to pixels
        // using its context.
        val context = fragment.activity ?: return
        if (width > 0 && height > 0 && list.size > 1) {
            CameraController.animateToBounds(
                    map,
                    list,
                    width,
                    height,
                    DisplayUtils.toPixels(context, 30)
            )
        } else if (list.isNotEmpty()) {
            CameraController.animateCamera(map, list[0])
        }
    }

}
