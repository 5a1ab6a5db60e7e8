// Stand-in for com.google.mlkit.nl.languageid.LanguageIdentification (ML Kit language identification, not
// served): the entry point that gives a language identifier. Only getClient, the member the app calls.
package com.google.mlkit.nl.languageid;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
