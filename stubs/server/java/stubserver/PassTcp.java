// Stand-in for the dispatch API server (test support, not part of the app): the passTCP check.
package stubserver;

import java.time.LocalDate;

/**
 * The day password the app sends as passTCP (RequestBuilder.buildRequestBody): with D the date
 * "yyyy-MM-dd" and d its day of month, s = "hGi53" + d + md5hex(D), and the password is s without
 * its character at index 10.
 */
public final class PassTcp {

    private PassTcp() {
    }

    public static String forDate(LocalDate date) {
        String s = "hGi53" + date.getDayOfMonth() + Crypto.md5Hex(date.toString());
        return s.substring(0, 10) + s.substring(11);
    }

    /** True for the password of yesterday, today or tomorrow (midnight and time-zone skew). */
    public static boolean accepts(String password, LocalDate today) {
        if (password == null) return false;
        for (int shift = -1; shift <= 1; shift++) {
            if (password.equals(forDate(today.plusDays(shift)))) return true;
        }
        return false;
    }
}
