/*
 * Holds a source and a target language for building a translator; toString shows the pair, e.g.
 * TranslateOptions{ru->en} for ru and en.
 */
package unnamed;

/** The language pair a translator is built for. */
public final class TranslateOptions {
    public final String sourceLanguage;
    public final String targetLanguage;

    public TranslateOptions(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    @Override
    public String toString() {
        return "TranslateOptions{" + sourceLanguage + "->" + targetLanguage + "}";
    }
}
