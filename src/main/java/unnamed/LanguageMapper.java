package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps a language pair ("ru-de") to the route of model translations that covers it: pairs without
 * English go through English ("ru-en", "en-de").
 */
public final class LanguageMapper {
    public List<String> map(String languagePair) {
        String[] parts = languagePair.split("-", 2);
        if (parts.length != 2 || parts[0].equals(parts[1])) {
            return Collections.emptyList();
        }
        String source = parts[0];
        String target = parts[1];
        List<String> route = new ArrayList<>();
        if (source.equals("en") || target.equals("en")) {
            route.add(languagePair);
        } else {
            route.add(source + "-en");
            route.add("en-" + target);
        }
        return route;
    }
}
