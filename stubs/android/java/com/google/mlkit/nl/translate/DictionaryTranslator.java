// Stand-in for the translator ML Kit translate gives (com.google.mlkit.nl.translate, not served): instead
// of ML Kit's on-device neural models it translates word by word (longest phrase first) with a small
// built-in dictionary of chat words for English, Russian, Ukrainian, German and Turkish. Words it does not
// know are kept as they are. A pair's "model" is there once downloadModelIfNeeded succeeded, which it does
// when both languages are in the dictionary.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DictionaryTranslator implements Translator {

    private static final String[] LANGUAGES = {"en", "ru", "uk", "de", "tr"};

    // One meaning a row, one column a language (LANGUAGES' order); "|" separates the forms of a word,
    // the first form is the one a translation writes; an empty cell: the language has no word for it.
    private static final String[][] ROWS = {
            {"hello|hi", "здравствуйте|привет|здравствуй", "вітаю|привіт|добрий день", "hallo|guten tag", "merhaba|selam"},
            {"good morning", "доброе утро", "доброго ранку", "guten morgen", "günaydın"},
            {"good evening", "добрый вечер", "добрий вечір", "guten abend", "iyi akşamlar"},
            {"goodbye|bye", "до свидания|пока", "до побачення|бувай", "auf wiedersehen|tschüss", "hoşça kal|güle güle"},
            {"thank you|thanks", "спасибо|благодарю", "дякую", "danke", "teşekkürler|teşekkür ederim|sağ ol"},
            {"please", "пожалуйста", "будь ласка", "bitte", "lütfen"},
            {"please wait", "подождите пожалуйста|подождите, пожалуйста", "зачекайте будь ласка", "bitte warten", "lütfen bekleyin"},
            {"yes", "да", "так", "ja", "evet"},
            {"no", "нет", "ні", "nein", "hayır"},
            {"ok|okay|fine", "хорошо|ладно|ок", "добре|гаразд", "gut|okay|in ordnung", "tamam"},
            {"sorry", "извините|простите|извини", "вибачте|вибач", "entschuldigung", "özür dilerim|pardon"},
            {"where are you", "где вы|где ты", "де ви|де ти", "wo sind sie|wo bist du", "neredesiniz|neredesin"},
            {"i am here|i'm here", "я здесь|я на месте", "я тут|я на місці", "ich bin hier|ich bin da", "buradayım"},
            {"i am coming|i'm coming|coming", "иду|выхожу|я иду", "йду|виходжу|я йду", "ich komme|komme", "geliyorum"},
            {"i am waiting|i'm waiting", "жду|я жду", "чекаю|я чекаю", "ich warte", "bekliyorum"},
            {"i am late|i'm late", "опаздываю|я опаздываю", "запізнююсь|я запізнююсь", "ich verspäte mich", "geç kalıyorum"},
            {"call me", "позвоните мне|позвони мне", "зателефонуйте мені|подзвони мені", "rufen sie mich an|ruf mich an", "beni arayın|beni ara"},
            {"wait", "подождите|подожди", "зачекайте|зачекай", "warten sie|warte", "bekleyin|bekle"},
            {"i", "я", "я", "ich", "ben"},
            {"you", "вы|ты", "ви|ти", "sie|du", "siz|sen"},
            {"we", "мы", "ми", "wir", "biz"},
            {"me", "мне|меня", "мені|мене", "mich|mir", "beni|bana"},
            {"where", "где|куда", "де|куди", "wo|wohin", "nerede|nereye"},
            {"when", "когда", "коли", "wann", "ne zaman"},
            {"what", "что", "що", "was", "ne"},
            {"how", "как", "як", "wie", "nasıl"},
            {"here", "здесь|тут", "тут", "hier|da", "burada"},
            {"there", "там", "там", "dort", "orada"},
            {"now", "сейчас", "зараз", "jetzt", "şimdi"},
            {"soon", "скоро", "скоро|незабаром", "bald", "yakında"},
            {"already", "уже", "вже", "schon", "zaten"},
            {"minute|minutes", "минуту|минута|минуты|минут", "хвилину|хвилина|хвилини|хвилин", "minute|minuten", "dakika"},
            {"two", "две|два", "дві|два", "zwei", "iki"},
            {"five", "пять", "п'ять", "fünf", "beş"},
            {"ten", "десять", "десять", "zehn", "on"},
            {"car", "машина|машину|автомобиль", "машина|машину|автомобіль", "auto|wagen", "araba|araç"},
            {"entrance", "подъезд|подъезда|вход", "під'їзд|під'їзду|вхід", "eingang", "giriş"},
            {"door", "дверь", "двері", "tür", "kapı"},
            {"street", "улица|улице", "вулиця|вулиці", "straße", "sokak|cadde"},
            {"house", "дом", "будинок", "haus", "ev"},
            {"address", "адрес", "адреса", "adresse", "adres"},
            {"outside", "снаружи|на улице", "надворі|на вулиці", "draußen", "dışarıda"},
            {"traffic jam", "пробка", "затор", "stau", "trafik"},
            {"call", "позвоните|звонок", "зателефонуйте|дзвінок", "anrufen|anruf", "arayın|arama"},
            {"cash|money", "наличные|деньги", "готівка|гроші", "bargeld|geld", "nakit|para"},
            {"card", "карта|картой|карту", "картка|карткою|картку", "karte", "kart"},
            {"pay", "оплатить|заплатить|оплата", "оплатити|заплатити|оплата", "zahlen|bezahlen", "ödemek|ödeme"},
            {"driver", "водитель", "водій", "fahrer", "şoför|sürücü"},
            {"luggage", "багаж", "багаж", "gepäck", "bagaj"},
            {"airport", "аэропорт", "аеропорт", "flughafen", "havalimanı"},
            {"station", "вокзал|станция", "вокзал|станція", "bahnhof", "istasyon|gar"},
            {"right", "направо|справа", "праворуч|справа", "rechts", "sağ"},
            {"left", "налево|слева", "ліворуч|зліва", "links", "sol"},
            {"and", "и", "і|та", "und", "ve"},
            {"at", "у|возле", "біля", "am|bei", "yanında"},
            {"the|a|an", "", "", "der|die|das|ein|eine", ""},
            {"is|am|are", "", "", "ist|bin|sind|bist", ""},
    };

    private static final int MAX_PHRASE_WORDS = 4;
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}'’]+");

    // Per language: a word or phrase (lower case, words joined by one space) -> its row.
    private static final Map<String, Map<String, Integer>> INDEX = new HashMap<>();
    // The pairs whose model was downloaded ("ru>en").
    private static final Set<String> DOWNLOADED = Collections.synchronizedSet(new HashSet<>());
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mlkit-translate-standin");
        thread.setDaemon(true);
        return thread;
    });

    static {
        for (int column = 0; column < LANGUAGES.length; column++) {
            Map<String, Integer> words = new HashMap<>();
            for (int row = 0; row < ROWS.length; row++) {
                for (String form : ROWS[row][column].split("\\|")) {
                    String key = normalize(form);
                    if (!key.isEmpty() && !words.containsKey(key)) {
                        words.put(key, row);
                    }
                }
            }
            INDEX.put(LANGUAGES[column], words);
        }
    }

    private final String source;
    private final String target;
    private volatile boolean closed;

    DictionaryTranslator(TranslatorOptions options) {
        this.source = options.getSourceLanguage();
        this.target = options.getTargetLanguage();
    }

    private String pair() {
        return source + ">" + target;
    }

    @Override
    public Task<Void> downloadModelIfNeeded() {
        return Tasks.call(executor(), () -> {
            if (!INDEX.containsKey(source) || !INDEX.containsKey(target)) {
                // Fails the task with an IOException for any language outside en, ru, uk, de and
                // tr, even one that ML Kit translates, such as fr.
                throw new IOException("No translation model for " + source + " -> " + target);
            }
            DOWNLOADED.add(pair());
            return null;
        });
    }

    @Override
    public Task<String> translate(String input) {
        return Tasks.call(executor(), () -> {
            if (closed) {
                throw new IllegalStateException("Translator closed");
            }
            if (!DOWNLOADED.contains(pair())) {
                throw new IllegalStateException("Model not downloaded for " + source + " -> " + target);
            }
            return translateText(input);
        });
    }

    @Override
    public void close() {
        closed = true;
    }

    private static Executor executor() {
        return EXECUTOR;
    }

    private String translateText(String input) {
        if (source.equals(target) || input.isEmpty()) {
            return input;
        }
        Map<String, Integer> words = INDEX.get(source);
        int targetColumn = column(target);
        // The text as words and the separators between them.
        List<int[]> spans = new ArrayList<>();
        Matcher matcher = WORD.matcher(input);
        while (matcher.find()) {
            spans.add(new int[]{matcher.start(), matcher.end()});
        }
        StringBuilder out = new StringBuilder();
        int position = 0;
        int i = 0;
        while (i < spans.size()) {
            int[] first = spans.get(i);
            out.append(input, position, first[0]);
            // The longest phrase (words separated by spaces only) that the dictionary knows.
            int matched = 0;
            Integer row = null;
            for (int n = Math.min(MAX_PHRASE_WORDS, spans.size() - i); n >= 1 && row == null; n--) {
                if (!separatedBySpaces(input, spans, i, n)) {
                    continue;
                }
                String phrase = normalize(input.substring(first[0], spans.get(i + n - 1)[1]));
                Integer found = words.get(phrase);
                if (found != null) {
                    row = found;
                    matched = n;
                }
            }
            int end = spans.get(i + Math.max(matched, 1) - 1)[1];
            String original = input.substring(first[0], end);
            if (row == null) {
                out.append(original);
            } else {
                // Writes the first form of the row every time. From ru to en, "привет" and
                // "здравствуйте" both give "hello", and no case or gender of the target word is
                // chosen.
                String translated = ROWS[row][targetColumn].split("\\|")[0];
                if (translated.isEmpty()) {
                    // A word the target language does without: its following space goes with it.
                    if (end < input.length() && input.charAt(end) == ' ') {
                        end++;
                    }
                } else {
                    boolean capital = Character.isUpperCase(original.codePointAt(0)) && sentenceStart(out);
                    out.append(capital ? capitalize(translated) : translated);
                }
            }
            position = end;
            i += Math.max(matched, 1);
        }
        out.append(input.substring(Math.min(position, input.length())));
        return out.toString();
    }

    private static boolean separatedBySpaces(String input, List<int[]> spans, int from, int count) {
        for (int k = from; k < from + count - 1; k++) {
            String gap = input.substring(spans.get(k)[1], spans.get(k + 1)[0]);
            // A comma also counts as a space here, and normalize turns it into one. So "подождите,
            // пожалуйста" matches the key "подождите пожалуйста", and the comma goes out with the
            // replaced phrase.
            if (!gap.trim().isEmpty() && !gap.trim().equals(",")) {
                return false;
            }
        }
        return true;
    }

    /** Nothing but spaces since the start of the text or the end of a sentence. */
    private static boolean sentenceStart(StringBuilder out) {
        for (int k = out.length() - 1; k >= 0; k--) {
            char ch = out.charAt(k);
            if (ch == '.' || ch == '!' || ch == '?' || ch == '\n') {
                return true;
            }
            if (!Character.isWhitespace(ch) && ch != '"' && ch != '«') {
                return false;
            }
        }
        return true;
    }

    private static int column(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown language " + language);
    }

    private static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replace('’', '\'').replace(",", " ").trim().replaceAll("\\s+", " ");
    }

    private static String capitalize(String text) {
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }
}
