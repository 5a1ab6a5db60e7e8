/*
 * Shows one image full screen on a black background, scaled to fit whole, loaded through
 * AvatarRequest from the address passed in the intent.
 */
package ru.seltetia.android.pult.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import ru.citymobil.cargo.R
import unnamed.AnalyticsLogger
import unnamed.AvatarRequest
import unnamed.BaseActivity

/**
 * Shows one picture (a message's image) over the whole screen: extra EXTRA_IMG_URL is its
 * address. A tap on the picture closes the screen.
 */
class ImageViewerActivity : BaseActivity() {

    /**
     * Readable from outside, but only onCreate assigns it.
     */
    lateinit var imageView: ImageView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.trackActivityScreen(this, "ImageViewerActivity")

        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        imageView = ImageView(this).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }
        root.addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)

        val url = intent.getStringExtra(EXTRA_IMG_URL)
        // A missing or empty address closes the screen at once. The black layout is already set by
        // then, and nothing is loaded.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        AvatarRequest(this, url)
            .placeholder(R.drawable.ic_image_error_stub)
            .into(imageView)
    }

    companion object {
        /**
         * The key for the image address; callers must put a String under it.
         */
        const val EXTRA_IMG_URL = "EXTRA_IMG_URL"
    }
}
