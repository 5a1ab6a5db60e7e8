package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats month titles such as "March 2024" (the month name in the default locale). */
public final class DateFormatter2 {
    private DateFormatter2() {
    }

    public static String formatTitle(long timeInMillis) {
        return new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
