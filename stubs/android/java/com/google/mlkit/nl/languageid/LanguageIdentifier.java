// Stand-in for com.google.mlkit.nl.languageid.LanguageIdentifier (ML Kit language identification, not
// served). Instead of ML Kit's model it tells a language by its script, its own letters and its most
// frequent words, for the languages the chat meets most (Russian, Ukrainian, Kazakh, English, German,
// Turkish, French, Spanish, plus scripts of one language); anything else is "und".
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.Closeable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In ML Kit, LanguageIdentifier is an interface whose close() releases the model. Here it is a
 * class whose close() does nothing, and every instance shares one daemon thread.
 */
public class LanguageIdentifier implements Closeable {
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mlkit-languageid-standin");
        thread.setDaemon(true);
        return thread;
    });

    // Frequent words of the languages written in the Latin and the Cyrillic scripts.
    private static final Map<String, Set<String>> WORDS = new LinkedHashMap<>();
    // Letters only one of those languages uses.
    private static final Map<String, String> OWN_LETTERS = new HashMap<>();

    static {
        words("en", "the a an and is are am i you we he she it where what when how here there yes no ok okay please thanks thank hello hi wait coming minutes car door street i'm on at in to of for with my your not can will");
        words("de", "der die das und ist sind bin ich sie du wir wo was wann wie hier da ja nein bitte danke hallo warte komme minuten auto tür straße nicht mit zu auf ein eine mein");
        words("tr", "ve bir bu ben sen siz biz nerede ne zaman nasıl burada evet hayır lütfen teşekkürler merhaba selam bekle geliyorum dakika araba kapı sokak değil için ile mi mı neredesiniz neredesin buradayım bekliyorum tamam");
        words("fr", "le la les et est sont je tu vous nous où quoi quand comment ici oui non merci bonjour attendez arrive minutes voiture porte rue pas avec pour un une");
        words("es", "el la los las y es son yo tú usted nosotros dónde donde qué cuándo cómo aquí sí no gracias hola espere llego minutos coche puerta calle con para un una");
        words("ru", "и в не на я вы ты мы он она что где когда как здесь тут да нет пожалуйста спасибо здравствуйте привет жду иду подождите минут минуту машина подъезд улица уже скоро это с у к по");
        words("uk", "і в не на я ви ти ми він вона що де коли як тут так ні будь ласка дякую вітаю привіт чекаю йду зачекайте хвилин хвилину машина під'їзд вулиця вже скоро це з у до");
        words("kk", "және мен сен сіз біз қайда не қашан қалай осында иә жоқ рақмет сәлем күтемін келе жатырмын минут көлік");
        OWN_LETTERS.put("uk", "іїєґ");
        OWN_LETTERS.put("kk", "әғқңөұүһі");
        OWN_LETTERS.put("de", "äöüß");
        OWN_LETTERS.put("tr", "şğı");
        OWN_LETTERS.put("es", "ñ¿¡");
        OWN_LETTERS.put("fr", "çœàèù");
    }

    private static void words(String language, String list) {
        WORDS.put(language, new HashSet<>(Arrays.asList(list.split(" "))));
    }

    LanguageIdentifier() {
    }

    /** The BCP-47 tag of the language [text] is written in, or "und" when it cannot be told. */
    public Task<String> identifyLanguage(String text) {
        return Tasks.call(EXECUTOR, () -> identify(text == null ? "" : text));
    }

    @Override
    public void close() {
    }

    /**
     * ML Kit weighs text with a trained model and gives "und" below a confidence threshold; this
     * stub only counts letters and words. A script other than Latin and Cyrillic wins when its
     * letters outnumber both, and letters of unmapped scripts then give "und". Otherwise only
     * languages of the leading script are tried, with Cyrillic winning a tie. Each scores 2 per
     * listed word and 3 per own letter, and on equal scores the earlier entry in WORDS wins. For
     * example, "где вы" gives ru 4, uk 0 and kk 0, so the result is "ru".
     */
    static String identify(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        int latin = 0;
        int cyrillic = 0;
        Map<String, Integer> scripts = new HashMap<>();
        for (int i = 0; i < lower.length(); ) {
            int cp = lower.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) {
                continue;
            }
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.LATIN) {
                latin++;
            } else if (script == Character.UnicodeScript.CYRILLIC) {
                cyrillic++;
            } else {
                scripts.merge(singleLanguageScript(script), 1, Integer::sum);
            }
        }
        int other = scripts.values().stream().mapToInt(Integer::intValue).sum();
        if (latin + cyrillic + other == 0) {
            return UNDETERMINED_LANGUAGE_TAG;
        }
        if (other > latin && other > cyrillic) {
            String best = UNDETERMINED_LANGUAGE_TAG;
            int count = 0;
            for (Map.Entry<String, Integer> entry : scripts.entrySet()) {
                if (entry.getValue() > count) {
                    best = entry.getKey();
                    count = entry.getValue();
                }
            }
            return best;
        }
        boolean cyr = cyrillic >= latin;
        String best = UNDETERMINED_LANGUAGE_TAG;
        int bestScore = 0;
        String[] tokens = lower.split("[^\\p{L}'’]+");
        for (Map.Entry<String, Set<String>> entry : WORDS.entrySet()) {
            String language = entry.getKey();
            boolean languageCyrillic = language.equals("ru") || language.equals("uk") || language.equals("kk");
            if (languageCyrillic != cyr) {
                continue;
            }
            int score = 0;
            for (String token : tokens) {
                if (entry.getValue().contains(token.replace('’', '\''))) {
                    score += 2;
                }
            }
            String own = OWN_LETTERS.get(language);
            if (own != null) {
                for (int i = 0; i < lower.length(); i++) {
                    if (own.indexOf(lower.charAt(i)) >= 0) {
                        score += 3;
                    }
                }
            }
            if (score > bestScore) {
                best = language;
                bestScore = score;
            }
        }
        if (bestScore == 0 && cyr) {
            // Cyrillic text without a word or letter of its own: most likely Russian.
            return "ru";
        }
        return best;
    }

    private static String singleLanguageScript(Character.UnicodeScript script) {
        switch (script) {
            case GREEK: return "el";
            case ARMENIAN: return "hy";
            case GEORGIAN: return "ka";
            case HEBREW: return "he";
            case ARABIC: return "ar";
            case DEVANAGARI: return "hi";
            case THAI: return "th";
            case HANGUL: return "ko";
            case HIRAGANA:
            case KATAKANA: return "ja";
            case HAN: return "zh";
            default: return UNDETERMINED_LANGUAGE_TAG;
        }
    }
}
