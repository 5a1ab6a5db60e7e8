/*
 * Caches response bytes as files in the app cache directory and keeps each entry's media type,
 * expiry time and version in one SharedPreferences file, using keys built from the CacheKey2 full
 * key. writeToCache writes the file and then the metadata. readFromCache checks the metadata first
 * and deletes a stale or mismatched file before returning the bytes. The tag is used only in log
 * messages.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

class DiskCache(
    private val context: Context,
    private val tag: String,
) {

    private val cacheDir: File = context.cacheDir.apply {
        if (!exists()) mkdirs()
    }

    fun writeToCache(
        cache: CacheKey2,
        bytes: ByteArray,
        type: MediaType,
        cacheTtlMillis: Long,
        version: Int
    ) {
        try {
            FileOutputStream(File(cacheDir, cache.toFullKey()))
                .use { it.write(bytes) }
            // Metadata is saved only after the file write succeeds, so an IOException leaves no
            // new metadata behind.
            saveMetadata(cache, type, cacheTtlMillis, version)
        } catch (e: IOException) {
            Log.i("$tag", "add DISK cache ERROR ${e.localizedMessage}")
            e.printStackTrace()
        }
    }

    private fun saveMetadata(
        cache: CacheKey2,
        type: MediaType,
        ttlMillis: Long,
        version: Int
    ) {
        getPreferences()?.edit()?.apply {
            // A TTL of zero or less falls back to 15 minutes: a write at time T with ttl 0 expires
            // at T + 900000 ms.
            val actualTtl = if (ttlMillis <= 0) TimeUnit.MINUTES.toMillis(15) else ttlMillis
            putString("${cache.toFullKey()}_mt", type.toString())
            putLong("${cache.toFullKey()}_exp", System.currentTimeMillis() + actualTtl)
            putInt("${cache.toFullKey()}_v", version)
            apply()
        }
    }

    fun readFromCache(cache: CacheKey2, version: Int): Pair<MediaType, ByteArray>? {
        val metadata = loadMetadata(cache) ?: return null

        // A missing expiry reads as -1 and so always counts as expired. Only the file is deleted;
        // the metadata keys remain until the next write replaces them.
        if (metadata.expiresAt < System.currentTimeMillis() || metadata.version != version) {
            Log.i("$tag", "DISK cache expire")
            removeFromCache(cache)
            return null
        }

        return File(cacheDir, cache.toFullKey())
            .takeIf { it.exists() }
            ?.let { file -> metadata.mediaType to file.readBytes() }
    }

    private fun loadMetadata(cache: CacheKey2): CacheEntry? {
        return getPreferences()?.run {
            // A missing media type means there is no entry, and this return leaves loadMetadata
            // with null.
            val mediaTypeStr = getString("${cache.toFullKey()}_mt", null) ?: return null
            val mediaType = mediaTypeStr.toMediaType()
            val expireAt = getLong("${cache.toFullKey()}_exp", -1)
            val version = getInt("${cache.toFullKey()}_v", 0)
            CacheEntry(mediaType, expireAt, version)
        }
    }

    fun removeFromCache(cache: CacheKey2) {
        File(cacheDir, cache.toFullKey()).takeIf { it.exists() }?.delete()
    }

    fun getPreferences(): SharedPreferences? =
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    class CacheEntry(
        val mediaType: MediaType,
        val expiresAt: Long,
        val version: Int
    )

    companion object {
        private const val SHARED_PREFERENCES_NAME = "HTTPIDCache"
    }
}
