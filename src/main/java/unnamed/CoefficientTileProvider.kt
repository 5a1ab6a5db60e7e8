/*
 * Renders hexagonal map cells as PNG bitmap tiles for a Google Maps tile overlay. The map asks
 * getTile for tiles, possibly from several threads at once. getTile first looks in an LRU cache
 * keyed by x/y/zoom. On a miss it finds the hexagons that overlap the tile's geographic bounds,
 * keeps only the entry types allowed by the visible-type list and a preference, and fills and
 * strokes each hexagon with a colour pair for its type. At zoom 12 and above it also draws value
 * labels. setData and setVisibleTypes replace the shared state, bump a generation counter and
 * evict both caches, so stale renders are not stored. Instances come only from Factory.create, and
 * showOverlay must be called before the map requests any tiles.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.LruCache
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import ru.citymobil.cargo.R
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max

/**
 * The constructor is private, so instances come from Factory.create. overlayMode only matters for
 * the label rule in renderTile.
 */
class CoefficientTileProvider private constructor(
        context: Context,
        private val map: GoogleMap,
        private val overlayMode: HexoDataDecoder.CoefficientType,
        textColor: Int
) : TileProvider {

    /**
     * Hexagon data set by setData; while it is null or empty, every tile comes back as NO_TILE.
     */
    private var tiles: List<Hexo>? = null

    /**
     * Guarded by synchronizing on the list itself; an empty list means every type of each hexagon
     * is shown.
     */
    private val visibleTypes = ArrayList<HexoDataDecoder.CoefficientItemEntry>()

    private var overlay: TileOverlay? = null
    /**
     * Display density times 0.6, used to scale the tile size, stroke widths and text size; for
     * example, a density of 2.0 gives 1.2.
     */
    private val density: Float = (context.resources.displayMetrics.density * .6f)
    private var debugBorder = false

    /**
     * Tiles at this zoom or below are never drawn, because renderTile tests with <=.
     */
    private val minZoom = 8
    /**
     * Size passed to TileProjection to compute geographic bounds; tileSize below is the actual
     * bitmap size in pixels.
     */
    private val baseTileSize = 380
    /**
     * For example, 380 * 1.2 = 456 pixels square; toPixel scales coordinates to this size.
     */
    private val tileSize = (baseTileSize * density).toInt()

    /**
     * Bounds per tile key; a ConcurrentHashMap because getTile can run concurrently, and, unlike
     * tileCache, it is never cleared by clearCache or setData.
     */
    private val boundsCache = ConcurrentHashMap<String, TileBounds>()

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val coeffIncFillColor = ResourceColors.getColor(context, R.color.coefficients_increase_fill_color)
    private val coeffIncStrokeColor = ResourceColors.getColor(context, R.color.coefficients_increase_stroke_color)
    private val coeffDecFillColor = ResourceColors.getColor(context, R.color.coefficients_decrease_fill_color)
    private val coeffDecStrokeColor = ResourceColors.getColor(context, R.color.coefficients_decrease_stroke_color)
    private val ordersFillColor = ResourceColors.getColor(context, R.color.orders_fill_color)
    private val ordersStrokeColor = ResourceColors.getColor(context, R.color.orders_stroke_color)
    private val fixPosFillColor = ResourceColors.getColor(context, R.color.fix_price_positive_fill_color)
    private val fixPosStrokeColor = ResourceColors.getColor(context, R.color.fix_price_positive_stroke_color)
    private val fixNegFillColor = ResourceColors.getColor(context, R.color.fix_price_negative_fill_color)
    private val fixNegStrokeColor = ResourceColors.getColor(context, R.color.fix_price_negative_stroke_color)
    private val minimalkaFillColor = ResourceColors.getColor(context, R.color.minimalka_fill_color)
    private val minimalkaStrokeColor = ResourceColors.getColor(context, R.color.minimalka_stroke_color)
    private val mixFillColor = ResourceColors.getColor(context, R.color.mix_fill_color)
    private val mixStrokeColor = ResourceColors.getColor(context, R.color.mix_stroke_color)

    /**
     * One eighth of the maximum heap in KiB, matching the KiB units of TileCache.sizeOf; a 256 MiB
     * heap gives 262144 / 8 = 32768 KiB.
     */
    private val cacheSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8
    private val tileCache = TileCache(cacheSize)

    /**
     * Read by getTile before rendering and incremented by clearCache under the tileCache lock, so
     * a tile rendered while data changed is returned once but not cached.
     */
    @Volatile
    private var cacheGeneration = 0

    /**
     * Transparent template of tileSize pixels; each render copies it, and it is drawn on only in
     * init.
     */
    private val baseTile = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888)

    // Base paints must be configured before the per-type copies below are made
    init {
        // The debug border is drawn into the template, so every copied tile would carry it.
        if (debugBorder) {
            Paint(Paint.ANTI_ALIAS_FLAG).also { paint ->
                paint.style = Paint.Style.STROKE
                Canvas(baseTile).drawRect(0f, 0f, baseTileSize.toFloat() * density, baseTileSize.toFloat() * density, paint)
            }
        }

        // fillPaint also serves as the COEFF_INC fill and as the dot paint for COEFF_INC label
        // lines.
        with(fillPaint) {
            color = coeffIncFillColor
            style = Paint.Style.FILL
        }
        with(strokePaint) {
            color = coeffIncStrokeColor
            style = Paint.Style.STROKE
            // This width is the default; renderTile overwrites the stroke paint's width on every
            // hexagon according to zoom.
            strokeWidth = 1f * density
        }

        with(textPaint) {
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
            textSize = 18f * density
            color = textColor
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so these copies see the
     * configured style and stroke width only because they come after init.
     */
    private val coeffDecFill = Paint(fillPaint).apply { color = coeffDecFillColor }
    private val coeffDecStroke = Paint(strokePaint).apply { color = coeffDecStrokeColor }
    private val ordersFill = Paint(fillPaint).apply { color = ordersFillColor }
    private val ordersStroke = Paint(strokePaint).apply { color = ordersStrokeColor }
    private val fixPosFill = Paint(fillPaint).apply { color = fixPosFillColor }
    private val fixPosStroke = Paint(strokePaint).apply { color = fixPosStrokeColor }
    private val fixNegFill = Paint(fillPaint).apply { color = fixNegFillColor }
    private val fixNegStroke = Paint(strokePaint).apply { color = fixNegStrokeColor }
    private val minimalkaFill = Paint(fillPaint).apply { color = minimalkaFillColor }
    private val minimalkaStroke = Paint(strokePaint).apply { color = minimalkaStrokeColor }
    private val mixFill = Paint(fillPaint).apply { color = mixFillColor }
    private val mixStroke = Paint(strokePaint).apply { color = mixStrokeColor }

    /**
     * sizeOf counts whole KiB, so a tile under 1024 bytes counts as 0 and does not use up
     * capacity.
     */
    private class TileCache constructor(cacheSize: Int) : LruCache<String, Tile>(cacheSize) {

        override fun sizeOf(key: String, tile: Tile): Int {
            return (tile.data?.size ?: 0) / 1024
        }
    }

    /**
     * On a cache hit the stored tile is returned directly; NO_TILE results are never cached, so
     * empty areas are worked out again on every request.
     */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val key = buildTileKey(x, y, zoom)

        var tile: Tile? = tileCache.get(key)
        if (tile == null) {
            // Captured before rendering so that a clearCache during the render stops the put
            // below.
            val generation = cacheGeneration
            tile = renderTile(x, y, zoom)
            if (tile != TileProvider.NO_TILE) {
                // The generation check and put run under the same lock clearCache uses, so they
                // cannot interleave with its bump and evict.
                synchronized(tileCache) {
                    if (generation == cacheGeneration) tileCache.put(key, tile)
                }
            }
        }
        return tile!!
    }

    /**
     * Adds the overlay only once. Returns false only if addTileOverlay throws. If it returns null,
     * overlay stays null and the next call tries again. The options z-index of 1e7 is then
     * overridden with 150 on the created overlay.
     */
    fun showOverlay(): Boolean {
        if (overlay == null) {
            try {
                val options: TileOverlayOptions = TileOverlayOptions()
                        .tileProvider(this)
                        .zIndex(1e7f)
                        .fadeIn(false)

                overlay = map.addTileOverlay(options)?.apply {
                    setZIndex(150f)
                }
            } catch (e: Exception) {
                return false
            }
        }

        return true
    }

    /**
     * Maps a coordinate linearly to tile pixels using degrees per pixel. For example, if the tile
     * spans 0.01 degrees of longitude at 456 pixels, dx is about 2.19e-5, so a point 0.005 degrees
     * east of nw gets x = 228. y grows southward; points outside the tile get negative or
     * over-size coordinates, which the canvas clips.
     */
    private fun toPixel(point: GeoPoint, tileBound: TileBounds): PointF {
        val dy = abs(tileBound.nw.latitude - tileBound.sw.latitude) / tileSize
        val dx = abs(tileBound.nw.longitude - tileBound.ne.longitude) / tileSize

        return PointF(
                ((point.longitude - tileBound.nw.longitude) / dx).toFloat(),
                ((tileBound.nw.latitude - point.latitude) / dy).toFloat()
        )
    }

    /**
     * Memoized per key; two threads missing at once both compute the bounds, and the last put is
     * kept.
     */
    fun getTileBounds(x: Int, y: Int, zoom: Int): TileBounds {
        val key = buildTileKey(x, y, zoom)
        return boundsCache[key]
                ?: TileProjection(baseTileSize, x, y, zoom).bounds.also { boundsCache[key] = it }
    }

    fun reset() {

    }

    /**
     * Returns NO_TILE at or below minZoom, with no data, with no overlapping hexagon, or if
     * anything inside the try throws.
     */
    private fun renderTile(x: Int, y: Int, zoom: Int): Tile {
        if (zoom <= minZoom) return TileProvider.NO_TILE

        val tileBound = getTileBounds(x, y, zoom)

        val overlappingTiles = findOverlappingTiles(tileBound)
                ?: return TileProvider.NO_TILE
        if (overlappingTiles.isEmpty()) {
            return TileProvider.NO_TILE
        }

        try {
            // The template is shared by concurrent renders, so the copy is made under its lock.
            val bitmap: Bitmap = synchronized(baseTile) {
                baseTile.copy(baseTile.config, true)
            }
            val canvas = Canvas(bitmap)
            // One path is reused for every hexagon and reset before each one.
            val hexagonPath = Path().apply {
                fillType = Path.FillType.EVEN_ODD
            }

            val coefficientsCombined = AppConfig3.instance.coefficientsConfig().isCombined()
            // Snapshot taken under the lock, so later setVisibleTypes calls do not change this
            // render midway.
            val visibleTypes = synchronized(this.visibleTypes) { ArrayList(this.visibleTypes) }

            for (tile in overlappingTiles) {

                val displayEntries = ArrayList<HexoDataDecoder.CoefficientItemEntry>()

                // An empty visible list shows all of the hexagon's types; otherwise only the
                // listed ones are kept, in the hexagon's order.
                if (visibleTypes.isEmpty()) {
                    displayEntries.addAll(tile.types)
                } else {
                    displayEntries.addAll(tile.types.filter { visibleTypes.contains(it) })
                }

                // Without the preference, COEFF_DEC is dropped; ArrayList.remove removes only its
                // first occurrence.
                if (!Preferences.getBoolean("SETTINGS_ALLOW_SHOW_DECREASE_COEFFICIENT", false)) {
                    displayEntries.remove(HexoDataDecoder.CoefficientItemEntry.COEFF_DEC)

                }

                if (displayEntries.isNotEmpty()) {
                    // Only the first six vertices are used, so each hexagon needs at least six.
                    val polygon = Array(6) { i -> toPixel(tile.vertices[i], tileBound) }

                    hexagonPath.reset()
                    hexagonPath.moveTo(polygon[0].x, polygon[0].y)
                    hexagonPath.lineTo(polygon[1].x, polygon[1].y)
                    hexagonPath.lineTo(polygon[2].x, polygon[2].y)
                    hexagonPath.lineTo(polygon[3].x, polygon[3].y)
                    hexagonPath.lineTo(polygon[4].x, polygon[4].y)
                    hexagonPath.lineTo(polygon[5].x, polygon[5].y)
                    hexagonPath.close()

                    val paintPair: Pair<Paint, Paint>
                    val alpha: Float

                    // A single entry uses its own colours and alpha; two or more use the MIX
                    // colours with mixAlpha. A fixPrice of zero counts as positive, which matters
                    // only for FIX.
                    if (displayEntries.size == 1) {
                        val entry = displayEntries[0]
                        paintPair = createPaintPair(entry, tile.fixPrice >= 0)
                        alpha = tile.getAlpha(entry)
                    } else {
                        paintPair = createPaintPair(HexoDataDecoder.CoefficientItemEntry.MIX, tile.fixPrice >= 0)
                        alpha = tile.mixAlpha
                    }

                    // Replaces only the alpha of the copied fill; for example, an alpha of 0.5
                    // gives 127, and the RGB stays the same.
                    paintPair.first.color = Color.argb((alpha * 255).toInt(), Color.red(paintPair.first.color), Color.green(paintPair.first.color), Color.blue(paintPair.first.color))
                    // The stroke paint is shared rather than copied, so its width is set here
                    // every time: 1 pixel at zoom 12 and above, 0.5 below, times density.
                    paintPair.second.strokeWidth = (if (zoom >= 12) 1f else .5f) * density
                    canvas.drawPath(hexagonPath, paintPair.first)
                    canvas.drawPath(hexagonPath, paintPair.second)

                    // Labels are shown only at zoom 12 or higher, and not when coefficients are
                    // combined and this overlay is in COEFFICIENTS mode.
                    if (zoom >= 12 && !(coefficientsCombined && overlayMode == HexoDataDecoder.CoefficientType.COEFFICIENTS)) {
                        val text = ArrayList<Pair<HexoDataDecoder.CoefficientItemEntry, String>>()
                        displayEntries.forEach {
                            // Both coefficient types show the same coefficient value; MIX yields
                            // no label.
                            val pair = when (it) {
                                HexoDataDecoder.CoefficientItemEntry.COEFF_INC -> it to tile.coefficient.toString()
                                HexoDataDecoder.CoefficientItemEntry.COEFF_DEC -> it to tile.coefficient.toString()
                                HexoDataDecoder.CoefficientItemEntry.ORDERS -> it to tile.ordersCount.toString()
                                HexoDataDecoder.CoefficientItemEntry.FIX -> it to Money.Price(tile.fixPrice).toDisplayText()
                                HexoDataDecoder.CoefficientItemEntry.MINIMALKA -> it to Money.Price(tile.minPrice).toDisplayText()

                                HexoDataDecoder.CoefficientItemEntry.MIX -> null
                            }
                            pair?.let {
                                text += it
                            }
                        }

                        // The centre is the plain average of the six vertices in pixels.
                        val centerX = (polygon.map { it.x.toDouble() }.sum() / polygon.size).toFloat()
                        val centerY = (polygon.map { it.y.toDouble() }.sum() / polygon.size).toFloat()

                        // For example, a hexagon 100 pixels wide gets text size 20 for one line,
                        // or 15 (100 / 6.5, truncated) for several lines.
                        val textSize: Float = computeTextSize(hexagonPath, text.size > 1).toFloat()
                        val textPaint = Paint(this.textPaint)
                        textPaint.textSize = textSize

                        if (text.size == 1) {
                            val content = text[0].second
                            val rect = Rect()
                            textPaint.getTextBounds(content, 0, content.length, rect)
                            // rect.centerY() is negative above the baseline, so subtracting it
                            // puts the text's visual middle on centerY.
                            canvas.drawText(content, centerX, centerY - rect.centerY(), textPaint)
                        } else {
                            // The longest label sets the line height and the horizontal offset
                            // used for every line.
                            var longest = ""
                            for ((_, second) in text) {
                                if (second.length > longest.length) {
                                    longest = second
                                }
                            }
                            val rect = Rect()
                            textPaint.getTextBounds(longest, 0, longest.length, rect)
                            // Gap between lines and the dot radius; for example, text size 15
                            // gives about 4.29.
                            val yStep = textSize / 3.5f
                            val lineHeight = rect.height().toFloat() + yStep
                            // Starts half the block above the centre; with two lines and a
                            // lineHeight of 15, the baselines fall at centerY and centerY + 15.
                            val y = (centerY - lineHeight * (text.size / 2.0)).toFloat()
                            text.forEachIndexed { index, pair ->
                                val paint = when (pair.first) {
                                    HexoDataDecoder.CoefficientItemEntry.COEFF_INC -> fillPaint
                                    HexoDataDecoder.CoefficientItemEntry.FIX -> fixPosFill
                                    HexoDataDecoder.CoefficientItemEntry.MINIMALKA -> minimalkaFill
                                    else -> null
                                }
                                val textY = y + (index + 1) * lineHeight
                                if (paint != null) {
                                    // This sets the shared fill paint to full opacity for the dot;
                                    // hexagon fills use copies and reset alpha themselves.
                                    paint.alpha = 255
                                    val textBounds = Rect()
                                    textPaint.getTextBounds(pair.second, 0, pair.second.length, textBounds)
                                    val halfTextSize = textSize / 2f
                                    canvas.drawText(pair.second, centerX - (rect.centerX() - textBounds.centerX()) + halfTextSize, textY, textPaint)
                                    canvas.drawCircle(centerX - rect.centerX(), textY - 1.1f * rect.height() + halfTextSize, yStep, paint)
                                } else {
                                    canvas.drawText(pair.second, centerX, textY, textPaint)
                                }
                            }
                        }
                    }
                }
            }

            // The buffer starts at one byte per pixel and grows if needed; PNG is lossless, so the
            // quality value of 100 has no effect.
            val outputStream = ByteArrayOutputStream(bitmap.width * bitmap.height)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val outByteArray = outputStream.toByteArray()

            return Tile(tileSize, tileSize, outByteArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return TileProvider.NO_TILE
    }

    /**
     * Returns null when there is no data and an empty list when nothing overlaps; renderTile
     * treats both as NO_TILE. Hexagon size is measured from the first hexagon only.
     */
    private fun findOverlappingTiles(tileBound: TileBounds): List<Hexo>? {
        if (tiles.isNullOrEmpty()) return null

        val overlappingTiles = arrayListOf<Hexo>()

        val tileBoundsList = tileBound.asList()
        // Largest distance from a hexagon's center to its vertices, used to widen the tile bounds
        val hexaHeight = tiles!![0].let {
            with(it) {
                vertices.fold(0.0) { acc, point ->
                    max(acc, abs(center.latitude - point.latitude))
                }
            }
        }
        val hexaWidth = tiles!![0].let {
            with(it) {
                vertices.fold(0.0) { acc, point ->
                    max(acc, abs(center.longitude - point.longitude))
                }
            }
        }

        // The tile's span is widened by the hexagon's largest centre-to-vertex distance on each
        // axis.
        val boundHeight = abs(tileBound.nw.latitude - tileBound.sw.latitude) + hexaHeight
        val boundWidth = abs(tileBound.nw.longitude - tileBound.ne.longitude) + hexaWidth

        val midLatitude = (tileBound.nw.latitude + tileBound.sw.latitude) / 2.0
        val midLongitude = (tileBound.nw.longitude + tileBound.ne.longitude) / 2.0

        tiles!!.forEach { hexo ->
            // Cheap distance check first, then the exact polygon intersection test
            if (
                    ((abs(hexo.center.latitude) - abs(midLatitude)) < boundHeight ||
                            (abs(hexo.center.longitude) - abs(midLongitude)) < boundWidth)
            ) {
                // The check runs with the argument order reversed as well, and either result being
                // true adds the hexagon.
                if (
                        RouteGeometry.anyPointInPolygon(tileBoundsList, hexo.vertices)
                        || RouteGeometry.anyPointInPolygon(hexo.vertices, tileBoundsList)
                )
                    overlappingTiles += hexo
            }
        }

        return overlappingTiles
    }

    /**
     * The fill is copied on each call because renderTile changes its alpha; the stroke paint is
     * returned as the shared instance. fixMoreZero matters only for FIX.
     */
    private fun createPaintPair(type: HexoDataDecoder.CoefficientItemEntry, fixMoreZero: Boolean): Pair<Paint, Paint> {
        return when (type) {
            HexoDataDecoder.CoefficientItemEntry.ORDERS -> Pair(Paint(ordersFill), ordersStroke)
            HexoDataDecoder.CoefficientItemEntry.COEFF_INC -> Pair(Paint(fillPaint), strokePaint)
            HexoDataDecoder.CoefficientItemEntry.COEFF_DEC -> Pair(Paint(coeffDecFill), coeffDecStroke)
            HexoDataDecoder.CoefficientItemEntry.FIX -> if (fixMoreZero) Pair(Paint(fixPosFill), fixPosStroke) else Pair(Paint(fixNegFill), fixNegStroke)
            HexoDataDecoder.CoefficientItemEntry.MINIMALKA -> Pair(Paint(minimalkaFill), minimalkaStroke)
            HexoDataDecoder.CoefficientItemEntry.MIX -> Pair(Paint(mixFill), mixStroke)
        }
    }

    /**
     * Uses the path's exact bounds; the width is divided by 6.5 for several lines or by 5 for one
     * line, then truncated to Int.
     */
    private fun computeTextSize(path: Path, longText: Boolean): Int {
        return RectF().apply { path.computeBounds(this, true) }.width().div(if (longText) {
            6.5f
        } else {
            5f
        }).toInt()
    }

    /**
     * Clearing the reference lets a later showOverlay add a new overlay.
     */
    fun removeOverlay() {
        overlay?.apply {
            remove()
            overlay = null
        }
    }

    /**
     * The cache is cleared after the data is swapped so that tiles from the old data are not
     * served again.
     */
    fun setData(data: List<Hexo>) {
        this.tiles = data
        clearCache()

        // Also drops the map's own tile copies, so the map asks getTile again.
        overlay?.apply {
            clearTileCache()
        }
    }

    /**
     * Replaces the list under its lock, then invalidates both caches the same way setData does.
     */
    fun setVisibleTypes(items: List<HexoDataDecoder.CoefficientItemEntry>) {
        synchronized(visibleTypes) {
            visibleTypes.clear()
            visibleTypes.addAll(items)
        }

        clearCache()
        overlay?.apply {
            clearTileCache()
        }
    }

    /**
     * The generation bump and eviction share the lock getTile uses for its put, so an in-flight
     * render started before this cannot repopulate the cache.
     */
    fun clearCache() {
        synchronized(tileCache) {
            cacheGeneration++
            tileCache.evictAll()
        }
    }

    /**
     * For example, x 3, y 5, zoom 12 gives "3/5/12"; both caches use this key.
     */
    private fun buildTileKey(x: Int, y: Int, zoom: Int): String {
        return "$x/$y/$zoom"
    }

    companion object Factory {
        /**
         * Returns null when the controller has no map.
         */
        fun create(context: Context, map: MapCameraController, type: HexoDataDecoder.CoefficientType, textColor: Int): CoefficientTileProvider? {
            return map.getMap()?.let { CoefficientTileProvider(context, it, type, textColor) }
        }
    }
}
