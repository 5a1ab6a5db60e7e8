// Stand-in for the dispatch API server (test support, not part of the app): everything it knows.
package stubserver;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The server's memory: drivers, login progress and sessions, the codes it sent by SMS (and the
 * SMS themselves), the AES keys it agreed, the motivation programmes of the config, and a log of
 * the calls it answered. Handlers run one at a time under this object's lock; tests that change
 * fields of a driver from outside a handler do it in {@code synchronized (state) {...}}.
 * Other modules keep their own data here through {@link #data(Class, Supplier)}.
 */
public final class ServerState {

    /** Tunable rules of the server. */
    public static final class Settings {
        /** Digits of an SMS code. */
        public int codeLength = 4;
        /** How long an SMS code can be entered. */
        public int codeTtlSeconds = 600;
        /** A new SMS code is sent at most this often ("tl" counts down to it). */
        public int resendSeconds = 60;
        /** Wrong entries after which a code is void. */
        public int maxCodeAttempts = 5;
        /** How long an accepted ENTER lets next_step/activate follow (after that: status 3, resubmit). */
        public int enterTtlSeconds = 600;
        /** Lifetime of an agreed AES key ("valid_to"). */
        public long keyTtlMillis = 12L * 60 * 60 * 1000;
        /** Answer AES-encrypted calls as {"cr_data": ...} (off: plain JSON, which the client also reads). */
        public boolean encryptAnswers;
        /** Check passTCP (HTTP 403 when wrong). */
        public boolean checkPassword = true;
    }

    /** One SMS the server "sent". */
    public static final class Sms {
        public final String phone;
        public final String text;
        public final String code;
        public final long at;

        Sms(String phone, String text, String code, long at) {
            this.phone = phone;
            this.text = text;
            this.code = code;
            this.at = at;
        }

        @Override
        public String toString() {
            return "SMS to +" + phone + ": " + text;
        }
    }

    /** An agreed AES key. */
    public static final class AesKey {
        public final String id;
        public final String key;
        public final long validTo;

        AesKey(String id, String key, long validTo) {
            this.id = id;
            this.key = key;
            this.validTo = validTo;
        }
    }

    /** One call the server answered. */
    public static final class LoggedRequest {
        public final String path;
        public final Map<String, String> params;
        public final boolean encrypted;
        public final int httpStatus;
        public final String answer;
        public final long at;

        LoggedRequest(String path, Map<String, String> params, boolean encrypted, int httpStatus, String answer, long at) {
            this.path = path;
            this.params = params;
            this.encrypted = encrypted;
            this.httpStatus = httpStatus;
            this.answer = answer;
            this.at = at;
        }

        @Override
        public String toString() {
            return path + (encrypted ? " [AES]" : "") + " " + params + " -> " + httpStatus + " " + answer;
        }
    }

    public final Settings settings = new Settings();

    private Clock clock = Clock.systemDefaultZone();
    private final Random codeRandom;
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final Map<String, Long> enterAccepted = new HashMap<>();
    private final List<IssuedCode> codes = new ArrayList<>();
    private final List<Sms> smsOutbox = new ArrayList<>();
    private final List<Consumer<Sms>> smsListeners = new CopyOnWriteArrayList<>();
    private final Map<String, AesKey> keys = new HashMap<>();
    private final Random keyRandom = new java.security.SecureRandom();
    private int keyCounter;
    private final List<LoggedRequest> requests = new ArrayList<>();
    private final List<Motivation> motivations = new ArrayList<>();
    private final Map<Class<?>, Object> moduleData = new HashMap<>();
    private volatile Consumer<String> log = line -> { };

    /** An empty state; SMS codes follow from codeSeed, so a run is repeatable. */
    public ServerState(long codeSeed) {
        codeRandom = new Random(codeSeed);
    }

    public ServerState() {
        this(20240507L);
    }

    /** A state holding the seeded drivers and programmes of {@link Seeds}. */
    public static ServerState seeded() {
        ServerState state = new ServerState();
        Seeds.install(state);
        return state;
    }

    // ------------------------------------------------------------------ clock

    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    public synchronized long now() {
        return clock.millis();
    }

    public synchronized ZoneId zone() {
        return clock.getZone();
    }

    public synchronized ZonedDateTime dateTime() {
        return ZonedDateTime.now(clock);
    }

    public synchronized LocalDate today() {
        return LocalDate.now(clock);
    }

    // ------------------------------------------------------------------ drivers

    public synchronized Driver addDriver(Driver driver) {
        if (drivers.containsKey(driver.id)) throw new IllegalArgumentException("driver id taken: " + driver.id);
        drivers.put(driver.id, driver);
        return driver;
    }

    /** The driver with that id, or null. */
    public synchronized Driver driver(String id) {
        return id == null ? null : drivers.get(id);
    }

    public synchronized List<Driver> drivers() {
        return new ArrayList<>(drivers.values());
    }

    public synchronized Driver findByPhone(String phone) {
        for (Driver d : drivers.values()) {
            if (d.hasPhone(phone)) return d;
        }
        return null;
    }

    public synchronized Driver findByNickname(String nickname) {
        if (nickname == null || nickname.trim().isEmpty()) return null;
        for (Driver d : drivers.values()) {
            if (!d.nickname.isEmpty() && d.nickname.equalsIgnoreCase(nickname.trim())) return d;
        }
        return null;
    }

    /** The driver a login names: a nickname, a phone number, or a driver id. */
    public synchronized Driver findByLogin(String login) {
        if (login == null) return null;
        Driver d = findByNickname(login);
        if (d == null) d = findByPhone(login);
        if (d == null) d = driver(login);
        return d;
    }

    // ------------------------------------------------------------------ login progress and sessions

    /** Records an accepted ENTER: next_step and activate may follow for enterTtlSeconds. */
    public synchronized void acceptEnter(Driver driver) {
        enterAccepted.put(driver.id, now());
    }

    public synchronized boolean enterAccepted(Driver driver) {
        Long at = enterAccepted.get(driver.id);
        return at != null && now() - at <= settings.enterTtlSeconds * 1000L;
    }

    /** Signs the driver in on the device (its push token); the device counts as activated. */
    public synchronized void openSession(Driver driver, String device) {
        driver.signedIn = true;
        driver.device = device == null ? "" : device;
        driver.signedInAt = now();
        driver.activatedDevices.add(driver.device);
        enterAccepted.remove(driver.id);
        log("driver " + driver.id + " signed in");
    }

    /** Signs the driver out; the device must be activated again at the next login. */
    public synchronized void closeSession(Driver driver) {
        driver.signedIn = false;
        driver.activatedDevices.remove(driver.device);
        log("driver " + driver.id + " signed out");
    }

    // ------------------------------------------------------------------ SMS codes

    /** Sends the driver a new code (an older code of that purpose is void) by SMS to the driver's phone. */
    public synchronized IssuedCode issueCode(Driver driver, IssuedCode.Purpose purpose) {
        for (IssuedCode c : codes) {
            if (c.driverId.equals(driver.id) && c.purpose == purpose) c.used = true;
        }
        int low = 1;
        for (int i = 1; i < settings.codeLength; i++) low *= 10;
        String value = Integer.toString(low + codeRandom.nextInt(9 * low));
        long now = now();
        IssuedCode code = new IssuedCode(purpose, driver.id, value, now, now + settings.codeTtlSeconds * 1000L);
        codes.add(code);
        String text = value + (purpose == IssuedCode.Purpose.ACTIVATION
                ? " is your activation code for the driver's console"
                : " is your code to confirm the privacy policy");
        Sms sms = new Sms(driver.phone, text, value, now);
        smsOutbox.add(sms);
        log(sms.toString());
        for (Consumer<Sms> l : smsListeners) l.accept(sms);
        return code;
    }

    /** The code of that purpose the driver can still enter, or null. */
    public synchronized IssuedCode liveCode(Driver driver, IssuedCode.Purpose purpose) {
        IssuedCode c = latestCode(driver, purpose);
        return c != null && c.live(now(), settings.maxCodeAttempts) ? c : null;
    }

    /** The newest code of that purpose sent to the driver (live or not), or null. */
    public synchronized IssuedCode latestCode(Driver driver, IssuedCode.Purpose purpose) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            IssuedCode c = codes.get(i);
            if (c.driverId.equals(driver.id) && c.purpose == purpose) return c;
        }
        return null;
    }

    /** Seconds until a new code of that purpose may be sent (0 = now). */
    public synchronized int resendWaitSeconds(Driver driver, IssuedCode.Purpose purpose) {
        IssuedCode c = latestCode(driver, purpose);
        if (c == null) return 0;
        long left = c.issuedAt + settings.resendSeconds * 1000L - now();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    /** The value of the newest code sent to the driver the login names (phone, nickname or id), or null. */
    public synchronized String lastCodeFor(String login) {
        Driver d = findByLogin(login);
        if (d == null) return null;
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).driverId.equals(d.id)) return codes.get(i).value;
        }
        return null;
    }

    public synchronized List<IssuedCode> codes() {
        return new ArrayList<>(codes);
    }

    public synchronized List<Sms> smsOutbox() {
        return new ArrayList<>(smsOutbox);
    }

    /** Called with each SMS as it is sent (e.g. to hand it to the SMS retriever stand-in). */
    public void addSmsListener(Consumer<Sms> listener) {
        smsListeners.add(listener);
    }

    public void removeSmsListener(Consumer<Sms> listener) {
        smsListeners.remove(listener);
    }

    // ------------------------------------------------------------------ AES keys

    public synchronized AesKey newKey(String key) {
        String id = "k" + (++keyCounter) + "-" + Long.toHexString(keyRandom.nextLong() & 0xffffffL);
        AesKey k = new AesKey(id, key, now() + settings.keyTtlMillis);
        keys.put(id, k);
        return k;
    }

    /** The key with that id, or null when unknown or expired. */
    public synchronized AesKey key(String id) {
        AesKey k = id == null ? null : keys.get(id);
        if (k == null || k.validTo <= now()) return null;
        return k;
    }

    // ------------------------------------------------------------------ config

    /** The motivation programmes (the live list; change it under the state's lock). */
    public synchronized List<Motivation> motivations() {
        return motivations;
    }

    // ------------------------------------------------------------------ request log

    synchronized void record(String path, Map<String, String> params, boolean encrypted, int httpStatus, String answer) {
        LoggedRequest r = new LoggedRequest(path, Collections.unmodifiableMap(new LinkedHashMap<>(params)), encrypted, httpStatus, answer, now());
        requests.add(r);
        log(r.toString());
    }

    /** Every call answered so far, oldest first. */
    public synchronized List<LoggedRequest> requests() {
        return new ArrayList<>(requests);
    }

    /** The calls to that path ("api/enter"), oldest first. */
    public synchronized List<LoggedRequest> requests(String path) {
        List<LoggedRequest> out = new ArrayList<>();
        for (LoggedRequest r : requests) {
            if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    /** Where the server writes its log lines (calls, SMS); silent by default. */
    public void setLog(Consumer<String> sink) {
        log = sink == null ? line -> { } : sink;
    }

    public void log(String line) {
        log.accept(line);
    }

    // ------------------------------------------------------------------ module data

    /** The data object of a module, created by factory on first use. */
    public synchronized <T> T data(Class<T> type, Supplier<T> factory) {
        Object v = moduleData.get(type);
        if (v == null) {
            v = factory.get();
            moduleData.put(type, v);
        }
        return type.cast(v);
    }
}
