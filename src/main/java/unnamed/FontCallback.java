package unnamed;

import android.graphics.Typeface;

/** Receives the outcome of loading a font. */
public abstract class FontCallback {
    /** The font could not be loaded; {@code reason} is a FontsContractCompat failure reason. */
    public abstract void onFontRetrievalFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean fromCache);
}
