// Stand-in for the dispatch API server (test support, not part of the app): registration of drivers and cars.
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The registration endpoints (api/registration_*). A new driver (channel 1) confirms the phone by an SMS code and sends an
 * application for a service and city; a signed-in driver (channel 2, by "did") sends one for a car.
 * An application is "on_review" until a test decides it ({@link Application#state}, {@code invalid}).
 */
public final class RegistrationModule implements ApiModule {

    public static final int SMS_CONFIRMED = 1, SMS_SENT = 2, SMS_ALREADY_SENT = 3, SMS_WRONG = 4, SMS_EXPIRED = 5;

    /** A code sent to a phone; confirmed once entered right. */
    public static final class Code {
        public final String value;
        public final long sentAt;
        public boolean confirmed;

        Code(String value, long sentAt) {
            this.value = value;
            this.sentAt = sentAt;
        }
    }

    public static final class Application {
        public final int channel;
        public final String appType;
        public final int city;
        /** Field id -> sent text ("d"). */
        public final Map<Integer, String> fields = new LinkedHashMap<>();
        public String state = "on_review";
        public String message;
        /** Field id -> what to correct (state need_fixing). */
        public final Map<Integer, String> invalid = new LinkedHashMap<>();

        Application(int channel, String appType, int city) {
            this.channel = channel;
            this.appType = appType;
            this.city = city;
        }
    }

    /** The module's data: codes by phone, applications by phone (channel 1) or "car:" + driver id. */
    public static final class Registrations {
        public final Map<String, Code> codes = new HashMap<>();
        public final Map<String, Application> applications = new HashMap<>();
        /** Cities by country code: id -> name. */
        public final Map<String, Map<Integer, String>> cities = new HashMap<>();
        private final Random random = new Random(7);

        Registrations() {
            cities.put("ru", cityMap(3, "Moscow", 0, "Saint Petersburg", 147, "Ryazan"));
            cities.put("kz", cityMap(40, "Astana"));
            cities.put("by", cityMap(100, "Minsk", 105, "Brest"));
            cities.put("th", cityMap(60, "Bangkok"));
        }
    }

    @Override
    public void install(Router router, ServerState state) {
        Registrations data = state.data(Registrations.class, Registrations::new);
        router.api("registration_cities", request -> {
            JsonArray list = new JsonArray();
            Map<Integer, String> cities = data.cities.get(request.param("country", ""));
            if (cities != null) cities.forEach((id, name) -> list.add(new JsonObject().put("id", id).put("name", name)));
            return Answers.ok().put("cities", list);
        });
        router.api("registration_sms", request -> {
            String phone = phone(request);
            Code code = data.codes.get(phone);
            long wait = code == null ? 0 : code.sentAt + state.settings.resendSeconds * 1000L - state.now();
            if (wait > 0 && request.intParam("anyway", 0) != 1) {
                return Answers.status(SMS_ALREADY_SENT).put("tl", (wait + 999) / 1000);
            }
            String value = Integer.toString(1000 + data.random.nextInt(9000));
            data.codes.put(phone, new Code(value, state.now()));
            state.log("SMS to " + phone + ": registration code " + value);
            return Answers.status(SMS_SENT).put("tl", state.settings.resendSeconds);
        });
        router.api("registration_check_sms", request -> {
            Code code = data.codes.get(phone(request));
            if (code == null) throw new ApiError(0, "Request a code first", "cannot_load_data");
            if (state.now() > code.sentAt + state.settings.codeTtlSeconds * 1000L) return Answers.status(SMS_EXPIRED);
            if (!code.value.equals(request.param("code", "").trim())) return Answers.status(SMS_WRONG);
            code.confirmed = true;
            return Answers.status(SMS_CONFIRMED);
        });
        router.api("registration_status", request -> {
            Application a = data.applications.get(applicant(request, data));
            JsonObject answer = Answers.ok().put("lists", lists(request.param("app_type", ""), state));
            if (a == null) return answer.put("state", "new");
            JsonObject invalid = new JsonObject();
            a.invalid.forEach((id, text) -> invalid.put(Integer.toString(id), text));
            return answer.put("state", a.state).put("message", a.message).put("invalid", invalid);
        });
        router.api("registration_send", request -> {
            String key = applicant(request, data);
            Application old = data.applications.get(key);
            if (old != null && !"need_fixing".equals(old.state) && !"declined".equals(old.state)) {
                throw new ApiError(0, "The application has already been sent", "was_changed");
            }
            Application a = new Application(request.intParam("channel", 1), request.require("app_type"), request.intParam("city", -1));
            if (old != null) a.fields.putAll(old.fields);
            JsonArray fields = Json.parseArray(request.require("fields"));
            for (int i = 0; i < fields.size(); i++) {
                JsonObject f = fields.optObject(i);
                if (f != null) a.fields.put(f.optInt("id", 0), f.optString("d", ""));
            }
            if (a.fields.isEmpty()) throw new ApiError(0, "The application is empty", "cannot_load_data");
            data.applications.put(key, a);
            state.log("registration application " + key + ": " + a.fields);
            return Answers.ok();
        });
    }

    private static String phone(ApiRequest request) throws ApiError {
        String phone = request.require("phone").replaceAll("\\D", "");
        if (phone.length() < 10) throw new ApiError(0, null, "incorrect_phone_number");
        return phone;
    }

    /** Whose application the call is about: a confirmed phone (channel 1) or a signed-in driver's car. */
    private static String applicant(ApiRequest request, Registrations data) throws ApiError {
        if (request.intParam("channel", 1) == 2) {
            Driver d = request.driver();
            if (d == null || !d.signedIn) throw new ApiError(0, "Your session has ended. Sign in again.", Router.NOT_SIGNED_IN);
            return "car:" + d.id;
        }
        String phone = phone(request);
        Code code = data.codes.get(phone);
        if (code == null || !code.confirmed || !code.value.equals(request.param("code", ""))) {
            throw new ApiError(0, "Confirm the phone number first", "not_signed_in");
        }
        return phone;
    }

    /** The choices of the select fields for the service (field id -> [[label, value]]). */
    private static JsonObject lists(String appType, ServerState state) {
        JsonObject lists = new JsonObject()
                .put("8", pairs("Male", "m", "Female", "f"))
                .put("12", pairs("Drive Park", "1", "City Fleet", "2"))
                .put("1", pairs("Own car", "own", "Company car", "company"))
                .put("15", pairs("White", "white", "Black", "black", "Silver", "silver"))
                .put("16", pairs("Kia", "kia", "Hyundai", "hyundai", "Volkswagen", "vw"))
                .put("17", pairs("Rio", "rio", "Solaris", "solaris", "Polo", "polo"))
                .put("19", appType.startsWith("GRUZ") || appType.equals("EVC")
                        ? pairs("Van", "10", "Truck", "11") : pairs("Economy", "1", "Comfort", "2"));
        if (appType.endsWith("_TH")) lists.put("109", pairs("Bangkok Bank", "bbl", "Kasikornbank", "kbank"));
        JsonArray years = new JsonArray();
        for (int y = state.today().getYear(), i = 0; i < 20; i++, y--) years.add(JsonArray.of(Integer.toString(y), Integer.toString(y)));
        return lists.put("18", years);
    }

    private static JsonArray pairs(String... labelsAndValues) {
        JsonArray a = new JsonArray();
        for (int i = 0; i + 1 < labelsAndValues.length; i += 2) a.add(JsonArray.of(labelsAndValues[i], labelsAndValues[i + 1]));
        return a;
    }

    private static Map<Integer, String> cityMap(Object... idsAndNames) {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < idsAndNames.length; i += 2) m.put((Integer) idsAndNames[i], (String) idsAndNames[i + 1]);
        return m;
    }
}
