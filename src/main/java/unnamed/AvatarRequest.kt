package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Request

/**
 * Loads an image (the driver's photo from ApiEndpoints.Images, a message picture) over HTTP into an
 * ImageView. With [cacheFor] the picture is kept in memory and in the app's cache folder and used
 * again while it is younger than that time; without it every request goes to the server. While it
 * loads, and when it fails, the [placeholder] is shown (when one is set). A view that got another
 * request in the meantime is left to that one.
 */
class AvatarRequest(context: Context, private val url: String) {

    private val appContext: Context = context.applicationContext ?: context
    private var maxAgeMs: Long = 0L
    private var placeholderRes: Int = 0

    fun cacheFor(duration: Long, unit: TimeUnit): AvatarRequest {
        maxAgeMs = unit.toMillis(duration)
        return this
    }

    fun cacheFor(duration: Int, unit: TimeUnit): AvatarRequest = cacheFor(duration.toLong(), unit)

    fun placeholder(res: Int): AvatarRequest {
        placeholderRes = res
        return this
    }

    fun into(view: ImageView) {
        view.setTag(TAG_KEY, url)
        if (maxAgeMs > 0) {
            memory[url]?.let { (time, bitmap) ->
                if (System.currentTimeMillis() - time < maxAgeMs) {
                    view.setImageBitmap(bitmap)
                    return
                }
            }
        }
        if (placeholderRes != 0) view.setImageResource(placeholderRes)
        val target = WeakReference(view)
        executor.execute {
            val bitmap = try {
                load()
            } catch (e: Exception) {
                Logger.log(TAG, "image load failed: ${e.message}")
                null
            }
            mainHandler.post { deliver(target.get(), bitmap) }
        }
    }

    private fun deliver(view: ImageView?, bitmap: Bitmap?) {
        if (view == null || view.getTag(TAG_KEY) != url) return
        if (bitmap != null) {
            view.setImageBitmap(bitmap)
        } else if (placeholderRes != 0) {
            view.setImageResource(placeholderRes)
        }
    }

    private fun load(): Bitmap? {
        val file = cacheFile()
        if (maxAgeMs > 0 && file.exists() && System.currentTimeMillis() - file.lastModified() < maxAgeMs) {
            BitmapFactory.decodeFile(file.absolutePath)?.let {
                memory[url] = Pair(System.currentTimeMillis(), it)
                return it
            }
        }
        val request = Request.Builder().url(url).get().build()
        RequestExecutor.httpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            val bytes = response.body?.bytes() ?: return null
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
            if (maxAgeMs > 0) {
                memory[url] = Pair(System.currentTimeMillis(), bitmap)
                file.parentFile?.mkdirs()
                file.writeBytes(bytes)
            }
            return bitmap
        }
    }

    private fun cacheFile(): File {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
        val name = digest.joinToString("") { String.format("%02x", it) }
        return File(File(appContext.cacheDir, "images"), name)
    }

    companion object {
        private const val TAG = "AvatarRequest"
        private val TAG_KEY = ru.citymobil.cargo.R.id.avatar_request_url
        private val executor: ExecutorService = Executors.newFixedThreadPool(2)
        private val mainHandler = Handler(Looper.getMainLooper())
        private val memory = java.util.concurrent.ConcurrentHashMap<String, Pair<Long, Bitmap>>()
    }
}
