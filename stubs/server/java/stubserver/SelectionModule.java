// Stand-in for the dispatch API server (test support, not part of the app): the order-selection
// (auto-assign) settings, the taxi reservation, the cargo order for tomorrow and the address search.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <ul>
 * <li>api/selection_settings, api/selection_settings_set: each driver's settings ({@link Settings}:
 * radius, car classes and options ticked, cargo loader values), seeded by the driver's service
 * (taxi or cargo) on first use. A save ticks exactly the editable classes and options the
 * "settings" JSON names, takes the radius (-1 keeps it) and the cargo values; it refuses unknown
 * classes, a class whose required options are all off, and "no cash" together with "no cashless".</li>
 * <li>api/book_application, api/book_application_set: the taxi reservation (date and time, time
 * accuracy 10..60 min, radius 500..2000 m, an optional no-offers window, the point). A reservation
 * must be 2 h to 7 days ahead of the server clock; cargo drivers have none (status 2).</li>
 * <li>api/tomorrow_order, api/tomorrow_order_set: the cargo order for tomorrow (point, radius,
 * loaders); taxi drivers are refused.</li>
 * <li>api/address_search, api/address_by_point: over the address table {@link #ADDRESSES}.</li>
 * </ul>
 */
public final class SelectionModule implements ApiModule {

    static final String EXTRA_SETTINGS = "selection.settings";
    static final String EXTRA_RESERVATION = "selection.reservation";
    static final String EXTRA_TOMORROW = "selection.tomorrow";

    /** One street address of the table: street, house, point. */
    public static final class Address {
        public final String street;
        public final String house;
        public final double lat;
        public final double lng;

        Address(String street, String house, double lat, double lng) {
            this.street = street;
            this.house = house;
            this.lat = lat;
            this.lng = lng;
        }

        String line() {
            return street + ", " + house;
        }
    }

    /** The city's addresses the search runs over (Saint Petersburg centre). */
    public static final List<Address> ADDRESSES = List.of(
            new Address("Nevsky prospekt", "1", 59.936200, 30.314700),
            new Address("Nevsky prospekt", "28", 59.935600, 30.325900),
            new Address("Nevsky prospekt", "85", 59.930300, 30.360400),
            new Address("Nevsky prospekt", "114", 59.929900, 30.363200),
            new Address("Liteyny prospekt", "4", 59.948000, 30.348200),
            new Address("Liteyny prospekt", "57", 59.934800, 30.347600),
            new Address("Sadovaya ulitsa", "12", 59.936700, 30.334100),
            new Address("Sadovaya ulitsa", "31", 59.928900, 30.320600),
            new Address("Moskovsky prospekt", "7", 59.922300, 30.317800),
            new Address("Moskovsky prospekt", "212", 59.851100, 30.321800),
            new Address("Bolshaya Morskaya ulitsa", "18", 59.935500, 30.316700),
            new Address("Malaya Morskaya ulitsa", "11", 59.934900, 30.311900)
    );

    /** A car class of the settings. */
    static final class CarClass {
        final int id;
        final String name;
        boolean checked;
        final boolean editable;
        final boolean forwarded;
        /** Ids of the options of which at least one must be on for the class to be on. */
        final List<Integer> requiredOptions;

        CarClass(int id, String name, boolean checked, boolean editable, boolean forwarded, List<Integer> requiredOptions) {
            this.id = id;
            this.name = name;
            this.checked = checked;
            this.editable = editable;
            this.forwarded = forwarded;
            this.requiredOptions = requiredOptions;
        }
    }

    /** An option of the settings. */
    static final class Option {
        final String uniqName;
        final int optId;
        final String name;
        boolean checked;
        final boolean editable;

        Option(String uniqName, int optId, String name, boolean checked, boolean editable) {
            this.uniqName = uniqName;
            this.optId = optId;
            this.name = name;
            this.checked = checked;
            this.editable = editable;
        }
    }

    /** One driver's order-selection settings. */
    public static final class Settings {
        int radius = 3000;
        int radiusTm = 3000;
        boolean radiusSelection = true;
        final Map<Integer, CarClass> classes = new LinkedHashMap<>();
        final Map<String, Option> options = new LinkedHashMap<>();
        int onlyThisClassId;
        boolean loader;
        boolean help;
        int loadersCount;
        /** How many times the settings were saved. */
        public int saves;

        public int radius() {
            return radius;
        }

        public Set<Integer> checkedClasses() {
            Set<Integer> ids = new LinkedHashSet<>();
            for (CarClass c : classes.values()) if (c.checked) ids.add(c.id);
            return ids;
        }

        public boolean loader() {
            return loader;
        }

        public boolean help() {
            return help;
        }

        public int loadersCount() {
            return loadersCount;
        }
    }

    /** A taxi driver's reservation of a future order near a point. */
    public static final class Reservation {
        public LocalDateTime at;
        public int accuracy;
        public int radius;
        public Integer quietFrom;
        public Integer quietTo;
        public double lat;
        public double lng;
    }

    /** A cargo driver's order for tomorrow. */
    public static final class TomorrowOrder {
        public double lat;
        public double lng;
        public int radius;
        public int loadersCount;
        public boolean driverLoader;
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("selection_settings", (request, driver) ->
                settingsJson(settings(driver)).put("auto_id", driver.autoType));
        router.driverApi("selection_settings_set", (request, driver) -> saveSettings(request, driver));

        router.driverApi("book_application", (request, driver) -> {
            if (isCargo(driver)) return Answers.status(2);
            Reservation r = (Reservation) driver.extra.get(EXTRA_RESERVATION);
            JsonObject answer = Answers.ok();
            if (r != null) {
                answer.put("b_date", r.at.toLocalDate().toString())
                        .put("b_time", r.at.getHour() * 100 + r.at.getMinute())
                        .put("b_acc", r.accuracy)
                        .put("b_rad", r.radius)
                        .put("db_from", r.quietFrom)
                        .put("db_to", r.quietTo)
                        .put("b_x", r.lat)
                        .put("b_y", r.lng);
            }
            return answer;
        });
        router.driverApi("book_application_set", (request, driver) -> {
            if (isCargo(driver)) return Answers.status(2);
            Reservation r = new Reservation();
            r.at = reservationMoment(request);
            ZonedDateTime now = state.dateTime();
            LocalDateTime earliest = now.toLocalDateTime().plusHours(2).minusMinutes(5);
            LocalDateTime latest = now.toLocalDateTime().plusDays(7).plusMinutes(5);
            if (r.at.isBefore(earliest) || r.at.isAfter(latest)) {
                return Answers.error("book_application_wrong_time_range");
            }
            r.accuracy = request.intParam("b_acc", -1);
            r.radius = request.intParam("b_rad", -1);
            if (r.accuracy < 10 || r.accuracy > 60 || r.radius < 500 || r.radius > 2000) {
                return Answers.error("book_application_wrong_time_range");
            }
            if (request.has("db_from") != request.has("db_to")) {
                return Answers.error("book_application_wrong_time_range");
            }
            if (request.has("db_from")) {
                r.quietFrom = hhmm(request.intParam("db_from", -1));
                r.quietTo = hhmm(request.intParam("db_to", -1));
            }
            r.lat = request.doubleParam("b_x", Double.NaN);
            r.lng = request.doubleParam("b_y", Double.NaN);
            if (!validPoint(r.lat, r.lng)) return Answers.error("book_need_select_order");
            driver.extra.put(EXTRA_RESERVATION, r);
            return Answers.ok();
        });

        router.driverApi("tomorrow_order", (request, driver) -> {
            if (!isCargo(driver)) return Answers.message("Orders for tomorrow are for cargo drivers only");
            TomorrowOrder t = (TomorrowOrder) driver.extra.get(EXTRA_TOMORROW);
            JsonObject answer = Answers.ok();
            if (t != null) {
                answer.put("lat", t.lat).put("lon", t.lng).put("radius", t.radius)
                        .put("loaders_count", t.loadersCount).put("driver_loader", t.driverLoader ? 1 : 0);
            }
            return answer;
        });
        router.driverApi("tomorrow_order_set", (request, driver) -> {
            if (!isCargo(driver)) return Answers.message("Orders for tomorrow are for cargo drivers only");
            TomorrowOrder t = new TomorrowOrder();
            t.lat = request.doubleParam("lat", Double.NaN);
            t.lng = request.doubleParam("lon", Double.NaN);
            if (!validPoint(t.lat, t.lng)) return Answers.error("create_order_set_first_address");
            t.radius = request.intParam("radius", -1);
            t.loadersCount = request.intParam("loaders_count", -1);
            t.driverLoader = request.intParam("driver_loader", 0) == 1;
            if (t.radius < 1000 || t.radius > 50000 || t.loadersCount < 0 || t.loadersCount > 10) {
                return Answers.error("error_code_109");
            }
            driver.extra.put(EXTRA_TOMORROW, t);
            return Answers.ok();
        });

        router.driverApi("address_search", (request, driver) -> {
            String street = request.param("street", "").trim().toLowerCase(Locale.ROOT);
            String house = request.param("house", "").trim().toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            if (street.length() >= 2) {
                Set<String> streets = new LinkedHashSet<>();
                for (Address a : ADDRESSES) {
                    if (!a.street.toLowerCase(Locale.ROOT).contains(street)) continue;
                    if (house.isEmpty()) {
                        if (streets.add(a.street)) found.add(streetJson(a));
                    } else if (a.house.toLowerCase(Locale.ROOT).startsWith(house)) {
                        found.add(addressJson(a));
                    }
                }
            }
            return Answers.ok().put("addresses", found);
        });
        router.driverApi("address_by_point", (request, driver) -> {
            double lat = request.doubleParam("lat", Double.NaN);
            double lng = request.doubleParam("lon", Double.NaN);
            JsonArray found = new JsonArray();
            if (validPoint(lat, lng)) {
                Address nearest = null;
                double best = Double.MAX_VALUE;
                for (Address a : ADDRESSES) {
                    double d = distanceMeters(lat, lng, a.lat, a.lng);
                    if (d < best) {
                        best = d;
                        nearest = a;
                    }
                }
                if (nearest != null && best <= 300) found.add(addressJson(nearest));
            }
            return Answers.ok().put("addresses", found);
        });
    }

    // ------------------------------------------------------------------ settings

    /** The driver's settings, seeded for his service on first use. */
    public static Settings settings(Driver driver) {
        Object s = driver.extra.get(EXTRA_SETTINGS);
        if (s instanceof Settings) return (Settings) s;
        Settings seeded = new Settings();
        if (isCargo(driver)) {
            seeded.radius = 10000;
            seeded.radiusTm = 10000;
            seeded.classes.put(3, new CarClass(3, "Van", true, true, false, List.of()));
            seeded.classes.put(4, new CarClass(4, "Truck", false, true, false, List.of()));
            seeded.options.put("dis_nal", new Option("dis_nal", -1, "No cash orders", false, true));
            seeded.options.put("dis_beznal", new Option("dis_beznal", -1, "No cashless orders", false, true));
            seeded.options.put("tail_lift", new Option("tail_lift", 21, "Tail lift", false, true));
            seeded.loadersCount = 1;
        } else {
            seeded.classes.put(1, new CarClass(1, "Economy", true, true, false, List.of()));
            seeded.classes.put(2, new CarClass(2, "Comfort", false, true, false, List.of()));
            seeded.classes.put(5, new CarClass(5, "Children", false, true, false, List.of(11, 12)));
            seeded.options.put("dis_nal", new Option("dis_nal", -1, "No cash orders", false, true));
            seeded.options.put("dis_beznal", new Option("dis_beznal", -1, "No cashless orders", false, true));
            seeded.options.put("child_seat", new Option("child_seat", 11, "Child seat", false, true));
            seeded.options.put("booster", new Option("booster", 12, "Booster", false, true));
            seeded.options.put("terminal", new Option("terminal", 13, "Card terminal", true, true));
        }
        driver.extra.put(EXTRA_SETTINGS, seeded);
        return seeded;
    }

    /**
     * The config's "car_classes" of the driver's service: each class of his settings with the
     * options it requires and, for a class that requires none, the classes listed before it that
     * require none either: an autopilot order of the class may be passed on to them.
     */
    static JsonArray carClasses(Driver driver) {
        JsonArray result = new JsonArray();
        List<Integer> lower = new ArrayList<>();
        for (CarClass c : settings(driver).classes.values()) {
            result.add(new JsonObject().put("id", c.id).put("name", c.name).put("req_options", JsonArray.from(c.requiredOptions))
                    .put("ap_replacement", JsonArray.from(c.requiredOptions.isEmpty() ? lower : List.of())));
            if (c.requiredOptions.isEmpty()) lower.add(c.id);
        }
        return result;
    }

    private static JsonObject settingsJson(Settings s) {
        JsonArray classes = new JsonArray();
        for (CarClass c : s.classes.values()) {
            JsonArray req = new JsonArray();
            for (int optId : c.requiredOptions) {
                Option o = optionById(s, optId);
                if (o != null) req.add(new JsonObject().put("id", optId).put("name", o.name));
            }
            classes.add(new JsonObject().put("id", c.id).put("name", c.name).put("is_checked", c.checked)
                    .put("is_editable", c.editable).put("forwarded", c.forwarded).put("req_opts", req));
        }
        JsonArray options = new JsonArray();
        JsonObject states = new JsonObject();
        boolean noCash = s.options.containsKey("dis_nal") && s.options.get("dis_nal").checked;
        boolean noCashless = s.options.containsKey("dis_beznal") && s.options.get("dis_beznal").checked;
        for (Option o : s.options.values()) {
            boolean available = !("dis_nal".equals(o.uniqName) && noCashless) && !("dis_beznal".equals(o.uniqName) && noCash);
            options.add(new JsonObject().put("uniq_name", o.uniqName).put("opt_id", o.optId).put("name", o.name)
                    .put("is_checked", o.checked).put("is_editable", o.editable).put("available", available));
            states.put(o.uniqName, o.checked);
        }
        return Answers.ok().put("settings", new JsonObject()
                .put("radius_meters", s.radius)
                .put("radius_tm_meters", s.radiusTm)
                .put("radius_selection_enabled", s.radiusSelection)
                .put("classes", classes)
                .put("options", options)
                .put("current_options_states", states)
                .put("only_this_class_id", s.onlyThisClassId)
                .put("gruz_driver_loader", s.loader ? 1 : 0)
                .put("gruz_driver_help", s.help ? 1 : 0)
                .put("gruz_loaders_count", s.loadersCount));
    }

    private static JsonObject saveSettings(ApiRequest request, Driver driver) throws ApiError {
        Settings s = settings(driver);
        JsonObject body;
        try {
            body = Json.parseObject(request.require("settings"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(0, "The settings could not be read", "cannot_load_data");
        }
        Set<Integer> classes = new LinkedHashSet<>();
        JsonArray classArray = body.optArray("classes");
        if (classArray != null) for (int i = 0; i < classArray.size(); i++) classes.add(classArray.optInt(i, -1));
        Set<String> options = new LinkedHashSet<>();
        JsonArray optionArray = body.optArray("options");
        if (optionArray != null) for (int i = 0; i < optionArray.size(); i++) options.add(optionArray.optString(i));

        for (int id : classes) {
            if (!s.classes.containsKey(id)) return Answers.error("was_changed");
        }
        if (options.contains("dis_nal") && options.contains("dis_beznal")) return Answers.error("was_changed");
        for (CarClass c : s.classes.values()) {
            if (!c.editable || !classes.contains(c.id) || c.requiredOptions.isEmpty()) continue;
            boolean any = false;
            for (int optId : c.requiredOptions) {
                Option o = optionById(s, optId);
                if (o != null && options.contains(o.uniqName)) any = true;
            }
            if (!any) return Answers.error("was_changed");
        }
        int radius = request.intParam("radius", -1);
        if (radius > 50000) return Answers.error("error_code_109");

        for (CarClass c : s.classes.values()) if (c.editable) c.checked = classes.contains(c.id);
        for (Option o : s.options.values()) if (o.editable) o.checked = options.contains(o.uniqName);
        if (radius > 0) s.radius = radius;
        if (request.has("gruz_driver_loader")) {
            s.loader = request.intParam("gruz_driver_loader", 0) == 1;
            s.help = request.intParam("gruz_driver_help", 0) == 1;
            s.loadersCount = Math.max(0, request.intParam("gruz_loaders_count", s.loadersCount));
        }
        s.saves++;
        return Answers.ok();
    }

    private static Option optionById(Settings s, int optId) {
        for (Option o : s.options.values()) if (o.optId == optId) return o;
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** The config's "schedule" block: reservations and orders for tomorrow are open 06:00-23:00. */
    static JsonObject schedule() {
        return new JsonObject().put("enabled", true).put("name", "06:00-23:00");
    }

    static boolean isCargo(Driver driver) {
        return driver.appType.startsWith("GRUZ");
    }

    private static LocalDateTime reservationMoment(ApiRequest request) throws ApiError {
        try {
            LocalDate day = LocalDate.parse(request.require("b_date"));
            Integer time = hhmm(request.intParam("b_time", -1));
            if (time == null) throw new ApiError(0, "Wrong time", "book_application_wrong_time_range");
            return day.atTime(time / 100, time % 100);
        } catch (DateTimeParseException e) {
            throw new ApiError(0, "Wrong date", "book_application_wrong_time_range");
        }
    }

    /** A valid hhmm time, else null. */
    private static Integer hhmm(int value) {
        if (value < 0 || value / 100 > 23 || value % 100 > 59) return null;
        return value;
    }

    private static boolean validPoint(double lat, double lng) {
        return !Double.isNaN(lat) && !Double.isNaN(lng) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 && !(lat == 0 && lng == 0);
    }

    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static JsonObject addressJson(Address a) {
        return new JsonObject().put("title", a.line()).put("address", a.line() + ", Saint Petersburg")
                .put("street", a.street).put("house", a.house).put("lat", a.lat).put("lng", a.lng);
    }

    private static JsonObject streetJson(Address a) {
        return new JsonObject().put("title", a.street).put("address", "Saint Petersburg")
                .put("street", a.street).put("house", "").put("lat", a.lat).put("lng", a.lng);
    }
}
