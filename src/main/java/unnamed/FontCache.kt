/*
 * Caches Roboto typefaces loaded from the app assets, keyed by enum value, so each font file is
 * read once. getTypeface checks the map and loads a missing font while holding the map's lock. A
 * failed load is not stored; the call returns Typeface.DEFAULT and the next call tries again.
 * preloadAll loads every font, and only on its first call.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import java.util.Collections

object FontCache {
	private val fonts = Collections.synchronizedMap(HashMap<RobotoFont, Typeface>())
	private var initialized = false

	private fun loadTypeface(context: Context, font: RobotoFont): Typeface? {
		return try {
			val typeface = Typeface.createFromAsset(context.assets, "fonts/${font.assetName}")
			fonts[font] = typeface
			typeface
		} catch (e: Exception) {
			null
		}
	}

	fun getTypefaceById(ctx: Context, id: Int): Typeface {
		// Unknown ids fall back to regular; for example, id 9 matches no entry and yields
		// ROBOTO_REGULAR.
		val roboto = RobotoFont.values().firstOrNull { it.id == id } ?: RobotoFont.ROBOTO_REGULAR
		return getTypeface(ctx, roboto)
	}

	fun getTypeface(context: Context, font: RobotoFont): Typeface {
		var typeface: Typeface? = null
		synchronized(fonts) {
			typeface = if (fonts.containsKey(font)) fonts[font] else loadTypeface(context, font)
		}
		return typeface ?: Typeface.DEFAULT
	}

	fun preloadAll(context: Context) {
		if (initialized) return
		initialized = true
		RobotoFont.values().forEach {
			loadTypeface(context, it)
		}
	}

	enum class RobotoFont(val id: Int, val assetName: String) {
		ROBOTO_LIGHT(0, "Roboto-Light.ttf"),
		ROBOTO_MEDIUM(1, "Roboto-Medium.ttf"),
		ROBOTO_REGULAR(2, "Roboto-Regular.ttf"),
		ROBOTO_THIN(3, "Roboto-Thin.ttf"),
		ROBOTO_MEDIUM_ITALIC(4, "Roboto-MediumItalic.ttf"),
		ROBOTO_BOLD(5, "Roboto-Bold.ttf"),
		ROBOTO_MONO_BOLD(6, "RobotoMono-Bold.ttf");
	}
}
