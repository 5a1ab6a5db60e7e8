package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import ru.citymobil.cargo.R
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Draws a layer's items on the map, joining items that would overlap on screen into one cluster marker.
 *
 * Items are added with [addItem] and drawn by [recluster] (or [clear], which redraws for the current camera,
 * e.g. once the camera comes to rest). Items closer than [CLUSTER_RADIUS_DP] on screen at the current zoom form
 * a cluster: one marker at their average position with their count, tagged with a [ClusterTag]. A lone item is
 * drawn with its own icon and tag.
 *
 * Marker clicks are handed in with [handleMarkerClick]: a cluster goes to the cluster click listener with the
 * cluster's points (if it does not take it, the camera zooms in on them); a lone item's marker goes to the
 * marker click listener.
 */
class ClusterMapManager private constructor(
    private val context: Context,
    private val map: MapView2,
) {

    /** One thing to show: where it is, the tag its marker gets, and its icon (the map's default pin if none). */
    class MapItem(val position: GeoPoint, val tag: Any) {
        var icon: Bitmap? = null
            @JvmName("assignIcon") set

        fun setIcon(bitmap: Bitmap?) {
            icon = bitmap
        }
    }

    private class IndexedItem(val item: MapItem, private val point: Point2d) : QuadTree.HasBounds {
        override fun getPoint(): Point2d = point
    }

    private val items = ArrayList<MapItem>()
    private val drawnMarkers = ArrayList<Marker2>()
    private val clusterMarkers = HashSet<Marker2>()
    private val itemMarkers = HashSet<Marker2>()
    private var markerClickListener: ((DetailingItem) -> Boolean)? = null
    private var clusterClickListener: ((List<GeoPoint>) -> Boolean)? = null

    /** Gets clicks on lone items' markers; returns whether it handled the click. */
    fun setOnMarkerClickListener(listener: (DetailingItem) -> Boolean) {
        markerClickListener = listener
    }

    /** Gets clicks on cluster markers with the points of the cluster; returns whether it handled the click. */
    fun setOnClusterClickListener(listener: (List<GeoPoint>) -> Boolean) {
        clusterClickListener = listener
    }

    /** Adds an item; it shows with the next [recluster]. */
    fun addItem(item: MapItem) {
        items.add(item)
    }

    /** Forgets every item and takes their markers off the map. */
    fun clearItems() {
        items.clear()
        removeDrawnMarkers()
    }

    /** Takes the drawn markers off the map and draws the items again, clustered for the current camera. */
    fun clear() {
        recluster()
    }

    /** Draws the items anew, clustered for the current camera. Does nothing but clear while the map has no camera. */
    fun recluster() {
        removeDrawnMarkers()
        val zoom = map.getCameraPosition()?.zoom ?: return
        if (items.isEmpty()) return

        // Items are indexed on the Web-Mercator square (0..1 on both axes); a cluster takes in everything
        // within CLUSTER_RADIUS_DP of its first item at this zoom.
        val span = CLUSTER_RADIUS_DP / (TILE_SIZE_DP * 2.0.pow(zoom.toDouble()))
        val tree = QuadTree<IndexedItem>(0.0, 1.0, 0.0, 1.0)
        val indexed = items.map { IndexedItem(it, worldPoint(it.position)) }
        indexed.forEach { tree.insert(it) }

        val visited = HashSet<IndexedItem>()
        for (candidate in indexed) {
            if (candidate in visited) continue
            val p = candidate.point
            val nearby = tree.query(Bounds(p.x - span, p.x + span, p.y - span, p.y + span))
                .filter { it !in visited }
            visited.addAll(nearby)
            val members = if (nearby.isEmpty()) listOf(candidate).also { visited.add(candidate) } else nearby
            if (members.size == 1) {
                drawItem(members[0].item)
            } else {
                drawCluster(members.map { it.item })
            }
        }
    }

    /**
     * Passes a marker click on to the listeners if the marker is one of this layer's; returns whether the click
     * was handled. Clicks on cluster markers are always handled.
     */
    fun handleMarkerClick(marker: DetailingItem): Boolean {
        val drawn = marker as? Marker2 ?: return false
        if (drawn in clusterMarkers) {
            val points = (drawn.tag as? ClusterTag)?.points ?: return false
            val handled = clusterClickListener?.invoke(points) ?: false
            if (!handled) {
                map.animateToBoundsWithPadding(points, DimensionHelper.dpToPx(context, ZOOM_PADDING_DP), CameraController.DEFAULT_ANIMATION_MS)
            }
            return true
        }
        if (drawn in itemMarkers) {
            return markerClickListener?.invoke(drawn) ?: false
        }
        return false
    }

    private fun drawItem(item: MapItem) {
        val marker = map.addMarker(context, MarkerOptions2().position(item.position).icon(item.icon)) ?: return
        marker.setTag(item.tag)
        drawnMarkers.add(marker)
        itemMarkers.add(marker)
    }

    private fun drawCluster(members: List<MapItem>) {
        val points = members.map { it.position }
        val center = GeoPoint(points.map { it.latitude }.average(), points.map { it.longitude }.average())
        val options = MarkerOptions2()
            .position(center)
            .icon(clusterBitmap(members.size))
            .anchor(0.5f, 0.5f)
            .zIndex(CLUSTER_Z_INDEX)
        val marker = map.addMarker(context, options) ?: return
        marker.setTag(ClusterTag(points))
        drawnMarkers.add(marker)
        clusterMarkers.add(marker)
    }

    private fun removeDrawnMarkers() {
        drawnMarkers.forEach { it.remove() }
        drawnMarkers.clear()
        clusterMarkers.clear()
        itemMarkers.clear()
    }

    /** A filled circle with the count in white; counts over 99 show as "99+". */
    private fun clusterBitmap(count: Int): Bitmap {
        val size = DimensionHelper.dpToPx(context, CLUSTER_ICON_DP)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.base_control_activated)
        }
        val radius = size / 2f
        canvas.drawCircle(radius, radius, radius, fill)
        val text = if (count > 99) "99+" else count.toString()
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = size * 0.4f
            textAlign = Paint.Align.CENTER
        }
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        canvas.drawText(text, radius, radius - bounds.exactCenterY(), textPaint)
        return bitmap
    }

    private fun worldPoint(point: GeoPoint): Point2d {
        val x = (point.longitude + 180.0) / 360.0
        val s = sin(Math.toRadians(point.latitude)).coerceIn(-0.9999, 0.9999)
        val y = 0.5 - ln((1 + s) / (1 - s)) / (4 * Math.PI)
        return Point2d(x, y)
    }

    companion object {
        /** Items closer than this on screen are drawn as one cluster. */
        const val CLUSTER_RADIUS_DP = 50.0
        private const val TILE_SIZE_DP = 256.0
        private const val CLUSTER_ICON_DP = 36
        private const val ZOOM_PADDING_DP = 40
        private const val CLUSTER_Z_INDEX = 10f

        fun create(context: Context, map: MapView2): ClusterMapManager = ClusterMapManager(context, map)
    }
}
