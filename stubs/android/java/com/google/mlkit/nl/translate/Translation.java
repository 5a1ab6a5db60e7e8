// Stand-in for com.google.mlkit.nl.translate.Translation (ML Kit translate, not served): the entry
// point that gives a translator. Its translators work from a small built-in word dictionary
// (DictionaryTranslator) instead of ML Kit's neural models.
package com.google.mlkit.nl.translate;

public final class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new DictionaryTranslator(options);
    }
}
