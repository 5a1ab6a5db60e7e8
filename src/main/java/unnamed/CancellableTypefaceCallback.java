package unnamed;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

/**
 * A font callback that hands the retrieved typeface to a listener unless it has been cancelled.
 */
public final class CancellableTypefaceCallback extends FontCallback {

    public final TypefaceListener listener;

    /**
     * Fallback passed to the listener when font retrieval fails.
     */
    public final Typeface typeface;

    /**
     * Set only by cancel() and never cleared, so after a cancel no later callback reaches the
     * listener.
     */
    public boolean cancelled;

    /**
     * Creates a callback that falls back to the given typeface when retrieval fails.
     */
    public CancellableTypefaceCallback(TypefaceListener listener, Typeface typeface) {
        this.typeface = typeface;
        this.listener = listener;
    }

    /**
     * Passes the given typeface to the listener unless cancelled before.
     */
    public final void applyTypeface(Typeface typeface) {
        // A cancel that lands before retrieval finishes drops both the retrieved font and the
        // fallback.
        if (!cancelled) {
            listener.onTypefaceLoaded(typeface);
        }
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        applyTypeface(typeface);
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface mutableTypeface, boolean fromCache) {
        applyTypeface(mutableTypeface);
    }

    public void cancel() {
        cancelled = true;
    }

    public interface TypefaceListener {

        void onTypefaceLoaded(Typeface typeface);
    }


}
