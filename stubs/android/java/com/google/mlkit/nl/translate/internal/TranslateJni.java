// Stand-in for com.google.mlkit.nl.translate.internal.TranslateJni (ML Kit translate, not served):
// the on-device translator for one language pair. Without the native models it only keeps its
// settings; the copies in package unnamed only construct it.
package com.google.mlkit.nl.translate.internal;

import java.util.concurrent.Executor;

public class TranslateJni {
    private final Object options;
    private final Object languageRoute;
    private final Executor executor;
    private final String sourceLanguage;
    private final String targetLanguage;

    public TranslateJni(Object options, Object languageRoute, Executor executor, String sourceLanguage, String targetLanguage) {
        this.options = options;
        this.languageRoute = languageRoute;
        this.executor = executor;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    @Override
    public String toString() {
        return "TranslateJni[" + sourceLanguage + "->" + targetLanguage + ", " + languageRoute + ", " + options + ", " + executor + "]";
    }
}
