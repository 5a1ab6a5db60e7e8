// Stand-in for com.google.mlkit.nl.translate.TranslateLanguage (ML Kit translate, not served): the
// languages ML Kit translates, by BCP-47 tag. Only fromLanguageTag, the member the app calls.
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class TranslateLanguage {
    // The languages of ML Kit translate (their models; the stand-in's built-in dictionary covers a few).
    private static final Set<String> LANGUAGES = new HashSet<>(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa",
            "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn",
            "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq",
            "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"));

    private TranslateLanguage() {
    }

    /** The language of [languageTag] ("de", "de-AT", "ru_RU") if ML Kit translates it, else null. */
    public static String fromLanguageTag(String languageTag) {
        if (languageTag == null) {
            return null;
        }
        String language = languageTag.trim().toLowerCase(Locale.ROOT).split("[-_]", 2)[0];
        if (language.equals("iw")) {
            language = "he";
        } else if (language.equals("nb") || language.equals("nn")) {
            language = "no";
        }
        return LANGUAGES.contains(language) ? language : null;
    }
}
