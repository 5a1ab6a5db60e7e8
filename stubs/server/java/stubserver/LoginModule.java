// Stand-in for the dispatch API server (test support, not part of the app): login and logout.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The login steps of EnterPresenter and logout, plus the two pages the
 * login screens open (the offer, the privacy policy).
 * <ul>
 * <li>api/enter (login, login_type 0 phone / 1 nickname): 6 unknown login; error
 * "enter_use_nickname" for a nickname-only driver's phone; -1 blocked (custom_msg = reason);
 * 7 console switched off; 5 offer to accept (url, title); 4 privacy policy to confirm (an SMS code
 * is sent, "tl" = seconds until another may be sent); else 1 with "wcity", and next_step /
 * activate may follow for a while.</li>
 * <li>api/next_step (login, gcm_type, push_token): 3 when no ENTER was accepted lately (the client
 * sends ENTER again); 2 when the device (push token) is not activated: an SMS code is sent (again
 * only once the resend wait is over); else 1 signed in, with the driver's data.</li>
 * <li>api/activate (login, code): 3 as above; 1 signed in when the code is right; else status 0
 * "wrong_code" / "code_expired" with a custom_msg.</li>
 * <li>api/confirm_policy (login, code): 1 confirmed (or nothing to confirm); 2 a code was sent;
 * 3 wait "tl" seconds for a new code; 4 wrong code.</li>
 * <li>api/logout (did): closes the session; the device must be activated again next time.</li>
 * </ul>
 */
public final class LoginModule implements ApiModule {

    public static final int OK = 1;
    public static final int ACTIVATION_REQUIRED = 2;
    public static final int RESUBMIT = 3;
    public static final int CONFIRM_POLICY = 4;
    public static final int OPEN_URL = 5;
    public static final int UNKNOWN_LOGIN = 6;
    public static final int DISABLED = 7;
    public static final int BLOCKED = -1;

    public static final int SMS_CONFIRMED = 1;
    public static final int SMS_SENT = 2;
    public static final int SMS_WAIT = 3;
    public static final int SMS_WRONG_CODE = 4;

    public static final String OFFER_TITLE = "Public offer";

    @Override
    public void install(Router router, ServerState state) {
        router.api("enter", request -> enter(request, state));
        router.api("next_step", request -> nextStep(request, state));
        router.api("activate", request -> activate(request, state));
        router.api("confirm_policy", request -> confirmPolicy(request, state));
        router.driverApi("logout", (request, driver) -> {
            state.closeSession(driver);
            return Answers.ok();
        });
        router.page("docs/offer", request -> offerPage(request, state));
        router.page("docs/privacy_policy", request -> Page.html(
                "<html><head><title>Privacy policy</title></head><body><h1>Privacy policy</h1>"
                        + "<p>The dispatch service keeps the driver's phone number, name, car and positions while on shift "
                        + "to offer orders and to pay for them. Confirm this policy with the code sent to you by SMS.</p>"
                        + "</body></html>"));
    }

    /** The answer of a successful next_step / activate (ResponseParser stores these fields). */
    public static JsonObject loginAnswer(Driver d) {
        return Answers.ok()
                .put("driver_id", d.id)
                .put("city", d.city)
                .put("app_type", d.appType)
                .put("driver_type", d.driverType)
                .put("auto_type", d.autoType)
                .put("name", d.name)
                .put("b", d.balance)
                .put("wcity", d.wcity);
    }

    private static JsonObject enter(ApiRequest request, ServerState state) {
        String login = request.param("login", "").trim();
        boolean byNickname = request.intParam("login_type", 0) == 1;
        Driver d = byNickname ? state.findByNickname(login) : state.findByPhone(login);
        if (d == null) return Answers.status(UNKNOWN_LOGIN);
        if (!byNickname && d.nicknameOnly) return Answers.error("enter_use_nickname");
        if (d.blocked) return Answers.failure(BLOCKED, d.blockReason.isEmpty() ? null : d.blockReason);
        if (d.appDisabled) return Answers.status(DISABLED);
        if (!d.offerAccepted) {
            return Answers.status(OPEN_URL)
                    .put("url", request.baseUrl() + "docs/offer?login=" + URLEncoder.encode(login, StandardCharsets.UTF_8))
                    .put("title", OFFER_TITLE);
        }
        if (d.policyPending) {
            if (state.liveCode(d, IssuedCode.Purpose.POLICY) == null && state.resendWaitSeconds(d, IssuedCode.Purpose.POLICY) == 0) {
                state.issueCode(d, IssuedCode.Purpose.POLICY);
            }
            return Answers.status(CONFIRM_POLICY)
                    .put("custom_msg", d.policyMessage.isEmpty() ? null : d.policyMessage)
                    .put("tl", state.resendWaitSeconds(d, IssuedCode.Purpose.POLICY));
        }
        state.acceptEnter(d);
        return Answers.ok().put("wcity", d.wcity);
    }

    private static JsonObject nextStep(ApiRequest request, ServerState state) {
        Driver d = state.findByLogin(request.param("login", "").trim());
        if (d == null) return Answers.status(UNKNOWN_LOGIN);
        if (!state.enterAccepted(d)) return Answers.status(RESUBMIT);
        d.gcmType = request.intParam("gcm_type", 0);
        d.device = request.param("push_token", "");
        if (d.activationRequired && !d.activatedDevices.contains(d.device)) {
            if (state.liveCode(d, IssuedCode.Purpose.ACTIVATION) == null
                    || state.resendWaitSeconds(d, IssuedCode.Purpose.ACTIVATION) == 0) {
                state.issueCode(d, IssuedCode.Purpose.ACTIVATION);
            }
            return Answers.status(ACTIVATION_REQUIRED).put("tl", state.resendWaitSeconds(d, IssuedCode.Purpose.ACTIVATION));
        }
        state.openSession(d, d.device);
        return loginAnswer(d);
    }

    private static JsonObject activate(ApiRequest request, ServerState state) throws ApiError {
        Driver d = state.findByLogin(request.param("login", "").trim());
        if (d == null) return Answers.status(UNKNOWN_LOGIN);
        if (!state.enterAccepted(d)) return Answers.status(RESUBMIT);
        IssuedCode code = state.liveCode(d, IssuedCode.Purpose.ACTIVATION);
        if (code == null) throw new ApiError(0, "The activation code has expired. Request a new one.", "code_expired");
        if (!code.value.equals(request.param("code", "").trim())) {
            code.attempts++;
            throw new ApiError(0, code.attempts < state.settings.maxCodeAttempts
                    ? "Wrong activation code"
                    : "Wrong activation code. Request a new one.", "wrong_code");
        }
        code.used = true;
        state.openSession(d, d.device);
        return loginAnswer(d);
    }

    private static JsonObject confirmPolicy(ApiRequest request, ServerState state) throws ApiError {
        Driver d = state.findByLogin(request.param("login", "").trim());
        if (d == null) throw new ApiError(0, "No driver with this login", "unknown_driver");
        if (!d.policyPending) return Answers.status(SMS_CONFIRMED);
        String entered = request.param("code", "").trim();
        IssuedCode code = state.liveCode(d, IssuedCode.Purpose.POLICY);
        if (code == null || entered.isEmpty()) {
            int wait = state.resendWaitSeconds(d, IssuedCode.Purpose.POLICY);
            if (wait > 0) return Answers.status(SMS_WAIT).put("tl", wait);
            state.issueCode(d, IssuedCode.Purpose.POLICY);
            return Answers.status(SMS_SENT).put("tl", state.resendWaitSeconds(d, IssuedCode.Purpose.POLICY));
        }
        if (!code.value.equals(entered)) {
            code.attempts++;
            return Answers.status(SMS_WRONG_CODE).put("attempts_left", Math.max(0, state.settings.maxCodeAttempts - code.attempts));
        }
        code.used = true;
        d.policyPending = false;
        return Answers.status(SMS_CONFIRMED);
    }

    /** The offer page; its link (…&accept=1) records the driver's acceptance. */
    private static Page offerPage(PageRequest request, ServerState state) {
        String login = request.param("login", "");
        Driver d = state.findByLogin(login);
        if (d == null) return Page.notFound("no driver " + login);
        if ("1".equals(request.param("accept", ""))) {
            d.offerAccepted = true;
            state.log("driver " + d.id + " accepted the offer");
            return Page.html("<html><body><h1>" + OFFER_TITLE + "</h1><p>Accepted. Thank you, "
                    + Page.escape(d.name) + ".</p></body></html>");
        }
        String accept = request.baseUrl() + "docs/offer?login=" + URLEncoder.encode(login, StandardCharsets.UTF_8) + "&accept=1";
        return Page.html("<html><head><title>" + OFFER_TITLE + "</title></head><body><h1>" + OFFER_TITLE + "</h1>"
                + "<p>" + Page.escape(d.name) + ", to take orders through the dispatch service accept the terms of "
                + "carriage: orders are offered by the service, the commission is taken from the balance, and the "
                + "driver answers for the cargo while it is on board.</p>"
                + "<p><a id=\"accept\" href=\"" + Page.escape(accept) + "\">Accept</a></p></body></html>");
    }
}
