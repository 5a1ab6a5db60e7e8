/*
 * Keys translators by language pair: two keys are equal when their joined "source-target" strings
 * match, and the hash comes from that same string, so equal keys hash alike in a map.
 */
package unnamed;

/** The cache key of a translator: its source and target language. */
public final class TranslatorKey {
    private final String sourceLanguage;
    private final String targetLanguage;

    public TranslatorKey(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    /** "source-target", e.g. "ru-en". */
    public String getLanguagePair() {
        // A null language joins as "null", e.g. (null, "en") gives "null-en", so equals and
        // hashCode do not throw on null fields.
        return sourceLanguage + "-" + targetLanguage;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TranslatorKey && getLanguagePair().equals(((TranslatorKey) obj).getLanguagePair());
    }

    @Override
    public int hashCode() {
        return getLanguagePair().hashCode();
    }
}
