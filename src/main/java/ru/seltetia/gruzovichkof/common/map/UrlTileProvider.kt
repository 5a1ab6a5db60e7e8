package ru.seltetia.gruzovichkof.common.map

import java.net.MalformedURLException
import java.net.URL

/**
 * Square map tiles downloaded from a tile server. The URL template names the tile with {x}, {y} and {z}
 * (zoom), e.g. "https://tiles.example/{z}/{x}/{y}.png".
 */
class UrlTileProvider(size: Int, private val urlTemplate: String) :
    com.google.android.gms.maps.model.UrlTileProvider(size, size) {

    /** Null (no tile) when the filled-in template is not a valid URL. */
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        val url = urlTemplate
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
            .replace("{z}", zoom.toString())
        return try {
            URL(url)
        } catch (e: MalformedURLException) {
            null
        }
    }
}
