// Stand-in for the dispatch API server (test support, not part of the app): a driver account.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A driver account as the server keeps it. Fields are public and mutable: tests and modules set
 * them directly (always under the state's lock, e.g. in a handler or {@code synchronized (state)}).
 * Modules keep data of their own per driver in {@link #extra}.
 */
public final class Driver {

    public final String id;

    // ---- identity
    /** Phone number, digits only with the country code ("79991234567"); "" = none. */
    public String phone = "";
    public final List<String> addPhones = new ArrayList<>();
    /** Nickname for nickname login (login_type 1); "" = none. */
    public String nickname = "";
    public String name = "";
    /** City id, sent as "city". */
    public String city = "1";
    /** City code, sent as "wcity" (the app checks it against a company phone's work city). */
    public String wcity = "spb";
    /** AppType name: TAXI, GRUZ, EVC, TAXI_KZ ... */
    public String appType = "TAXI";
    /** 1 = ordinary driver; 0 = no shift check on sign-out. */
    public int driverType = 1;
    /** Car class id. */
    public int autoType = 1;
    public int balance;

    // ---- what decides the login answers
    /** Must sign in by nickname: a phone login answers error "enter_use_nickname". */
    public boolean nicknameOnly;
    /** Blocked: ENTER answers -1 with {@link #blockReason}. */
    public boolean blocked;
    public String blockReason = "";
    /** The console is switched off for this driver: ENTER answers 7. */
    public boolean appDisabled;
    /** False: ENTER answers 5 with the offer page until the driver accepts it. */
    public boolean offerAccepted = true;
    /** True: ENTER answers 4 and an SMS code must be confirmed through api/confirm_policy. */
    public boolean policyPending;
    /** Text ENTER's status 4 carries as custom_msg ("" = none: the app shows its own dialog). */
    public String policyMessage = "";
    /** True: a device not activated yet gets status 2 and an SMS activation code at next_step. */
    public boolean activationRequired = true;
    /** Push tokens of the devices that entered an activation code (dropped again at logout). */
    public final Set<String> activatedDevices = new LinkedHashSet<>();

    // ---- session
    public boolean signedIn;
    /** Push token of the device of the session (or of the login in progress). */
    public String device = "";
    public int gcmType;
    public long signedInAt;

    // ---- config / motivation
    /** Bit 1 of the config's "bl": barred from motivation programmes. */
    public boolean motivationBlocked;
    /** The config's "features": FeatureFlags names, on or off (Seeds gives each its service's). */
    public final Map<String, Boolean> features = new LinkedHashMap<>();
    /** The config's "paid_shift_enabled": paid shifts are offered in the menu. */
    public boolean paidShifts;
    public int ordersToday;
    public int minutesOnlineToday;

    // ---- profile (driver_info)
    public String driverPermit = "";
    public String partnerName = "";
    /** null = no rating yet. */
    public Double rating;
    public String levelName = "";
    public double commission;
    public double franchiseFix;
    public String interests = "";
    public String brand = "";
    public String model = "";
    public String autoNumber = "";

    /** Role names the config sends ("TESTER" opens the admin panel). */
    public final List<String> roles = new ArrayList<>();

    /** Data other modules keep for this driver, by a name of their choice. */
    public final Map<String, Object> extra = new LinkedHashMap<>();

    public Driver(String id) {
        this.id = id;
    }

    /** Whether the digits (country code first; a leading 8 of an 11-digit number read as 7) are this driver's. */
    public boolean hasPhone(String digits) {
        String wanted = normalizePhone(digits);
        if (wanted.isEmpty()) return false;
        if (wanted.equals(normalizePhone(phone))) return true;
        for (String p : addPhones) {
            if (wanted.equals(normalizePhone(p))) return true;
        }
        return false;
    }

    public static String normalizePhone(String text) {
        if (text == null) return "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') b.append(c);
        }
        String digits = b.toString();
        if (digits.length() == 11 && digits.charAt(0) == '8') digits = "7" + digits.substring(1);
        return digits;
    }

    @Override
    public String toString() {
        return "Driver " + id + " (" + name + ", phone " + (phone.isEmpty() ? "-" : phone)
                + ", nick " + (nickname.isEmpty() ? "-" : nickname) + ")";
    }
}
