/*
 * Builds a TranslateJni for a translator key on demand. It maps the key's language pair and passes
 * the shared options and executor along with the source and target languages.
 */
package unnamed;

import com.google.mlkit.nl.translate.internal.TranslateJni;

public final class TranslateJniFactory extends LazyInstanceCache {
  public final TranslateExecutor executor;
  public final TranslateOptions options;
  public final LanguageMapper languageMapper;

  public TranslateJniFactory(TranslateOptions options, TranslateExecutor executor, LanguageMapper languageMapper) {
    this.options = options;
    this.executor = executor;
    this.languageMapper = languageMapper;
  }

  @Override
  public final Object create(Object key) {
    // The key must be a TranslatorKey, or this cast throws ClassCastException.
    TranslatorKey key2 = (TranslatorKey) key;
    String sourceLang = key2.getSourceLanguage();
    String targetLang = key2.getTargetLanguage();
    return new TranslateJni(options, languageMapper.map(key2.getLanguagePair()), executor, sourceLang, targetLang);
  }
}
