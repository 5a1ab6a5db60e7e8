// Stand-in for com.google.mlkit.nl.translate.Translator (ML Kit translate, not served): a translator
// of one language pair. Only the members the app calls.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import java.io.Closeable;

public interface Translator extends Closeable {
    /** Completes when the pair's model is on the device; fails when there is none for the pair. */
    Task<Void> downloadModelIfNeeded();

    /** The translation of [input]; fails while the model is not downloaded. */
    Task<String> translate(String input);

    @Override
    void close();
}
