// Stand-in for the dispatch API server (test support, not part of the app): a by-hand self-check.
// Not a test of the build: compile and run it by hand (see stubs/server/README.md):
//   javac -d /tmp/srv $(find stubs/server/java -name '*.java') && javac -cp /tmp/srv -d /tmp/srv stubs/server/selfcheck/SelfCheck.java
//   java -cp /tmp/srv SelfCheck
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import stubserver.Crypto;
import stubserver.Json;
import stubserver.JsonObject;
import stubserver.PassTcp;
import stubserver.Seeds;
import stubserver.ServerState;
import stubserver.StubServer;

/**
 * Starts the stand-in server on a free port and talks to it the way the app's network core does
 * (HttpURLConnection here): the nameTCP/passTCP frame with a right and a wrong password, the
 * Diffie-Hellman key exchange, encrypted calls (plain and encrypted answers), an unknown key, and
 * each login status. Prints every answer and a verdict.
 */
public final class SelfCheck {

    private static String base;
    private static int failures;

    public static void main(String[] args) throws Exception {
        ServerState state = ServerState.seeded();
        StubServer server = new StubServer(state);
        server.start(0);
        base = server.baseUrl();
        System.out.println("server at " + base);
        try {
            run(state);
        } finally {
            server.stop();
        }
        System.out.println(failures == 0 ? "SELF-CHECK PASSED" : "SELF-CHECK FAILED: " + failures);
        System.exit(failures == 0 ? 0 : 1);
    }

    private static void run(ServerState state) throws Exception {
        String pw = PassTcp.forDate(LocalDate.now());
        check("passTCP of 2024-05-07", PassTcp.forDate(LocalDate.parse("2024-05-07")).equals("hGi537e9645ca7ab45655ee6f3b62a835e2e9"));

        // plain ENTER, right and wrong password
        Answer a = post("api/enter", frame(pw, "login=" + enc(Seeds.PHONE_DRIVER) + "&login_type=0"));
        check("enter with the right passTCP -> 200 status 1", a.code == 200 && a.json().optInt("status", 0) == 1);
        check("answer has a Date header", a.date != null);
        a = post("api/enter", frame("x" + pw.substring(1), "login=" + enc(Seeds.PHONE_DRIVER) + "&login_type=0"));
        check("enter with a wrong passTCP -> 403", a.code == 403);

        // key exchange
        SecureRandom rnd = new SecureRandom();
        BigInteger p = BigInteger.probablePrime(512, rnd);
        BigInteger g = BigInteger.valueOf(5);
        BigInteger secret = BigInteger.probablePrime(512, rnd);
        BigInteger pub = g.modPow(secret, p);
        a = post("api/key_exchange", frame(pw, "dh_p=" + p + "&dh_g=" + g + "&dh_a=" + pub));
        JsonObject kx = a.json();
        check("key_exchange -> status 1 with dh_b, key_id, valid_to", kx.optInt("status", 0) == 1 && kx.has("dh_b") && kx.has("key_id")
                && kx.optLong("valid_to", 0) > System.currentTimeMillis() + 5 * 60 * 1000);
        String key = Crypto.md5Hex(new BigInteger(kx.optString("dh_b")).modPow(secret, p).toString());
        String keyId = kx.optString("key_id");

        // encrypted ENTER (plain answer)
        a = post("api/enter", aes(key, keyId, pw, "login=" + enc(Seeds.PHONE_DRIVER) + "&login_type=0"));
        check("encrypted enter -> status 1, wcity spb", a.json().optInt("status", 0) == 1 && a.json().optString("wcity").equals("spb"));
        check("server logged it as encrypted", state.requests("api/enter").get(state.requests("api/enter").size() - 1).encrypted);

        // unknown key
        a = post("api/enter", aes(key, "nokey", pw, "login=" + enc(Seeds.PHONE_DRIVER) + "&login_type=0"));
        check("unknown cr_key -> cr_key_invalid", a.body.contains("cr_key_invalid"));

        // encrypted answers
        state.settings.encryptAnswers = true;
        a = post("api/next_step", aes(key, keyId, pw, "login=" + enc(Seeds.PHONE_DRIVER) + "&gcm_type=0&push_token=tok1"));
        JsonObject next = Json.parseObject(Crypto.decrypt(key, a.json().optString("cr_data")));
        System.out.println("   decrypted: " + next);
        check("encrypted next_step -> encrypted answer status 2 (activation)", next.optInt("status", 0) == 2);
        String code = state.lastCodeFor(Seeds.PHONE_DRIVER);
        System.out.println("   SMS: " + state.smsOutbox());
        state.settings.encryptAnswers = false;
        a = post("api/activate", aes(key, keyId, pw, "login=" + enc(Seeds.PHONE_DRIVER) + "&code=0000"));
        check("activate with a wrong code -> status 0 wrong_code", a.json().optInt("status", 1) == 0 && a.body.contains("wrong_code"));
        a = post("api/activate", aes(key, keyId, pw, "login=" + enc(Seeds.PHONE_DRIVER) + "&code=" + code));
        check("activate with the SMS code -> status 1 with driver_id 1001", a.json().optInt("status", 0) == 1
                && a.json().optString("driver_id").equals("1001") && a.json().optInt("b", 0) == 1500);

        a = post("api/config", frame(pw, "did=1001"));
        check("config -> sts 178", a.json().optInt("sts", 0) == 178);
        a = post("api/logout", frame(pw, "did=1001"));
        check("logout -> status 1", a.json().optInt("status", 0) == 1);
        a = post("api/config", frame(pw, "did=1001"));
        check("config after logout -> not_signed_in", a.body.contains("not_signed_in"));
        a = post("api/next_step", frame(pw, "login=" + Seeds.PHONE_DRIVER + "&gcm_type=0&push_token=tok1"));
        check("next_step without a fresh ENTER -> 3 (resubmit)", a.json().optInt("status", 0) == 3);

        // the other login statuses
        check("nickname driver's phone -> enter_use_nickname",
                post("api/enter", frame(pw, "login=" + Seeds.NICK_DRIVER_PHONE + "&login_type=0")).body.contains("enter_use_nickname"));
        check("nickname login -> 1", status(post("api/enter", frame(pw, "login=" + Seeds.NICK_DRIVER + "&login_type=1"))) == 1);
        check("nickname next_step -> 1 at once (no activation)",
                status(post("api/next_step", frame(pw, "login=" + Seeds.NICK_DRIVER + "&gcm_type=0&push_token="))) == 1);
        check("unknown phone -> 6", status(post("api/enter", frame(pw, "login=" + Seeds.UNKNOWN_PHONE + "&login_type=0"))) == 6);
        a = post("api/enter", frame(pw, "login=" + Seeds.BLOCKED_DRIVER + "&login_type=0"));
        check("blocked -> -1 with the reason", status(a) == -1 && a.json().optString("custom_msg").contains("insurance"));
        check("switched off -> 7", status(post("api/enter", frame(pw, "login=" + Seeds.DISABLED_DRIVER + "&login_type=0"))) == 7);
        a = post("api/enter", frame(pw, "login=" + Seeds.OFFER_DRIVER + "&login_type=0"));
        check("offer -> 5 with url", status(a) == 5 && a.json().optString("url").startsWith(base));
        Answer page = get(a.json().optString("url").substring(base.length()) + "&accept=1");
        check("offer accept page -> 200", page.code == 200);
        check("offer accepted -> 1", status(post("api/enter", frame(pw, "login=" + Seeds.OFFER_DRIVER + "&login_type=0"))) == 1);
        a = post("api/enter", frame(pw, "login=" + Seeds.POLICY_DRIVER + "&login_type=0"));
        check("policy -> 4", status(a) == 4);
        check("confirm_policy with a wrong code -> 4",
                status(post("api/confirm_policy", frame(pw, "login=" + Seeds.POLICY_DRIVER + "&code=1"))) == 4);
        a = post("api/confirm_policy", frame(pw, "login=" + Seeds.POLICY_DRIVER + "&code="));
        check("confirm_policy asking for a new code too soon -> 3 with tl", status(a) == 3 && a.json().optInt("tl", 0) > 0);
        check("confirm_policy with the SMS code -> 1", status(post("api/confirm_policy",
                frame(pw, "login=" + Seeds.POLICY_DRIVER + "&code=" + state.lastCodeFor(Seeds.POLICY_DRIVER)))) == 1);
        check("policy confirmed -> enter 1", status(post("api/enter", frame(pw, "login=" + Seeds.POLICY_DRIVER + "&login_type=0"))) == 1);
        check("unknown path -> 404", post("api/nothing", frame(pw, "")).code == 404);
    }

    // ------------------------------------------------------------------ wire helpers

    private static final class Answer {
        int code;
        String body;
        String date;

        JsonObject json() {
            return Json.parseObject(body);
        }
    }

    private static int status(Answer a) {
        return a.json().optInt("status", Integer.MIN_VALUE);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String frame(String pw, String params) {
        return "*nameTCP=DRIVER_ANDROID&passTCP=" + pw + (params.isEmpty() ? "" : "&" + params) + "*";
    }

    private static String aes(String key, String keyId, String pw, String params) {
        String plain = "nameTCP=DRIVER_ANDROID&passTCP=" + pw + "&" + params;
        return "*cr_data=" + Crypto.encrypt(key, plain) + "&cr_key=" + keyId + "*";
    }

    private static Answer post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return read(c, "POST " + path);
    }

    private static Answer get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        return read(c, "GET " + pathAndQuery);
    }

    private static Answer read(HttpURLConnection c, String what) throws Exception {
        Answer a = new Answer();
        a.code = c.getResponseCode();
        a.date = c.getHeaderField("Date");
        InputStream in = a.code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(buf);
            in.close();
        }
        a.body = buf.toString(StandardCharsets.UTF_8);
        System.out.println(what + " -> " + a.code + " " + a.body);
        return a;
    }

    private static void check(String what, boolean ok) {
        System.out.println((ok ? "  ok   " : "  FAIL ") + what);
        if (!ok) failures++;
    }
}
