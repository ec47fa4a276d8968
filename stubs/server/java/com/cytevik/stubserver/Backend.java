package com.cytevik.stubserver;

import com.cytevik.stubserver.StubServer.ApiError;
import com.cytevik.stubserver.StubServer.Req;
import com.cytevik.stubserver.StubServer.Res;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.cytevik.stubserver.Json.b;
import static com.cytevik.stubserver.Json.d;
import static com.cytevik.stubserver.Json.has;
import static com.cytevik.stubserver.Json.i;
import static com.cytevik.stubserver.Json.list;
import static com.cytevik.stubserver.Json.o;
import static com.cytevik.stubserver.Json.obj;
import static com.cytevik.stubserver.Json.round2;
import static com.cytevik.stubserver.Json.s;
import static com.cytevik.stubserver.Json.strings;

/**
 * State and rules of the stub booking server (see StubServer): accounts and tokens, organisation and
 * centre settings, catalog, therapists and slots, appointments, invoices and payments, gift cards,
 * memberships and packages, feedback, the walk-in queue, fitness classes and workshops, forms.
 * Everything lives in memory, seeded from seed.json; nothing is answered from a fixed reply.
 */
class Backend {

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final int UPCOMING = 0, PAST = 1, ALL = 2;
    /** Appointment states, as numbered by the app's AppointmentStatus enum. */
    static final int ST_CHECKIN = 0, ST_NEW = 1, ST_CLOSED = 2, ST_SELF_PAY = 3, ST_CANCELLED = 4, ST_STARTED = 5;
    /** AutoPayStatus of the app: the hold was charged (CAPTURESUCCESS) or the charge was declined (CAPTUREFAILED). */
    static final int CAPTURE_FAILED = 1, CAPTURE_SUCCESS = 2;
    static final int ERR_WRONG_CODE = 438, ERR_BUY_MEMBERSHIP = 1018, ERR_CARD_ON_FILE = 1044, ERR_WAIVER = 481;

    private static final Pattern API_KEY = Pattern.compile("(?i)apikey\\s+AN:([^|]*)\\|([^|]*)\\|OID:(.*)");

    final JsonObject seed;
    final JsonObject org;
    final List<JsonObject> apps;
    final Map<String, JsonObject> centers = new LinkedHashMap<>();
    final List<JsonObject> categories;
    final Map<String, JsonObject> services = new LinkedHashMap<>();
    final Map<String, JsonObject> therapists = new LinkedHashMap<>();
    final Map<String, JsonObject> guests = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Set<String> issuedTokens = new HashSet<>();
    final Map<String, JsonObject> otps = new HashMap<>();
    final Map<String, String> lastOtp = new HashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> invoices = new LinkedHashMap<>();
    final Map<String, JsonObject> transactions = new HashMap<>();
    final Map<String, JsonObject> giftCards = new LinkedHashMap<>();
    final Map<String, JsonObject> customAmounts = new HashMap<>();
    final List<JsonObject> guestMemberships;
    final List<JsonObject> guestPackages;
    final Map<String, JsonObject> autoPay = new HashMap<>();
    final List<JsonObject> authorizations = new ArrayList<>();
    AppointmentRoutes appointmentRoutes;
    final Map<String, JsonObject> feedback = new HashMap<>();
    final List<JsonObject> pushRegistrations = new ArrayList<>();
    /** Events the app posted to its event tracker (api/events/saveEvents). */
    final List<JsonElement> trackedEvents = new ArrayList<>();
    final Map<Integer, JsonObject> sessions = new LinkedHashMap<>();
    final Map<Integer, JsonObject> registrations = new LinkedHashMap<>();
    final Map<Integer, JsonObject> workshops = new LinkedHashMap<>();
    volatile boolean cardPaymentsApproved;
    private int seq = 1000;
    private final Random random = new Random();

    static class Token {
        final String guestId;
        final String type;
        final long expiresAt;

        Token(String guestId, String type, long expiresAt) {
            this.guestId = guestId;
            this.type = type;
            this.expiresAt = expiresAt;
        }
    }

    Backend(JsonObject seed) {
        this.seed = seed;
        this.org = seed.getAsJsonObject("organization");
        this.apps = list(seed, "apps");
        for (JsonObject c : list(seed, "centers")) {
            centers.put(s(c, "id"), c);
        }
        this.categories = list(seed, "categories");
        for (JsonObject svc : list(seed, "services")) {
            services.put(s(svc, "id"), svc);
            for (JsonObject v : list(svc, "variants")) {
                JsonObject variant = v.deepCopy();
                variant.addProperty("parentId", s(svc, "id"));
                variant.addProperty("categoryId", s(svc, "categoryId"));
                variant.add("centers", svc.get("centers"));
                variant.addProperty("isVariant", true);
                if (!has(variant, "memberPrice")) {
                    variant.addProperty("memberPrice", d(v, "price", 0));
                }
                services.put(s(v, "id"), variant);
            }
        }
        for (JsonObject t : list(seed, "therapists")) {
            therapists.put(s(t, "id"), t);
        }
        for (JsonObject g : list(seed, "guests")) {
            guests.put(s(g, "id"), g.deepCopy());
        }
        for (JsonObject gc : list(seed, "giftCards")) {
            JsonObject card = gc.deepCopy();
            card.addProperty("status", "Active");
            giftCards.put(s(gc, "code").toUpperCase(Locale.ROOT), card);
        }
        this.guestMemberships = new ArrayList<>();
        for (JsonObject m : list(seed, "guestMemberships")) {
            guestMemberships.add(m.deepCopy());
        }
        this.guestPackages = new ArrayList<>();
        for (JsonObject p : list(seed, "guestPackages")) {
            guestPackages.add(p.deepCopy());
        }
        buildClassSessions();
        buildWorkshops();
    }

    // ------------------------------------------------------------------ routes

    void routes(StubServer s) {
        // auth & guest account
        s.post("api/v1/auth/token", false, this::refreshToken);
        s.post("api/v1/auth/login", false, this::login);
        s.get("api/v1/guests/check-username", false, this::checkUserName);
        s.post("api/v1/guests/forgot-password", false, this::forgotPassword);
        s.post("api/v1/guests/forgot-password/username", false, this::forgotPasswordByUserName);
        s.put("api/v1/guests/{guestId}/password", false, this::updateGuestPassword);
        s.post("api/v1/guests/password/change", true, this::changeGuestPassword);
        s.post("api/v1/otp/send", false, this::sendOtp);
        s.post("api/v1/otp/verify", false, this::verifyOtp);
        s.post("api/v1/guests/register", false, this::register);
        s.get("api/v1/guests/validate-email", false, this::validateEmail);
        s.post("api/v1/guests/token", false, this::guestToken);
        s.get("api/v1/guests/search", false, this::searchGuests);
        // Before guests/{guestId}: its fixed paths (guests/social) would otherwise match as a guest id.
        new SignInRoutes(this).routes(s);
        s.put("api/v1/guests/{guestId}", true, this::updateGuest);
        s.put("api/v1/guests/{guestId}/configuration", true, this::updateGuestConfiguration);
        s.post("api/v1/push/registrations", false, this::registerPush);
        s.post("api/events/saveEvents", false, this::saveEvents);
        new AccountRoutes(this).routes(s);
        new PaymentRoutes(this).routes(s);
        // organisation & centres
        s.get("api/v1/app/update", false, this::appUpdate);
        s.get("api/v1/organization/custom-settings", false, this::customSettings);
        s.get("api/v1/organization/catalog", false, this::organisationCatalog);
        s.get("api/v1/organization/catalog-settings", false, this::catalogSettings);
        s.get("api/v1/organization/labels", false, this::labels);
        s.get("api/v1/organization/slot-settings", false, this::slotSettings);
        s.get("api/v1/organization/settings", false, this::organizationSettings);
        s.get("api/v1/organization/feedback-settings", false, this::orgFeedbackSettings);
        s.get("api/v1/centers", false, this::centerList);
        s.get("api/v1/centers/{centerId}/settings", false, this::centerSettings);
        s.get("api/v1/centers/{centerId}/review-settings", false, this::reviewSettings);
        // catalog & therapists
        s.get("api/v1/centers/{centerId}/catalog", false, this::catalog);
        s.get("api/v1/centers/{centerId}/services", false, this::centerServices);
        s.get("api/v1/services/{serviceId}", false, this::serviceDetails);
        s.get("api/v1/centers/{centerId}/therapists", false, this::centerTherapists);
        s.get("api/v1/centers/{centerId}/quickbook", true, this::quickBook);
        // slots, booking, appointments
        s.post("api/v1/slots/available", false, this::availableSlots);
        s.post("api/v1/slots/reserve", true, this::reserveSlot);
        s.post("api/v1/bookings/confirm", true, this::confirmBooking);
        s.get("api/v1/appointments", true, this::appointments);
        s.put("api/v1/appointments/{groupId}/status", true, this::updateAppointmentStatus);
        s.post("api/v1/appointments/{groupId}/cancel", true, this::cancelAppointment);
        s.put("api/v1/appointments/{groupId}/reschedule", true, this::reschedule);
        new BookingRoutes(this).routes(s);
        s.get("api/v1/reasons", false, this::reasons);
        s.get("api/v1/appointments/{groupId}/feedback", true, this::getFeedback);
        s.post("api/v1/appointments/{groupId}/feedback", true, this::postFeedback);
        s.get("api/v1/appointments/{appointmentId}/forms", true, this::appointmentForms);
        s.get("api/v1/guests/me/forms", true, this::guestForms);
        // payments, invoices
        s.get("api/v1/guests/{guestId}/payment-accounts", true, this::paymentAccounts);
        s.delete("api/v1/guests/{guestId}/payment-accounts/{accountId}", true, this::removePaymentAccount);
        s.get("api/v1/guests/{guestId}/autopay", true, this::getAutoPay);
        s.put("api/v1/guests/{guestId}/autopay", true, this::saveAutoPay);
        s.get("api/v1/authorizations", true, this::getAuthorizations);
        s.get("api/v1/centers/{centerId}/payment-settings", false, this::paymentSettings);
        s.get("api/v1/centers/{centerId}/card-readers", false, this::cardReaders);
        s.get("api/v1/centers/{centerId}/invoice-settings", false, this::invoiceSettings);
        s.post("api/v1/checkout", true, this::checkout);
        s.get("api/v1/invoices/{invoiceId}", true, this::getInvoice);
        s.post("api/v1/invoices/{invoiceId}/basic-pricing", true, this::basicPricing);
        s.post("api/v1/invoices/{invoiceId}/campaigns", true, this::applyCampaign);
        s.post("api/v1/invoices/{invoiceId}/cancel", true, this::cancelInvoice);
        s.post("api/v1/invoices/{invoiceId}/close", true, this::closeInvoice);
        s.post("api/v1/payments/initialize", true, this::initializePayment);
        s.post("api/v1/payments/initiate", true, this::initiatePayment);
        s.post("api/v1/invoices/{invoiceId}/payments", true, this::processPayment);
        s.post("api/v1/invoices/{invoiceId}/payments/remove", true, this::removePayment);
        s.get("api/v1/invoices/{invoiceId}/memberships/{membershipId}/eligible", true, this::eligibleAmount);
        s.post("api/v1/invoices/{invoiceId}/memberships", true, this::creditMembership);
        // gift cards
        s.get("api/v1/centers/{centerId}/giftcards/amounts", false, this::giftCardAmounts);
        s.post("api/v1/centers/{centerId}/giftcards/amounts", false, this::customGiftCardAmount);
        s.post("api/v1/giftcards/invoices", true, this::giftCardInvoice);
        s.post("api/v1/invoices/{invoiceId}/giftcards/mail", true, this::sendGiftCardMail);
        s.get("api/v1/giftcards", true, this::guestGiftCards);
        s.get("api/v1/giftcards/{code}/balance", false, this::giftCardBalance);
        s.post("api/v1/invoices/{invoiceId}/giftcards/apply", true, this::applyGiftCard);
        s.post("api/v1/invoices/{invoiceId}/giftcards/unapply", true, this::unapplyGiftCard);
        // memberships, packages, loyalty, referral
        s.get("api/v1/guests/me/memberships", true, this::userMemberships);
        s.get("api/v1/memberships/{userMembershipId}/balance", true, this::membershipBalance);
        s.get("api/v1/guests/{guestId}/packages", true, this::guestPackageList);
        s.get("api/v1/guests/{guestId}/packages/{userPackageId}", true, this::guestPackageDetails);
        s.get("api/v1/guests/me/loyalty", true, this::loyalty);
        s.get("api/v1/guests/{guestId}/referral", true, this::referral);
        // queue
        new QueueRoutes(this).routes(s);
        s.post("api/v1/queue/wait-times", false, this::waitTimes);
        // fitness
        s.get("api/v1/classes/sessions", false, this::classSchedule);
        s.post("api/v1/classes/sessions/{sessionId}/book", true, this::bookClass);
        s.get("api/v1/classes/registrations", true, this::classRegistrations);
        s.delete("api/v1/classes/registrations/{registrationId}", true, this::cancelClassRegistration);
        s.post("api/v1/classes/registrations/{registrationId}/checkin", true, this::classCheckIn);
        s.post("api/v1/classes/registrations/{registrationId}/undo-checkin", true, this::classUndoCheckIn);
        s.get("api/v1/workshops", false, this::workshopList);
        s.post("api/v1/workshops/{workshopId}/book", true, this::bookWorkshop);
        s.delete("api/v1/workshops/{workshopId}/registrations/{registrationId}", true, this::cancelWorkshop);
        s.get("api/v1/fitness/memberships", false, this::fitnessMemberships);
        s.post("api/v1/fitness/memberships/{id}/purchase", true, this::buyMembership);
        s.post("api/v1/fitness/packages/{id}/purchase", true, this::buyPackage);
        (appointmentRoutes = new AppointmentRoutes(this)).routes(s);
        // digital forms, raw URLs of HtmlFormsWebView
        s.get("api/Catalog/Appointments/{appointmentId}/CustomData/HtmlTagData", false, this::tagFormHtml);
        s.get("api/Appointments/{appointmentId}/CustomData/Html", false, this::serviceFormHtml);
        s.get("api/Catalog/Organization/{orgId}/OrgGuestForm/HtmlForm", false, this::guestFormHtml);
        s.get("api/Appointments/{appointmentId}/GetMacrosForHTMLForm", true, this::serviceMacros);
        s.get("api/Catalog/Guests/GetMacrosForGuestHTMLForm", true, this::guestMacros);
    }

    // ------------------------------------------------------------------ common

    static JsonObject errorBody(int statusCode, String message) {
        return obj("success", false, "error", obj("statusCode", statusCode, "message", message));
    }

    static Res fail(int statusCode, String message) {
        return Res.json(errorBody(statusCode, message));
    }

    static ApiError notFound(String what) {
        return new ApiError(404, 404, what + " not found");
    }

    synchronized String nextId(String prefix) {
        return prefix + "-" + (++seq);
    }

    synchronized int nextInt() {
        return ++seq;
    }

    String lastOtpFor(String target) {
        return target == null ? null : lastOtp.get(target.trim().toLowerCase(Locale.ROOT));
    }

    ZoneId zone(JsonObject center) {
        return ZoneId.of(s(center, "timeZone", "UTC"));
    }

    LocalDateTime now(JsonObject center) {
        return LocalDateTime.now(zone(center)).withNano(0);
    }

    JsonObject center(String id) {
        JsonObject c = id == null ? null : centers.get(id);
        if (c == null) {
            throw notFound("Center " + id);
        }
        return c;
    }

    JsonObject defaultCenter() {
        return centers.get(s(org, "defaultCenterId"));
    }

    JsonObject guest(Req r) {
        JsonObject g = guests.get(r.guestId);
        if (g == null) {
            throw new ApiError(401, 401, "Login required");
        }
        return g;
    }

    /** A guest id in the path must be the caller's own ("me" stands for the caller). */
    JsonObject ownGuest(Req r, String pathGuestId) {
        JsonObject g = guest(r);
        if (pathGuestId != null && !pathGuestId.isEmpty() && !"me".equalsIgnoreCase(pathGuestId) && !pathGuestId.equals(r.guestId)) {
            throw new ApiError(403, 403, "Not allowed for another guest");
        }
        return g;
    }

    static LocalDateTime parseTime(String v, LocalDate fallbackDate) {
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        String t = v.trim().replace(' ', 'T');
        // the app writes dates as "yyyy-M-d" (and times as "yyyy-M-d'T'HH:mm:ss"): pad month and day
        t = t.replaceFirst("^(\\d{4})-(\\d)(?=\\D|$)", "$1-0$2").replaceFirst("^(\\d{4}-\\d{2})-(\\d)(?=\\D|$)", "$1-0$2");
        if (t.length() >= 19) {
            return LocalDateTime.parse(t.substring(0, 19));
        }
        if (t.length() == 16 && t.contains("T")) {
            return LocalDateTime.parse(t + ":00");
        }
        if (t.length() == 10) {
            return LocalDate.parse(t).atStartOfDay();
        }
        if (t.length() == 5 && fallbackDate != null) {
            return fallbackDate.atTime(LocalTime.parse(t));
        }
        return LocalDateTime.parse(t);
    }

    static String fmt(LocalDateTime t) {
        return t == null ? null : t.format(DT);
    }

    // ------------------------------------------------------------------ auth

    void authenticate(Req r, boolean needsGuest) {
        String h = r.authorization == null ? "" : r.authorization.trim();
        if (h.isEmpty()) {
            throw new ApiError(401, 401, "Authorization header missing");
        }
        Matcher m = API_KEY.matcher(h);
        if (m.matches()) {
            boolean known = false;
            for (JsonObject app : apps) {
                if (m.group(1).equals(s(app, "clientId")) && m.group(2).equals(s(app, "accessKey"))) {
                    known = true;
                }
            }
            if (!known || !m.group(3).trim().equals(s(org, "id"))) {
                throw new ApiError(401, 401, "Unknown api key");
            }
            if (needsGuest) {
                throw new ApiError(401, 401, "Login required");
            }
            return;
        }
        int sp = h.indexOf(' ');
        String type = sp < 0 ? "" : h.substring(0, sp);
        String token = sp < 0 ? h : h.substring(sp + 1).trim();
        Token t = tokens.get(token);
        boolean valid = t != null && t.type.equalsIgnoreCase(type) && t.expiresAt > System.currentTimeMillis();
        if (valid) {
            r.guestId = t.guestId;
            return;
        }
        // Public calls still pass with a token this server issued that has since expired or been
        // refreshed: the app keeps sending its last token until the refresh call answers.
        if (!needsGuest && issuedTokens.contains(token)) {
            return;
        }
        throw new ApiError(401, 401, t == null ? "Invalid token" : "Token expired");
    }

    JsonObject issueToken(JsonObject guest) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long minutes = Json.i(seed, "tokenLifetimeMinutes", 1440);
        tokens.put(token, new Token(s(guest, "id"), "Bearer", System.currentTimeMillis() + minutes * 60_000L));
        issuedTokens.add(token);
        JsonObject c = centers.containsKey(s(guest, "centerId")) ? centers.get(s(guest, "centerId")) : defaultCenter();
        return obj("accessToken", token, "tokenType", "Bearer", "expiresIn", minutes * 60,
                "userId", s(guest, "id"), "userName", s(guest, "userName"),
                "accountName", s(guest, "firstName") + " " + s(guest, "lastName"),
                "centerId", s(c, "id"), "centerName", s(c, "name"), "timeZoneId", i(c, "timeZoneId", 0),
                "error", null, "errorDescription", null);
    }

    JsonObject findApp(String clientId) {
        for (JsonObject app : apps) {
            if (clientId != null && (clientId.equals(s(app, "clientId")) || clientId.equals(s(app, "appId")))) {
                return app;
            }
        }
        return null;
    }

    JsonObject findGuestByLogin(String login) {
        for (JsonObject g : guests.values()) {
            if (isLoginOf(g, login)) {
                return g;
            }
        }
        return null;
    }

    /** Whether the login (user name, e-mail or mobile number) is the guest's; several guests may share an e-mail or number. */
    static boolean isLoginOf(JsonObject g, String login) {
        if (login == null) {
            return false;
        }
        String l = login.trim().toLowerCase(Locale.ROOT);
        String digits = l.replaceAll("[^0-9]", "");
        JsonObject phone = o(g, "mobilePhone");
        return l.equals(s(g, "userName", "").toLowerCase(Locale.ROOT)) || l.equals(s(g, "email", "").toLowerCase(Locale.ROOT))
                || (!digits.isEmpty() && digits.length() >= 7 && phone != null && digits.endsWith(s(phone, "number", "#")));
    }

    Res loginError(String message) {
        return Res.json(obj("error", obj("statusCode", 400, "message", message), "errorDescription", message));
    }

    Res login(Req r) {
        JsonObject b = r.json();
        if (findApp(s(b, "clientId")) == null && findApp(s(b, "appId")) == null) {
            return loginError("Unknown client");
        }
        JsonObject creds = o(b, "socialLoginCreds");
        JsonObject g = findGuestByLogin(s(b, "username"));
        boolean social = creds != null && s(creds, "socialUserId", "").length() > 0;
        if (g == null) {
            return loginError("The user name or password is incorrect.");
        }
        if (b(g, "accountSuspended", false)) {
            return loginError("This account is suspended.");
        }
        if (social) {
            String linked = s(g, "social_" + i(b, "loginProvider", 0));
            if (linked == null && g.remove("claimedBy_" + i(b, "loginProvider", 0)) != null) {
                g.addProperty("social_" + i(b, "loginProvider", 0), linked = s(creds, "socialUserId"));
            }
            if (!s(creds, "socialUserId").equals(linked)) {
                return loginError("This social account is not linked to the guest.");
            }
        } else if (!s(g, "password", "\u0000").equals(s(b, "password"))) {
            return loginError("The user name or password is incorrect.");
        }
        return Res.json(issueToken(g));
    }

    Res refreshToken(Req r) {
        Map<String, String> f = r.form.isEmpty() ? toMap(r.json()) : r.form;
        if (!"refresh_token".equals(f.get("grant_type"))) {
            return loginError("unsupported_grant_type");
        }
        JsonObject app = findApp(f.get("client_id"));
        if (app == null) {
            return loginError("Unknown client");
        }
        String secret = f.get("client_secret");
        if (secret != null && !secret.isEmpty() && !secret.equals(s(app, "clientSecret")) && !secret.equals(s(app, "appSecret"))) {
            return loginError("Wrong client secret");
        }
        String old = f.get("refresh_token");
        if (old == null || !issuedTokens.contains(old)) {
            return loginError("invalid_grant: unknown refresh token");
        }
        String guestId = null;
        Token t = tokens.remove(old);
        if (t != null) {
            guestId = t.guestId;
        } else {
            guestId = refreshedOwner.get(old);
        }
        // A token refreshed before refreshes again (the splash may refresh twice before the first answer)
        JsonObject g = guestId == null ? null : guests.get(guestId);
        if (g == null) {
            return loginError("invalid_grant: unknown refresh token");
        }
        refreshedOwner.put(old, guestId);
        return Res.json(issueToken(g));
    }

    private final Map<String, String> refreshedOwner = new HashMap<>();

    static Map<String, String> toMap(JsonObject o) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return m;
    }

    Res checkUserName(Req r) {
        String name = r.q("userName");
        String socialId = r.q("socialUserId");
        int matches = 0;
        JsonObject found = null;
        for (JsonObject g : guests.values()) {
            boolean hit = isLoginOf(g, name);
            if (!hit && socialId != null && !socialId.isEmpty()) {
                hit = socialId.equals(s(g, "social_1")) || socialId.equals(s(g, "social_2"));
            }
            if (hit) {
                matches++;
                found = g;
            }
        }
        return Res.json(obj("success", true, "numOfMatches", matches,
                "actualUserName", found == null ? null : s(found, "userName"),
                "accountSuspended", found != null && b(found, "accountSuspended", false),
                "hasCytevikCreds", found != null && has(found, "password"),
                "socialFaceBookUserId", found == null ? null : s(found, "social_1"),
                "socialGoogleUserId", found == null ? null : s(found, "social_2")));
    }

    /** Issues a 6-digit code for a target (email or phone) and returns the verification record. */
    JsonObject newOtp(String target, String purpose, String guestId, String centerId) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        String id = UUID.randomUUID().toString();
        JsonObject otp = obj("verificationId", id, "code", code, "target", target, "purpose", purpose, "guestId", guestId,
                "centerId", centerId, "verified", false, "used", false, "expires", System.currentTimeMillis() + 15 * 60_000L);
        otps.put(id, otp);
        lastOtp.put(target.trim().toLowerCase(Locale.ROOT), code);
        System.out.println("[stub] OTP for " + target + " (" + purpose + "): " + code);
        return otp;
    }

    JsonObject liveOtp(String verificationId) {
        JsonObject otp = verificationId == null ? null : otps.get(verificationId);
        if (otp == null || b(otp, "used", false) || otp.get("expires").getAsLong() < System.currentTimeMillis()) {
            return null;
        }
        return otp;
    }

    Res forgotPassword(Req r) {
        String target = s(r.json(), "emailOrPhone");
        JsonObject g = findGuestByLogin(target);
        if (g == null) {
            return Res.json(obj("success", false, "userCount", 0, "error", obj("statusCode", 404, "message", "No account found for " + target)));
        }
        JsonObject otp = newOtp(target, "password", s(g, "id"), s(g, "centerId"));
        return Res.json(obj("success", true, "userId", s(g, "id"), "verificationId", s(otp, "verificationId"), "userCount", 1, "error", null));
    }

    Res forgotPasswordByUserName(Req r) {
        String name = s(r.json(), "userName");
        JsonObject g = findGuestByLogin(name);
        if (g == null) {
            return Res.json(obj("success", false, "error", obj("statusCode", 404, "message", "No account found for " + name)));
        }
        JsonObject otp = newOtp(s(g, "email", name), "password", s(g, "id"), s(g, "centerId"));
        return Res.json(obj("success", true, "userId", s(g, "id"), "actualUserName", s(g, "userName"),
                "verificationId", s(otp, "verificationId"), "error", null));
    }

    Res updateGuestPassword(Req r) {
        JsonObject b = r.json();
        JsonObject g = guests.get(r.p("guestId"));
        if (g == null) {
            return fail(404, "Guest not found");
        }
        JsonObject otp = liveOtp(s(b, "verificationId"));
        if (otp == null || !r.p("guestId").equals(s(otp, "guestId"))) {
            return fail(ERR_WRONG_CODE, "The verification has expired; request a new code.");
        }
        if (!s(otp, "code").equals(s(b, "verificationCode", s(b, "oldPassword")))) {
            return fail(ERR_WRONG_CODE, "Incorrect verification code");
        }
        String pw = s(b, "newPassword", "");
        if (pw.length() < 6) {
            return fail(400, "The new password is too short");
        }
        otp.addProperty("used", true);
        g.addProperty("password", pw);
        return Res.json(obj("success", true, "error", null));
    }

    Res changeGuestPassword(Req r) {
        JsonObject b = r.json();
        JsonObject g = guest(r);
        if (!s(g, "password", "\u0000").equals(s(b, "oldPassword"))) {
            return Res.json(obj("success", false, "username", null, "error", obj("statusCode", 400, "message", "The old password is incorrect")));
        }
        String pw = s(b, "newPassword", "");
        if (pw.length() < 6 || pw.equals(s(b, "oldPassword"))) {
            return Res.json(obj("success", false, "username", null, "error", obj("statusCode", 400, "message", "Choose a different, longer password")));
        }
        g.addProperty("password", pw);
        return Res.json(obj("success", true, "username", s(g, "userName"), "error", null));
    }

    Res sendOtp(Req r) {
        JsonObject b = r.json();
        String target = s(b, "email");
        if (target == null || target.isEmpty()) {
            JsonElement phone = b.get("phone");
            target = phone == null || phone.isJsonNull() ? null
                    : phone.isJsonObject() ? s(phone.getAsJsonObject(), "number") : phone.getAsString();
        }
        if (target == null || target.trim().isEmpty()) {
            return fail(400, "An email or phone number is required");
        }
        JsonObject otp = newOtp(target, "signup", null, s(b, "centerId"));
        return Res.json(obj("verificationId", s(otp, "verificationId"), "error", null));
    }

    Res verifyOtp(Req r) {
        JsonObject b = r.json();
        JsonObject otp = liveOtp(s(b, "verificationId"));
        String code = s(b, "OTP", s(b, "otp"));
        if (otp == null) {
            return Res.json(obj("verified", "false", "error", obj("statusCode", ERR_WRONG_CODE, "message", "The verification has expired")));
        }
        if (!s(otp, "code").equals(code)) {
            return Res.json(obj("verified", "false", "error", obj("statusCode", ERR_WRONG_CODE, "message", "Incorrect verification code")));
        }
        otp.addProperty("verified", true);
        return Res.json(obj("verified", "true", "error", null));
    }

    Res register(Req r) {
        JsonObject b = r.json();
        JsonObject otp = otps.get(s(b, "VERIFICATION_ID", s(b, "verificationId")));
        String code = s(b, "OTP", s(b, "otp"));
        // A Facebook (1) or Google (2) sign-up is made on that account: its user id and token stand for the code
        boolean socialSignUp = ("1".equals(s(b, "KEY_LOGIN_TYPE")) || "2".equals(s(b, "KEY_LOGIN_TYPE")))
                && !s(b, "KEY_SOCIAL_LOGIN_USERID", "").isEmpty() && !s(b, "KEY_SOCIAL_LOGIN_USERTOKEN", "").isEmpty();
        if (!socialSignUp && (otp == null || b(otp, "used", false) || !(b(otp, "verified", false) || s(otp, "code").equals(code)))) {
            return Res.json(obj("success", false, "error", obj("statusCode", ERR_WRONG_CODE, "message", "Verify your email or phone first")));
        }
        String email = s(b, "EMAIL", s(b, "email"));
        String phone = s(b, "PHONE", s(b, "phone"));
        if (findGuestByLogin(email) != null || (phone != null && findGuestByLogin(phone) != null)) {
            return Res.json(obj("success", false, "error", obj("statusCode", 409, "message", "An account already exists for these details")));
        }
        String password = s(b, "PASSWORD", s(b, "password"));
        String first = s(b, "FIRST_NAME", s(b, "firstName"));
        if (email == null || first == null) {
            return Res.json(obj("success", false, "error", obj("statusCode", 400, "message", "First name and email are required")));
        }
        if (otp != null) {
            otp.addProperty("used", true);
        }
        JsonObject g = obj("id", nextId("gst"), "userName", email, "password", socialSignUp ? null : password, "firstName", first,
                "lastName", s(b, "LAST_NAME", s(b, "lastName")), "email", email,
                "mobilePhone", obj("countryId", s(b, "countryId", "1"), "number", phone),
                "gender", i(b, "gender", 0), "centerId", s(b, "CENTER_ID", s(b, "centerId", s(org, "defaultCenterId"))),
                "dateOfBirth", s(b, "DOB"), "referralCode", (first + nextInt()).toUpperCase(Locale.ROOT),
                "referredBy", s(b, "KEY_REFERRAL_CODE", s(b, "referralCode")),
                "receiveMarketingEMail", String.valueOf(b(b, "emailOptIn", false)),
                "receiveMarketingSMS", String.valueOf(b(b, "smsOptIn", false)),
                "accountSuspended", false, "paymentAccounts", new JsonArray());
        String social = s(b, "KEY_SOCIAL_LOGIN_USERID");
        if (social != null) {
            g.addProperty("social_" + s(b, "KEY_LOGIN_TYPE", "0"), social);
        }
        guests.put(s(g, "id"), g);
        return Res.json(obj("success", true, "guest", guestEmployee(g), "actualUserName", true, "error", null));
    }

    Res validateEmail(Req r) {
        String email = r.q("email");
        boolean wellFormed = email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        if (!wellFormed) {
            return Res.json(obj("success", false, "error", obj("statusCode", 400, "message", "Enter a valid email address")));
        }
        if (findGuestByLogin(email) != null && !"false".equals(r.q("mustBeNew"))) {
            return Res.json(obj("success", false, "error", obj("statusCode", 409, "message", "This email is already registered")));
        }
        return Res.json(obj("success", true, "error", null));
    }

    /** Queue sign-in: a code sent by forgot-password/send-otp is traded for an access token. */
    Res guestToken(Req r) {
        JsonObject b = r.json();
        JsonObject otp = liveOtp(s(b, "verificationId"));
        if (otp == null || !s(otp, "code").equals(s(b, "otp"))) {
            return fail(ERR_WRONG_CODE, "Incorrect verification code");
        }
        String guestId = s(b, "userId", s(otp, "guestId"));
        JsonObject g = guestId == null ? findGuestByLogin(s(otp, "target")) : guests.get(guestId);
        if (g == null) {
            return fail(404, "Guest not found");
        }
        otp.addProperty("used", true);
        JsonObject login = issueToken(g);
        return Res.json(obj("token", s(login, "accessToken"), "tokenType", "Bearer", "userId", s(g, "id")));
    }

    Res searchGuests(Req r) {
        String q = r.q("emailOrPhone");
        List<JsonObject> out = new ArrayList<>();
        JsonObject g = findGuestByLogin(q);
        if (g != null) {
            out.add(guestSummary(g));
        }
        return Res.json(obj("guests", Json.arr(out)));
    }

    JsonObject guestSummary(JsonObject g) {
        JsonObject phone = o(g, "mobilePhone");
        return obj("id", s(g, "id"), "gender", i(g, "gender", 0), "firstName", s(g, "firstName"), "lastName", s(g, "lastName"),
                "email", s(g, "email"), "userName", s(g, "userName"), "centerId", s(g, "centerId"),
                "mobilePhone", phone == null ? null : obj("countryId", s(phone, "countryId"), "number", s(phone, "number")),
                "dateOfBirth", s(g, "dateOfBirth"), "acceptedTandC", b(g, "acceptedTandC", false),
                "enableSelfPay", b(g, "enableSelfPay", false), "enableSelfCheckIn", b(g, "enableSelfCheckIn", false),
                "receiveMarketingEMail", flag(g, "receiveMarketingEMail"), "receiveMarketingSMS", flag(g, "receiveMarketingSMS"),
                "receiveTransactionalSMS", flag(g, "receiveTransactionalSMS"));
    }

    JsonObject guestEmployee(JsonObject g) {
        JsonObject phone = o(g, "mobilePhone");
        return obj("id", s(g, "id"), "userName", s(g, "userName"), "email", s(g, "email"),
                "guestFName", s(g, "firstName"), "guestLName", s(g, "lastName"),
                "guestPhone", phone == null ? null : s(phone, "number"),
                "address1", s(g, "address1"), "city", s(g, "city"), "zipCode", s(g, "zipCode"),
                "receiveMarketingEMail", flag(g, "receiveMarketingEMail"), "receiveMarketingSMS", flag(g, "receiveMarketingSMS"),
                "receiveTransactionalSMS", flag(g, "receiveTransactionalSMS"));
    }

    /** A guest's opt-in as the app reads it: "1" on, "0" off (stored as "1"/"0" or "true"/"false"). */
    static String flag(JsonObject g, String k) {
        String v = s(g, k);
        return "1".equals(v) || "true".equalsIgnoreCase(v) ? "1" : "0";
    }

    Res updateGuest(Req r) {
        JsonObject g = ownGuest(r, r.p("guestId"));
        JsonObject edited = o(r.json(), "guest");
        if (edited == null) {
            return fail(400, "guest is required");
        }
        String email = s(edited, "email");
        if (email != null) {
            JsonObject other = findGuestByLogin(email);
            if (other != null && other != g) {
                return fail(409, "This email belongs to another account");
            }
            g.addProperty("email", email);
        }
        copyIf(edited, "guestFName", g, "firstName");
        copyIf(edited, "guestLName", g, "lastName");
        copyIf(edited, "firstName", g, "firstName");
        copyIf(edited, "lastName", g, "lastName");
        copyIf(edited, "address1", g, "address1");
        copyIf(edited, "city", g, "city");
        copyIf(edited, "zipCode", g, "zipCode");
        copyIf(edited, "receiveMarketingEMail", g, "receiveMarketingEMail");
        copyIf(edited, "receiveMarketingSMS", g, "receiveMarketingSMS");
        copyIf(edited, "receiveTransactionalSMS", g, "receiveTransactionalSMS");
        if (has(edited, "guestPhone")) {
            JsonObject phone = o(g, "mobilePhone") == null ? new JsonObject() : o(g, "mobilePhone");
            phone.addProperty("number", s(edited, "guestPhone"));
            g.add("mobilePhone", phone);
        }
        if (s(r.json(), "centerId") != null && centers.containsKey(s(r.json(), "centerId"))) {
            g.addProperty("centerId", s(r.json(), "centerId"));
        }
        return Res.json(obj("success", true, "error", null));
    }

    static void copyIf(JsonObject from, String k, JsonObject to, String k2) {
        if (has(from, k)) {
            to.add(k2, from.get(k));
        }
    }

    Res updateGuestConfiguration(Req r) {
        JsonObject g = ownGuest(r, r.p("guestId"));
        JsonObject b = r.json();
        for (String k : new String[]{"enableSelfPay", "enableSelfCheckIn", "acceptedTandC"}) {
            if (has(b, k)) {
                g.addProperty(k, b(b, k, false));
            }
        }
        return Res.json(obj("success", true));
    }

    /** The app's event tracker: keeps the events it is sent. */
    Res saveEvents(Req r) {
        if (r.body != null && r.body.isJsonArray()) {
            for (JsonElement e : r.body.getAsJsonArray()) {
                trackedEvents.add(e);
            }
        }
        return Res.json(obj("success", true));
    }

    Res registerPush(Req r) {
        JsonObject b = r.json();
        if (s(b, "notificationId", "").isEmpty()) {
            return fail(400, "notificationId is required");
        }
        pushRegistrations.removeIf(p -> s(p, "notificationId").equals(s(b, "notificationId")));
        JsonObject reg = b.deepCopy();
        reg.addProperty("guestId", r.guestId);
        pushRegistrations.add(reg);
        return Res.json(obj("success", true));
    }

    // ------------------------------------------------------------------ organisation & centres

    static int[] version(String v) {
        String[] parts = (v == null ? "0" : v.replaceAll("[^0-9.]", "")).split("\\.");
        int[] out = new int[3];
        for (int k = 0; k < 3 && k < parts.length; k++) {
            out[k] = parts[k].isEmpty() ? 0 : Integer.parseInt(parts[k]);
        }
        return out;
    }

    static int compareVersions(String a, String b) {
        int[] x = version(a), y = version(b);
        for (int k = 0; k < 3; k++) {
            if (x[k] != y[k]) {
                return Integer.compare(x[k], y[k]);
            }
        }
        return 0;
    }

    Res appUpdate(Req r) {
        String pkg = r.q("packageName");
        String ver = r.q("versionName");
        JsonObject app = null;
        for (JsonObject a : apps) {
            if (s(a, "packageName", "").equals(pkg)) {
                app = a;
            }
        }
        if (app == null) {
            return Res.json(obj("appForceUpdate", false, "appUpdateMessage", "", "latestVersion", null));
        }
        boolean force = compareVersions(ver, s(app, "minimumVersion")) < 0;
        boolean newer = compareVersions(ver, s(app, "latestVersion")) < 0;
        return Res.json(obj("appForceUpdate", force, "appUpdateMessage", newer ? s(app, "updateMessage") : "",
                "latestVersion", s(app, "latestVersion")));
    }

    Res customSettings(Req r) {
        JsonObject cs = o(seed, "customSettings");
        JsonObject cat = o(seed, "catalogSettings");
        JsonArray sections = new JsonArray();
        for (JsonObject sec : list(cs, "sections")) {
            // A section is switched on or off ("enabled"), or carries a text setting ("value": titles, terms).
            sections.add(obj("name", s(sec, "name"), "value", has(sec, "value") ? sec.get("value") : (Object) b(sec, "enabled", false)));
        }
        sections.add(obj("name", "enableQuickBook", "value", b(cat, "enableQuickBook", false)));
        sections.add(obj("name", "enableCenterSelectionUpfront", "value", b(cat, "enableCenterSelectionUpfront", false)));
        sections.add(obj("name", "displayServicePrice", "value", b(cat, "displayServicePrice", true)));
        sections.add(obj("name", "displayServiceDuration", "value", b(cat, "displayServiceDuration", true)));
        sections.add(obj("name", "general", "value", cat));
        sections.add(obj("name", "customAmountGcValidityDays", "value", s(cat, "customAmountGcValidityDays")));
        for (JsonObject t : list(seed, "giftCardTemplates")) {
            if (b(t, "isCustom", false)) {
                sections.add(obj("name", "maxPriceForCustomGc", "value", String.valueOf((int) d(t, "maxAmount", 0))));
            }
        }
        sections.add(obj("name", "aboutUsText", "value", s(org, "aboutUsText")));
        JsonArray images = new JsonArray();
        for (JsonObject img : list(cs, "images")) {
            images.add(obj("name", s(img, "name"), "value", obj("webAccessPath", s(img, "url"))));
        }
        // Both blocks are lists of name/value entries.
        return Res.json(obj("sections", sections, "images", images));
    }

    JsonObject country() {
        return obj("name", "United States", "code", s(org, "country"), "phoneCode", "+1", "id", 1);
    }

    Res organisationCatalog(Req r) {
        String banner = s(org, "announcementBanner", "");
        return Res.json(obj("organization", obj("id", s(org, "id"), "name", s(org, "name"), "code", s(org, "code"),
                "defaultCenterId", s(org, "defaultCenterId"), "defaultGiftCardCenterId", s(org, "defaultGiftCardCenterId"),
                "enableSocialLogin", b(org, "enableSocialLogin", false), "aboutUsText", s(org, "aboutUsText"),
                "guestUniqueness", i(org, "guestUniqueness", 1), "serviceDurationInMinutes", i(org, "serviceDurationInMinutes", 15) > 0,
                "announcementBanner", obj("enabled", !banner.isEmpty(), "title", banner.isEmpty() ? null : s(org, "name"), "body", banner),
                "country", country()), "aboutUsText", s(org, "aboutUsText")));
    }

    Res catalogSettings(Req r) {
        JsonObject cat = o(seed, "catalogSettings");
        JsonObject general = cat.deepCopy();
        String centerId = r.q("centerId");
        if (centerId != null && centers.containsKey(centerId)) {
            general.addProperty("enableSelfPay", b(cat, "enableSelfPay", false) && b(centers.get(centerId), "isSelfPayEnabled", false));
        }
        return Res.json(obj("general", general));
    }

    Res labels(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : o(seed, "labels").entrySet()) {
            out.add(obj("name", e.getKey(), "value", e.getValue().getAsString()));
        }
        return Res.json(obj("labels", Json.arr(out)));
    }

    Res slotSettings(Req r) {
        JsonObject ss = o(seed, "slotSettings");
        int days = i(ss, "bookingWindowDays", 30);
        return Res.json(obj("guestSelectionLookupWeeks", Math.max(1, days / 7), "availableSlotsLookupDelay", 0,
                "enableFutureLookUp", true, "maxLookUpWeeks", Math.max(1, days / 7),
                "slotIntervalMinutes", i(ss, "slotIntervalMinutes", 15), "bookingWindowDays", days));
    }

    Res organizationSettings(Req r) {
        JsonObject cat = o(seed, "catalogSettings");
        return Res.json(obj("enableCenterSelectionUpfront", b(cat, "enableCenterSelectionUpfront", false),
                "enableQuickBook", b(cat, "enableQuickBook", false), "enableSelfCheckin", b(cat, "enableSelfCheckin", false),
                "selfCheckinWindowMinutes", i(cat, "selfCheckinWindowMinutes", 30), "organizationId", s(org, "id"),
                "general", obj("tipsEnabledForOrganisation", b(cat, "tipsEnabledForOrganisation", false)),
                "membershipSettings", obj("enabled", !list(seed, "memberships").isEmpty()),
                "enableAppointmentCancellation", b(cat, "enableAppointmentCancellation", false), "enableCancellationPolicy", b(cat, "enableCancellationPolicy", false),
                "cancellationPolicyText", s(cat, "cancellationPolicyText"), "cancelationLable", s(cat, "cancelationLable"),
                "appointmentLable", s(o(seed, "labels"), "appointment")));
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    String hoursText(JsonObject hours) {
        StringBuilder sb = new StringBuilder();
        for (DayOfWeek day : DayOfWeek.values()) {
            JsonElement h = hours == null ? null : hours.get(day.name());
            if (h != null && h.isJsonArray()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(day.name(), 0, 3).append(' ').append(h.getAsJsonArray().get(0).getAsString())
                        .append('-').append(h.getAsJsonArray().get(1).getAsString());
            }
        }
        return sb.toString();
    }

    JsonObject centerJson(JsonObject c, Double distance) {
        JsonObject addr = o(c, "addressInfo");
        return obj("id", s(c, "id"), "name", s(c, "name"), "displayName", s(c, "name"), "code", s(c, "code"),
                "location", obj("lattitude", d(c, "latitude", 0), "longitude", d(c, "longitude", 0), "timeZone", obj("id", s(c, "timeZoneId"), "name", s(c, "timeZone"))),
                "addressInfo", obj("address1", s(addr, "address1"), "address2", s(addr, "address2"), "city", s(addr, "city"), "zipCode", s(addr, "zipCode")),
                "state", obj("name", s(addr, "state")), "country", country(), "zone", obj("name", s(c, "zone")),
                "contactInfo", obj("phone1", phoneJson(o(c, "phone1")), "email", s(c, "email")),
                "additionalInfo", obj("autoPayEnabledAtCenter", b(c, "isAutoPayEnabled", false), "canBook", !servicesAt(s(c, "id"), null, null).isEmpty()),
                "catalogSettings", obj("giftcardSaleEnabled", true, "giftCardSaleCenterId", s(org, "defaultGiftCardCenterId")),
                "workingHours", hoursText(o(c, "workingHours")), "distance", distance == null ? 0 : round2(distance),
                "enableParallelServicesCenter", true, "queueEnabled", b(c, "queueEnabled", false));
    }

    /** Which of the wanted services the centre offers (the centre list greys out a centre that lacks some). */
    JsonObject withServices(JsonObject json, JsonObject c, List<String> serviceIds) {
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        for (String sid : serviceIds) {
            JsonObject svc = services.get(sid);
            if (svc != null && strings(svc, "centers").contains(s(c, "id"))) {
                available.add(sid);
            } else if (svc != null) {
                unavailable.add(s(svc, "name"));
            }
        }
        JsonObject info = json.getAsJsonObject("additionalInfo");
        info.addProperty("servicesAvailable", unavailable.size() == 0);
        info.add("availableServices", available);
        info.add("unavailableServices", unavailable);
        return json;
    }

    static JsonObject phoneJson(JsonObject p) {
        return p == null ? null : obj("countryId", s(p, "countryId"), "number", s(p, "number"), "displayNumber", s(p, "number"));
    }

    Res centerList(Req r) {
        String lat = r.q("latitude"), lng = r.q("longitude"), city = r.q("city");
        List<String> serviceIds = strings(obj("v", r.q("serviceIds")), "v");
        List<String> requested = strings(obj("v", r.q("centerIds")), "v");
        int page = Math.max(1, parseInt(r.q("pageNumber"), 1));
        int size = Math.max(1, parseInt(r.q("pageSize"), 20));
        boolean haveGeo = lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty();
        List<JsonObject> matched = new ArrayList<>();
        Map<JsonObject, Double> dist = new HashMap<>();
        for (JsonObject c : centers.values()) {
            if (city != null && !city.isEmpty() && !city.equalsIgnoreCase(s(c, "city"))) {
                continue;
            }
            boolean offersAll = true;
            for (String sid : serviceIds) {
                JsonObject svc = services.get(sid);
                offersAll &= svc != null && strings(svc, "centers").contains(s(c, "id"));
            }
            if (!offersAll) {
                continue;
            }
            if (haveGeo) {
                dist.put(c, distanceKm(Double.parseDouble(lat), Double.parseDouble(lng), d(c, "latitude", 0), d(c, "longitude", 0)));
            }
            matched.add(c);
        }
        if (haveGeo) {
            matched.sort(Comparator.comparingDouble(dist::get));
        } else if ("name".equalsIgnoreCase(r.q("orderType"))) {
            matched.sort(Comparator.comparing(c -> s(c, "name")));
        }
        List<JsonObject> pageItems = new ArrayList<>();
        for (int k = (page - 1) * size; k < matched.size() && k < page * size; k++) {
            pageItems.add(withServices(centerJson(matched.get(k), dist.get(matched.get(k))), matched.get(k), serviceIds));
        }
        List<JsonObject> req = new ArrayList<>();
        for (String id : requested) {
            if (centers.containsKey(id)) {
                req.add(withServices(centerJson(centers.get(id), dist.get(centers.get(id))), centers.get(id), serviceIds));
            }
        }
        if (req.isEmpty() && !pageItems.isEmpty()) {
            req.add(pageItems.get(0));
        }
        return Res.json(obj("centers", Json.arr(pageItems), "requestedCenters", Json.arr(req),
                "pageInfo", obj("total", matched.size(), "page", page, "size", size)));
    }

    static int parseInt(String v, int def) {
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    JsonObject centerSettingsJson(JsonObject c) {
        JsonObject fee = o(c, "environmentalFee");
        return obj("cancellationPolicy", s(c, "cancellationPolicy"), "autoPayEnabledAtCenter", b(c, "isAutoPayEnabled", false),
                "environmentalFee", obj("name", s(fee, "name"), "amount", d(fee, "amount", 0)),
                "customSignInFormEnabled", s(c, "customSignInFormEnabled", "0"), "taxRate", d(c, "taxRate", 0),
                "cancellationFeeDuration", i(c, "cancellationFeeDuration", 0), "cancellationFeePercent", d(c, "cancellationFeePercent", 0),
                "isSelfCheckinEnabled", b(c, "isSelfCheckinEnabled", false), "isSelfPayEnabled", b(c, "isSelfPayEnabled", false),
                "queueEnabled", b(c, "queueEnabled", false), "timeZone", s(c, "timeZone"));
    }

    Res centerSettings(Req r) {
        JsonObject c = centers.get(r.p("centerId"));
        if (c == null) {
            return fail(404, "Center " + r.p("centerId") + " not found");
        }
        return Res.json(obj("settings", centerSettingsJson(c), "error", null));
    }

    Res reviewSettings(Req r) {
        center(r.p("centerId"));
        return Res.json(o(seed, "reviewSettings"));
    }

    // ------------------------------------------------------------------ catalog & therapists

    JsonObject priceJson(double sales) {
        return obj("sales", round2(sales), "final", round2(sales), "discountedPrice", round2(sales), "tax", 0.0, "tip", 0.0, "discount", 0.0);
    }

    boolean isMember(String guestId) {
        if (guestId == null) {
            return false;
        }
        String today = LocalDate.now().toString();
        for (JsonObject m : guestMemberships) {
            if (guestId.equals(s(m, "guestId")) && s(m, "endDate", "").compareTo(today) >= 0) {
                return true;
            }
        }
        return false;
    }

    double priceFor(JsonObject svc, String guestId) {
        return isMember(guestId) ? d(svc, "memberPrice", d(svc, "price", 0)) : d(svc, "price", 0);
    }

    JsonObject serviceJson(JsonObject svc, String guestId) {
        List<JsonObject> addOns = new ArrayList<>();
        for (String a : strings(svc, "addOns")) {
            JsonObject add = services.get(a);
            if (add != null) {
                addOns.add(obj("id", a, "name", s(add, "name"), "duration", i(add, "durationMinutes", 0),
                        "price", priceJson(priceFor(add, guestId)), "includesTax", false,
                        "mandatory", strings(svc, "mandatoryAddOns").contains(a)));
            }
        }
        List<JsonObject> variants = new ArrayList<>();
        for (JsonObject v : list(svc, "variants")) {
            JsonObject full = services.get(s(v, "id"));
            variants.add(obj("id", s(v, "id"), "name", s(v, "name"), "duration", i(v, "durationMinutes", 0),
                    "price", priceJson(priceFor(full, guestId)), "isVariant", true, "showPrice", true, "description", s(svc, "description")));
        }
        return obj("id", s(svc, "id"), "name", s(svc, "name"), "displayName", s(svc, "name"), "code", s(svc, "code"),
                "categoryId", s(svc, "categoryId"), "description", s(svc, "description"), "duration", i(svc, "durationMinutes", 0),
                "price", priceJson(priceFor(svc, guestId)), "hasVariant", !variants.isEmpty(), "variant", b(svc, "isVariant", false),
                "isVariant", b(svc, "isVariant", false), "parentId", s(svc, "parentId"), "isAddon", b(svc, "isAddon", false),
                "showPrice", true, "addOns", Json.arr(addOns), "hasAddOns", !addOns.isEmpty(), "variants", Json.arr(variants),
                "finishingServiceIDs", new JsonArray(), "hasFinishingService", false, "parallelGroupFKs", new JsonArray(),
                "prerequisites", new JsonArray(), "prerequisiteType", 0, "catalogServiceFrequency", 0);
    }

    List<JsonObject> servicesAt(String centerId, String categoryId, String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject svc : list(seed, "services")) {
            if (!strings(svc, "centers").contains(centerId) || b(svc, "isAddon", false)) {
                continue;
            }
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(s(svc, "categoryId"))) {
                continue;
            }
            if (search != null && !search.isEmpty() && !s(svc, "name").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                continue;
            }
            out.add(svc);
        }
        return out;
    }

    Res catalog(Req r) {
        JsonObject c = center(r.p("centerId"));
        String only = r.q("categoryId");
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject cat : categories) {
            if (only != null && !only.isEmpty() && !only.equals(s(cat, "id"))) {
                continue;
            }
            List<JsonObject> svcs = new ArrayList<>();
            for (JsonObject svc : servicesAt(s(c, "id"), s(cat, "id"), null)) {
                svcs.add(serviceJson(svc, r.guestId));
            }
            if (!svcs.isEmpty()) {
                cats.add(obj("id", s(cat, "id"), "name", s(cat, "name"), "description", s(cat, "description"),
                        "sortOrder", i(cat, "sortOrder", 0), "imageUrl", new JsonObject(), "services", Json.arr(svcs)));
            }
        }
        return Res.json(obj("categories", Json.arr(cats)));
    }

    Res centerServices(Req r) {
        JsonObject c = center(r.p("centerId"));
        List<JsonObject> svcs = new ArrayList<>();
        for (JsonObject svc : servicesAt(s(c, "id"), r.q("categoryId"), r.q("search"))) {
            svcs.add(serviceJson(svc, r.guestId));
        }
        return Res.json(obj("services", Json.arr(svcs)));
    }

    Res serviceDetails(Req r) {
        JsonObject svc = services.get(r.p("serviceId"));
        if (svc == null) {
            return Res.json(obj("service", null, "error", obj("statusCode", 404, "message", "Service not found")));
        }
        String centerId = r.q("centerId");
        if (centerId != null && !centerId.isEmpty() && !strings(svc, "centers").contains(centerId)) {
            return Res.json(obj("service", null, "error", obj("statusCode", 404, "message", "This service is not offered at this center")));
        }
        JsonObject json = serviceJson(svc, r.guestId);
        String therapistId = r.q("therapistId");
        if (therapistId != null && !therapistId.isEmpty()) {
            JsonObject t = therapists.get(therapistId);
            json.addProperty("therapistCanPerform", t != null && strings(t, "services").contains(s(svc, "id")));
        }
        return Res.json(obj("service", json, "error", null));
    }

    JsonObject therapistJson(JsonObject t) {
        return obj("id", s(t, "id"), "name", s(t, "firstName") + " " + s(t, "lastName"), "displayName", s(t, "displayName"),
                "firstName", s(t, "firstName"), "lastName", s(t, "lastName"), "fullName", s(t, "firstName") + " " + s(t, "lastName"),
                "gender", i(t, "gender", 0), "centerId", s(t, "centerId"));
    }

    List<JsonObject> qualifiedTherapists(String centerId, String serviceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : therapists.values()) {
            if (centerId.equals(s(t, "centerId")) && (serviceId == null || strings(t, "services").contains(serviceId))) {
                out.add(t);
            }
        }
        return out;
    }

    Res centerTherapists(Req r) {
        JsonObject c = center(r.p("centerId"));
        List<String> ids = strings(obj("v", r.q("serviceIds")), "v");
        List<JsonObject> out = new ArrayList<>();
        boolean male = false, female = false;
        for (JsonObject t : qualifiedTherapists(s(c, "id"), null)) {
            if (!strings(t, "services").containsAll(ids)) {
                continue;
            }
            out.add(therapistJson(t));
            male |= i(t, "gender", 0) == 1;
            female |= i(t, "gender", 0) == 2;
        }
        return Res.json(obj("therapists", Json.arr(out), "hasMaleTherapists", male, "hasFemaleTherapists", female));
    }

    /** Quick book: the guest's most recent visits at this centre, offered again. */
    Res quickBook(Req r) {
        JsonObject c = center(r.p("centerId"));
        List<JsonObject> past = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            if (r.guestId.equals(s(g, "guestId")) && s(c, "id").equals(s(g, "centerId")) && i(g, "status", ST_NEW) != ST_CANCELLED) {
                past.add(g);
            }
        }
        past.sort((a, b) -> s(b, "startTime").compareTo(s(a, "startTime")));
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject g : past) {
            List<JsonObject> svcs = new ArrayList<>();
            StringBuilder key = new StringBuilder();
            for (JsonObject item : list(g, "items")) {
                JsonObject svc = services.get(s(item, "serviceId"));
                JsonObject t = therapists.get(s(item, "therapistId"));
                key.append(s(item, "serviceId")).append('/');
                JsonObject row = obj("id", s(svc, "id"), "name", s(svc, "name"), "isAddon", b(svc, "isAddon", false),
                        "hasVariant", !list(svc, "variants").isEmpty(), "parentId", s(svc, "parentId"),
                        "appointmentId", s(item, "appointmentId"), "requestedTherapistGender", 0,
                        "selectedTherapist", t == null ? null : therapistJson(t), "selectedAddons", new JsonArray(), "hasAddons", false);
                if (b(svc, "isAddon", false) && !svcs.isEmpty()) {
                    addUnder(svcs.get(svcs.size() - 1), row);
                } else {
                    svcs.add(row);
                }
            }
            if (seen.add(key.toString()) && out.size() < 3) {
                out.add(obj("centerId", s(c, "id"), "centerName", s(c, "name"), "invoiceId", s(g, "invoiceId"),
                        "enableParallelServicesCenter", true, "services", Json.arr(svcs)));
            }
        }
        return Res.json(obj("qbAppointments", Json.arr(out)));
    }

    /** An add-on goes with the service it was booked after (a slot request lists a service's add-ons after it). */
    static void addUnder(JsonObject service, JsonObject addOn) {
        service.getAsJsonArray("selectedAddons").add(addOn);
        service.addProperty("hasAddons", true);
    }

    // ------------------------------------------------------------------ slots

    /** One requested service inside a slot booking. */
    static class Want {
        String guestId;
        JsonObject service;
        String therapistId;
        int gender;
    }

    List<List<Want>> wantedPerGuest(JsonObject req, String fallbackGuest) {
        List<List<Want>> out = new ArrayList<>();
        for (JsonObject sb : list(req, "slotBookings")) {
            List<Want> wants = new ArrayList<>();
            for (JsonObject as : list(sb, "services")) {
                JsonObject svcRef = o(as, "service");
                String sid = svcRef != null ? s(svcRef, "id") : s(as, "serviceId", s(as, "id"));
                JsonObject svc = services.get(sid);
                if (svc == null) {
                    throw new ApiError(400, 400, "Unknown service " + sid);
                }
                Want w = new Want();
                w.guestId = s(sb, "guestId", fallbackGuest);
                w.service = svc;
                JsonObject th = o(as, "requestedTherapist");
                w.therapistId = th != null ? s(th, "id") : s(as, "therapistId");
                if (w.therapistId != null && (w.therapistId.isEmpty() || "0".equals(w.therapistId) || "-1".equals(w.therapistId))) {
                    w.therapistId = null;
                }
                w.gender = i(as, "requestedTherapistGender", 0);
                wants.add(w);
            }
            if (!wants.isEmpty()) {
                out.add(wants);
            }
        }
        if (out.isEmpty()) {
            throw new ApiError(400, 400, "slotBookings with at least one service are required");
        }
        return out;
    }

    static LocalTime[] hoursOn(JsonObject hours, DayOfWeek day) {
        JsonElement h = hours == null ? null : hours.get(day.name());
        if (h == null || !h.isJsonArray()) {
            return null;
        }
        return new LocalTime[]{LocalTime.parse(h.getAsJsonArray().get(0).getAsString()), LocalTime.parse(h.getAsJsonArray().get(1).getAsString())};
    }

    /** Whether the therapist works all of [start,end) and has no other booking in it. */
    boolean therapistFree(JsonObject t, LocalDateTime start, LocalDateTime end, String ignoreGroupId, List<String[]> tentative) {
        LocalTime[] h = hoursOn(o(t, "workingHours"), start.getDayOfWeek());
        if (h == null || start.toLocalTime().isBefore(h[0]) || end.toLocalTime().isAfter(h[1]) || !end.toLocalDate().equals(start.toLocalDate())) {
            return false;
        }
        for (JsonObject g : groups.values()) {
            if (i(g, "status", ST_NEW) == ST_CANCELLED || s(g, "appointmentGroupId").equals(ignoreGroupId) || BookingRoutes.holdExpired(this, g)) {
                continue;
            }
            for (JsonObject item : list(g, "items")) {
                if (s(t, "id").equals(s(item, "therapistId"))
                        && LocalDateTime.parse(s(item, "start")).isBefore(end) && LocalDateTime.parse(s(item, "end")).isAfter(start)) {
                    return false;
                }
            }
        }
        for (String[] tent : tentative) {
            if (tent[0].equals(s(t, "id")) && LocalDateTime.parse(tent[1]).isBefore(end) && LocalDateTime.parse(tent[2]).isAfter(start)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries to place every guest's services from the start time: a guest's services run one after the
     * other, guests run side by side; each service needs a qualified, working, unbooked therapist.
     * Returns the assignments [therapistId, start, end, serviceId, guestId] or null.
     */
    List<String[]> assign(JsonObject c, LocalDateTime start, List<List<Want>> perGuest, String ignoreGroupId) {
        List<String[]> placed = new ArrayList<>();
        LocalTime[] open = hoursOn(o(c, "workingHours"), start.getDayOfWeek());
        if (open == null) {
            return null;
        }
        for (List<Want> wants : perGuest) {
            LocalDateTime t0 = start;
            for (Want w : wants) {
                LocalDateTime t1 = t0.plusMinutes(i(w.service, "durationMinutes", 30));
                if (t0.toLocalTime().isBefore(open[0]) || t1.toLocalTime().isAfter(open[1]) || !t1.toLocalDate().equals(start.toLocalDate())) {
                    return null;
                }
                if (!strings(w.service, "centers").contains(s(c, "id"))) {
                    return null;
                }
                JsonObject chosen = null;
                for (JsonObject t : qualifiedTherapists(s(c, "id"), s(w.service, "id"))) {
                    if (w.therapistId != null && !w.therapistId.equals(s(t, "id"))) {
                        continue;
                    }
                    if (w.gender > 0 && w.therapistId == null && i(t, "gender", 0) != w.gender) {
                        continue;
                    }
                    if (therapistFree(t, t0, t1, ignoreGroupId, placed)) {
                        chosen = t;
                        break;
                    }
                }
                if (chosen == null) {
                    return null;
                }
                // last: the therapist asked for, as bookings answer it (0 specific, 1 any, 2 female, 3 male)
                placed.add(new String[]{s(chosen, "id"), fmt(t0), fmt(t1), s(w.service, "id"), w.guestId,
                        w.therapistId != null ? "0" : w.gender == 1 ? "3" : w.gender == 2 ? "2" : "1"});
                t0 = t1;
            }
        }
        return placed;
    }

    List<LocalDateTime> openSlotsOn(JsonObject c, LocalDate day, List<List<Want>> perGuest, String ignoreGroupId) {
        List<LocalDateTime> out = new ArrayList<>();
        LocalTime[] open = hoursOn(o(c, "workingHours"), day.getDayOfWeek());
        if (open == null) {
            return out;
        }
        JsonObject ss = o(seed, "slotSettings");
        int step = i(ss, "slotIntervalMinutes", 15);
        LocalDateTime earliest = now(c).plusMinutes(i(ss, "minimumLeadMinutes", 0));
        for (LocalDateTime t = day.atTime(open[0]); t.toLocalTime().isBefore(open[1]) && t.toLocalDate().equals(day); t = t.plusMinutes(step)) {
            if (t.isBefore(earliest)) {
                continue;
            }
            if (assign(c, t, perGuest, ignoreGroupId) != null) {
                out.add(t);
            }
        }
        return out;
    }

    Res availableSlots(Req r) {
        JsonObject b = r.json();
        JsonObject c = center(s(b, "centerId"));
        LocalDateTime day = parseTime(s(b, "centerDate", s(b, "startDateForSlots")), null);
        LocalDate date = day == null ? now(c).toLocalDate() : day.toLocalDate();
        List<List<Want>> perGuest = wantedPerGuest(b, r.guestId);
        int window = i(o(seed, "slotSettings"), "bookingWindowDays", 30);
        if (date.isAfter(now(c).toLocalDate().plusDays(window))) {
            return Res.json(obj("openSlots", new JsonArray(), "futureDays", new JsonArray(),
                    "error", obj("statusCode", 400, "message", "Bookings open " + window + " days ahead")));
        }
        List<JsonObject> slots = new ArrayList<>();
        int wanted = i(b, "requiredSlotsCount", 0);
        // a required count asks for the first that many open slots from the day on, over the following days too
        for (LocalDate d = date; (d.equals(date) || slots.size() < wanted) && !d.isAfter(now(c).toLocalDate().plusDays(window)); d = d.plusDays(1)) {
            for (LocalDateTime t : openSlotsOn(c, d, perGuest, s(b, "appointmentGroupId"))) {
                if (wanted > 0 && slots.size() >= wanted) {
                    break;
                }
                slots.add(obj("time", fmt(t), "viewType", 0));
            }
        }
        List<JsonObject> future = new ArrayList<>();
        if (b(b, "checkFutureAvailiblity", false)) {
            for (int k = 1; k <= 7; k++) {
                LocalDate dd = date.plusDays(k);
                future.add(obj("day", fmt(dd.atStartOfDay()), "available", !openSlotsOn(c, dd, perGuest, null).isEmpty()));
            }
        }
        return Res.json(obj("openSlots", Json.arr(slots), "futureDays", Json.arr(future), "error", null));
    }

    // ------------------------------------------------------------------ booking & appointments

    JsonObject newInvoice(String centerId, String guestId, String groupId) {
        JsonObject inv = obj("id", nextId("inv"), "invoiceNumber", "INV-" + nextInt(), "centerId", centerId, "guestId", guestId,
                "appointmentGroupId", groupId, "status", "Open", "lines", new JsonArray(), "payments", new JsonArray(),
                "redemptions", new JsonArray(), "tip", 0.0, "discountPercent", 0.0, "campaign", null,
                "saleDate", fmt(now(centers.get(centerId))));
        invoices.put(s(inv, "id"), inv);
        return inv;
    }

    void addLine(JsonObject inv, String kind, String refId, String name, double amount, boolean taxable, JsonObject extra) {
        JsonObject line = obj("kind", kind, "refId", refId, "name", name, "amount", round2(amount), "taxable", taxable);
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                line.add(e.getKey(), e.getValue());
            }
        }
        inv.getAsJsonArray("lines").add(line);
    }

    Res reserveSlot(Req r) {
        JsonObject b = r.json();
        JsonObject g = guest(r);
        JsonObject c = center(s(b, "centerId"));
        LocalDateTime start = parseTime(s(b, "centerTime", s(b, "slotTime")), now(c).toLocalDate());
        if (start == null) {
            return Res.json(obj("isReserved", false, "error", obj("statusCode", 400, "message", "centerTime is required")));
        }
        List<List<Want>> perGuest = wantedPerGuest(b, s(g, "id"));
        String existing = s(b, "appointmentGroupId", s(b, "reservationId"));
        JsonObject group = existing == null ? null : groups.get(existing);
        if (group != null && !s(g, "id").equals(s(group, "guestId"))) {
            group = null;
        }
        if (start.isBefore(now(c))) {
            return Res.json(obj("isReserved", false, "error", obj("statusCode", 409, "message", "That time has passed")));
        }
        List<String[]> placed = assign(c, start, perGuest, group == null ? null : s(group, "appointmentGroupId"));
        if (placed == null) {
            return Res.json(obj("isReserved", false, "error", obj("statusCode", 409, "message", "That slot is no longer available")));
        }
        if (group == null) {
            String gid = nextId("apg");
            JsonObject inv = newInvoice(s(c, "id"), s(g, "id"), gid);
            group = obj("appointmentGroupId", gid, "guestId", s(g, "id"), "centerId", s(c, "id"), "status", ST_NEW,
                    "invoiceId", s(inv, "id"), "isConfirmed", false, "bookingSource", s(b, "bookingSource", "mobile"),
                    "kioskMode", b(b, "kioskMode", false), "createdAt", fmt(now(c)));
            groups.put(gid, group);
        }
        fillGroup(group, placed, start);
        int hold = i(o(seed, "slotSettings"), "reservationHoldMinutes", 10);
        JsonArray bookings = new JsonArray();
        int k = 0;
        for (JsonObject sb : list(b, "slotBookings")) {
            // each service at the time it was placed (placed follows the slot bookings' services),
            // as the catalogue has it
            for (JsonObject as : list(sb, "services")) {
                String[] p = placed.get(k++);
                JsonObject svc = services.get(p[3]);
                as.add("service", obj("id", s(svc, "id"), "name", s(svc, "name"), "duration", i(svc, "durationMinutes", 0)));
                as.addProperty("startTimeInCenter", p[1]);
            }
            bookings.add(sb);
        }
        return Res.json(obj("isReserved", true, "reservationId", s(group, "appointmentGroupId"), "bookingId", s(group, "appointmentGroupId"),
                "invoiceId", s(group, "invoiceId"), "blockingTime", hold, "slotBookings", bookings, "error", null));
    }

    /** Puts the placed services on the group and rebuilds its invoice lines. */
    void fillGroup(JsonObject group, List<String[]> placed, LocalDateTime start) {
        JsonArray items = new JsonArray();
        JsonObject inv = invoices.get(s(group, "invoiceId"));
        inv.add("lines", new JsonArray());
        for (String[] p : placed) {
            JsonObject svc = services.get(p[3]);
            String apptId = nextId("apt");
            items.add(obj("appointmentId", apptId, "serviceId", p[3], "therapistId", p[0], "start", p[1], "end", p[2], "guestId", p[4]));
            addLine(inv, "service", p[3], s(svc, "name"), priceFor(svc, p[4]), true, obj("appointmentId", apptId, "therapistId", p[0], "start", p[1], "requestedTherapistGender", Integer.parseInt(p[5])));
        }
        group.add("items", items);
        group.addProperty("startTime", fmt(start));
        inv.addProperty("saleDate", fmt(start));
    }

    Res confirmBooking(Req r) {
        JsonObject b = r.json();
        JsonObject group = groups.get(s(b, "reservationId"));
        if (group == null || !r.guestId.equals(s(group, "guestId")) || i(group, "status", ST_NEW) == ST_CANCELLED) {
            return Res.json(obj("isConfirmed", false, "confirmedBookings", new JsonArray(),
                    "error", obj("statusCode", 404, "message", "Reservation not found")));
        }
        group.addProperty("isConfirmed", true);
        return Res.json(obj("isConfirmed", true, "confirmedBookings",
                Json.arr(java.util.Collections.singletonList(obj("appointmentGroupId", s(group, "appointmentGroupId"), "invoiceId", s(group, "invoiceId"))))));
    }

    JsonObject centerDetails(JsonObject c) {
        return obj("id", s(c, "id"), "name", s(c, "name"), "phone1", phoneJson(o(c, "phone1")),
                "isSelfCheckinEnabled", b(c, "isSelfCheckinEnabled", false), "isSelfPayEnabled", b(c, "isSelfPayEnabled", false),
                "isAutoPayEnabled", b(c, "isAutoPayEnabled", false), "cancellationFeeDuration", i(c, "cancellationFeeDuration", 0),
                "latitude", d(c, "latitude", 0), "longitude", d(c, "longitude", 0), "selfCheckinRadius", d(c, "selfCheckinRadius", 0),
                "addressInfo", o(c, "addressInfo"), "feedbackLink", "https://reviews.example/" + s(c, "id"));
    }

    boolean groupIsPast(JsonObject g) {
        int st = i(g, "status", ST_NEW);
        if (st == ST_CANCELLED || st == ST_CLOSED) {
            return true;
        }
        JsonObject c = centers.get(s(g, "centerId"));
        return LocalDateTime.parse(lastEnd(g)).isBefore(now(c));
    }

    String lastEnd(JsonObject g) {
        String end = s(g, "startTime");
        for (JsonObject item : list(g, "items")) {
            if (s(item, "end").compareTo(end) > 0) {
                end = s(item, "end");
            }
        }
        return end;
    }

    JsonObject groupJson(JsonObject g) {
        JsonObject c = centers.get(s(g, "centerId"));
        JsonObject inv = invoices.get(s(g, "invoiceId"));
        JsonObject guest = guests.get(s(g, "guestId"));
        boolean feedbackGiven = feedback.containsKey(s(g, "appointmentGroupId"));
        boolean feedbackExpired = LocalDateTime.parse(lastEnd(g)).plusDays(7).isBefore(now(c));
        List<JsonObject> details = new ArrayList<>();
        Set<String> guestIds = new HashSet<>();
        JsonObject mainService = null;
        for (JsonObject item : list(g, "items")) {
            JsonObject svc = services.get(s(item, "serviceId"));
            JsonObject t = therapists.get(s(item, "therapistId"));
            guestIds.add(s(item, "guestId"));
            JsonObject parent = s(svc, "parentId") == null ? null : services.get(s(svc, "parentId"));
            JsonObject serviceDetails = obj("id", s(svc, "id"), "name", s(svc, "name"), "catalogName", parent == null ? s(svc, "name") : s(parent, "name"),
                    "isAddon", b(svc, "isAddon", false), "isVariant", b(svc, "isVariant", false), "hasVariant", !list(svc, "variants").isEmpty(),
                    "parentId", s(svc, "parentId"), "appointmentId", s(item, "appointmentId"), "showInCatalog", true,
                    "tipsEnabled", true, "progress", i(g, "status", ST_NEW), "selectedAddons", new JsonArray(),
                    "time", (int) ChronoUnit.MINUTES.between(LocalDateTime.parse(s(item, "start")), LocalDateTime.parse(s(item, "end"))));
            details.add(obj("id", s(item, "appointmentId"), "startTime", s(item, "start"), "endTime", s(item, "end"),
                    "serviceDetails", serviceDetails,
                    "therapistDetails", t == null ? null : therapistJson(t), "requestedTherapistGender", 0,
                    // the app's InvoiceStatus: a paid invoice is CLOSED (2), an open one 1
                    "invoiceDetails", obj("id", s(g, "invoiceId"), "invoiceStatus", "Paid".equals(s(inv, "status")) ? 2 : 1),
                    "isFeedbackSubmitted", feedbackGiven, "isFeedbackExpired", feedbackExpired, "status", i(g, "status", ST_NEW)));
            if (!b(svc, "isAddon", false)) {
                mainService = serviceDetails;
            } else if (mainService != null) {
                addUnder(mainService, serviceDetails);
            }
        }
        return obj("appointmentGroupId", s(g, "appointmentGroupId"), "centerDetails", centerDetails(c),
                "appointmentDetails", Json.arr(details), "noOfGuests", String.valueOf(Math.max(1, guestIds.size())),
                "guestDetails", guest == null ? null : guestSummary(guest), "status", i(g, "status", ST_NEW),
                "startTime", s(g, "startTime"), "isConfirmed", b(g, "isConfirmed", false), "invoiceId", s(g, "invoiceId"),
                "isFeedbackSubmitted", feedbackGiven, "isFeedbackExpired", feedbackExpired,
                "tipPaidThroughAutopay", b(g, "tipPaidThroughAutopay", false), "depositAmount", 0.0,
                "invoiceClosedTimeInCenter", s(g, "closedAt"), "invTransactionStatusForAutoPay", i(g, "autoPayStatus", -1));
    }

    Res appointments(Req r) {
        int type = parseInt(r.q("type"), ALL);
        String groupId = r.q("appointmentGroupId");
        String guestId = r.q("guestId");
        if (guestId != null && !guestId.isEmpty() && !guestId.equals(r.guestId)) {
            throw new ApiError(403, 403, "Not allowed for another guest");
        }
        int offset = Math.max(0, parseInt(r.q("offset"), 0));
        int count = parseInt(r.q("count"), 20);
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            if (!r.guestId.equals(s(g, "guestId"))) {
                continue;
            }
            if (groupId != null && !groupId.isEmpty() && !groupId.equals(s(g, "appointmentGroupId")) && !groupId.equals(s(g, "invoiceId"))
                    && !hasAppointment(g, groupId)) {
                continue;
            }
            boolean past = groupIsPast(g);
            if ((type == UPCOMING && past) || (type == PAST && !past)) {
                continue;
            }
            picked.add(g);
        }
        Comparator<JsonObject> byStart = Comparator.comparing(g -> s(g, "startTime"));
        picked.sort(type == UPCOMING ? byStart : byStart.reversed());
        List<JsonObject> out = new ArrayList<>();
        for (int k = offset; k < picked.size() && (count <= 0 || out.size() < count); k++) {
            out.add(groupJson(picked.get(k)));
        }
        return Res.json(obj("appointmentGroups", Json.arr(out), "total", picked.size(), "error", null));
    }

    static boolean hasAppointment(JsonObject g, String appointmentId) {
        for (JsonObject item : list(g, "items")) {
            if (appointmentId.equals(s(item, "appointmentId"))) {
                return true;
            }
        }
        return false;
    }

    /** A group by its id, one of its appointment ids or its invoice id; only the caller's own. */
    JsonObject ownGroup(Req r, String id) {
        for (JsonObject g : groups.values()) {
            if (id.equals(s(g, "appointmentGroupId")) || id.equals(s(g, "invoiceId")) || hasAppointment(g, id)) {
                if (!r.guestId.equals(s(g, "guestId"))) {
                    throw new ApiError(403, 403, "Not your appointment");
                }
                return g;
            }
        }
        throw notFound("Appointment " + id);
    }

    static int statusValue(String v) {
        if (v == null) {
            return -1;
        }
        switch (v.trim().toUpperCase(Locale.ROOT)) {
            case "CHECKIN": return ST_CHECKIN;
            case "NEW": return ST_NEW;
            case "CLOSED": return ST_CLOSED;
            case "SELF_PAY": return 3;
            case "CANCELLED": return ST_CANCELLED;
            case "STARTED": return ST_STARTED;
            default: return parseInt(v, -1);
        }
    }

    Res updateAppointmentStatus(Req r) {
        JsonObject g = ownGroup(r, r.p("groupId"));
        JsonObject c = centers.get(s(g, "centerId"));
        int target = statusValue(s(r.json(), "status"));
        int current = i(g, "status", ST_NEW);
        if (current == ST_CANCELLED || current == ST_CLOSED) {
            return Res.json(obj("isAppointmentStatusSet", false, "status", current,
                    "error", obj("statusCode", 409, "message", "This appointment is already " + (current == ST_CANCELLED ? "cancelled" : "closed"))));
        }
        if (target == ST_CHECKIN) {
            LocalDateTime start = LocalDateTime.parse(s(g, "startTime"));
            int window = i(o(seed, "catalogSettings"), "selfCheckinWindowMinutes", 30);
            if (!b(c, "isSelfCheckinEnabled", false)) {
                return Res.json(obj("isAppointmentStatusSet", false, "status", current, "error", obj("statusCode", 403, "message", "Self check-in is off at this center")));
            }
            if (now(c).isBefore(start.minusMinutes(window)) || now(c).isAfter(LocalDateTime.parse(lastEnd(g)))) {
                return Res.json(obj("isAppointmentStatusSet", false, "status", current,
                        "error", obj("statusCode", 409, "message", "Check-in opens " + window + " minutes before the appointment")));
            }
            g.addProperty("checkedInAt", fmt(now(c)));
        } else if (target == ST_NEW) {
            g.remove("checkedInAt");
        } else if (target == ST_CANCELLED) {
            return cancelGroup(g, 0, "status change", false);
        } else if (target < 0) {
            return Res.json(obj("isAppointmentStatusSet", false, "status", current, "error", obj("statusCode", 400, "message", "Unknown status")));
        }
        g.addProperty("status", target);
        return Res.json(obj("isAppointmentStatusSet", true, "status", target, "error", null));
    }

    Res cancelGroup(JsonObject g, int reasonId, String comments, boolean wholeGroupInvoice) {
        JsonObject c = centers.get(s(g, "centerId"));
        int st = i(g, "status", ST_NEW);
        if (st == ST_CANCELLED) {
            return Res.json(obj("status", ST_CANCELLED, "error", obj("statusCode", 409, "message", "Already cancelled")));
        }
        if (st == ST_CLOSED || LocalDateTime.parse(s(g, "startTime")).isBefore(now(c))) {
            return Res.json(obj("status", st, "error", obj("statusCode", 409, "message", "A past appointment cannot be cancelled")));
        }
        JsonObject inv = invoices.get(s(g, "invoiceId"));
        double fee = 0;
        long hoursAhead = ChronoUnit.HOURS.between(now(c), LocalDateTime.parse(s(g, "startTime")));
        if (hoursAhead < i(c, "cancellationFeeDuration", 0)) {
            fee = round2(subtotal(inv) * d(c, "cancellationFeePercent", 0) / 100.0);
        }
        g.addProperty("status", ST_CANCELLED);
        g.addProperty("cancelReasonId", reasonId);
        g.addProperty("cancelComments", comments);
        inv.add("lines", new JsonArray());
        if (fee > 0) {
            addLine(inv, "fee", s(g, "appointmentGroupId"), "Late cancellation fee", fee, false, null);
            inv.addProperty("status", "Open");
        } else {
            inv.addProperty("status", "Cancelled");
        }
        authorizations.removeIf(a -> s(g, "invoiceId").equals(s(a, "invoiceId")));
        return Res.json(obj("status", ST_CANCELLED, "cancellationFee", fee, "error", null));
    }

    Res cancelAppointment(Req r) {
        JsonObject g = ownGroup(r, r.p("groupId"));
        JsonObject b = r.json();
        return cancelGroup(g, i(b, "reasonId", 0), s(b, "comments"), b(b, "groupInvoice", false));
    }

    /** Moves a booking to another time (same services, same or other therapists). */
    Res reschedule(Req r) {
        JsonObject g = ownGroup(r, r.p("groupId"));
        JsonObject c = centers.get(s(g, "centerId"));
        LocalDateTime start = parseTime(s(r.json(), "startTime"), null);
        if (start == null || start.isBefore(now(c))) {
            return Res.json(obj("isReserved", false, "error", obj("statusCode", 400, "message", "Pick a future time")));
        }
        if (i(g, "status", ST_NEW) != ST_NEW) {
            return Res.json(obj("isReserved", false, "error", obj("statusCode", 409, "message", "Only booked appointments can move")));
        }
        List<List<Want>> perGuest = new ArrayList<>();
        Map<String, List<Want>> byGuest = new LinkedHashMap<>();
        for (JsonObject item : list(g, "items")) {
            Want w = new Want();
            w.guestId = s(item, "guestId");
            w.service = services.get(s(item, "serviceId"));
            w.therapistId = b(r.json(), "keepTherapist", false) ? s(item, "therapistId") : null;
            byGuest.computeIfAbsent(w.guestId, k -> new ArrayList<>()).add(w);
        }
        perGuest.addAll(byGuest.values());
        List<String[]> placed = assign(c, start, perGuest, s(g, "appointmentGroupId"));
        if (placed == null) {
            return Res.json(obj("isReserved", false, "error", obj("statusCode", 409, "message", "That slot is not available")));
        }
        fillGroup(g, placed, start);
        return Res.json(obj("isReserved", true, "reservationId", s(g, "appointmentGroupId"), "bookingId", s(g, "appointmentGroupId"),
                "invoiceId", s(g, "invoiceId"), "blockingTime", 0, "error", null));
    }

    Res reasons(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reason : list(seed, "reasons")) {
            out.add(obj("reasonpk", s(reason, "id"), "id", s(reason, "id"), "name", s(reason, "name")));
        }
        return Res.json(obj("reasons", Json.arr(out)));
    }

    /**
     * What feedback is given on: an appointment group, or a booked class ("cls-" + its registration id, the
     * appointmentGroupId its booked row carries). open: feedback may be given (a past visit not cancelled, see classFeedbackOpen).
     */
    JsonObject feedbackTarget(Req r, String id) {
        if (id.startsWith("cls-")) {
            JsonObject reg = ownRegistration(r, id.substring(4));
            return obj("key", id, "open", classFeedbackOpen(reg, sessions.get(i(reg, "targetId", 0))));
        }
        JsonObject g = ownGroup(r, id);
        return obj("key", s(g, "appointmentGroupId"), "open", groupIsPast(g) && i(g, "status", ST_NEW) != ST_CANCELLED);
    }

    /** Feedback is asked on a class once it has ended, of a guest who took a place (booked or checked in). */
    boolean classFeedbackOpen(JsonObject reg, JsonObject ses) {
        String state = s(reg, "state");
        return ("Booked".equals(state) || "CheckedIn".equals(state))
                && !LocalDateTime.parse(s(ses, "endTime")).isAfter(now(centers.get(s(ses, "centerId"))));
    }

    Res getFeedback(Req r) {
        JsonObject f = feedback.get(s(feedbackTarget(r, r.p("groupId")), "key"));
        List<JsonObject> options = new ArrayList<>();
        // The given answers; an appointment without feedback has none (its form comes from the feedback settings).
        for (JsonObject q : f == null ? new ArrayList<JsonObject>() : list(seed, "feedbackQuestions")) {
            String answer = null;
            if (f != null) {
                for (JsonObject a : list(f, "feedbackOptions")) {
                    if (s(q, "question").equals(s(a, "label"))) {
                        answer = s(a, "value");
                    }
                }
            }
            options.add(obj("label", s(q, "question"), "type", s(q, "type"), "value", answer, "enabled", true));
        }
        JsonObject fb = o(f, "feedback");
        // The rating given: the new form's stars, or the old form's answer to its rating question.
        String rating = s(fb, "ratingValue");
        for (JsonObject a : f == null || fb != null ? new ArrayList<JsonObject>() : list(f, "feedbackOptions")) {
            rating = "rating".equalsIgnoreCase(s(a, "type")) && rating == null ? s(a, "value") : rating;
        }
        return Res.json(obj("feedbackOption", Json.arr(options),
                "feedbackResponse", f == null ? obj("success", false) : obj("success", "true", "ratingGiven", rating, "comments", s(fb, "comments"),
                        "guestFeedbackTags", fb == null ? new JsonArray() : fb.get("guestTags"))));
    }

    Res postFeedback(Req r) {
        JsonObject target = feedbackTarget(r, r.p("groupId"));
        if (!b(target, "open", false) || feedback.containsKey(s(target, "key"))) {
            return Res.json(false);
        }
        feedback.put(s(target, "key"), r.json().deepCopy());
        return Res.json(true);
    }

    Res orgFeedbackSettings(Req r) {
        List<JsonObject> old = new ArrayList<>();
        for (JsonObject q : list(seed, "feedbackQuestions")) {
            old.add(obj("label", s(q, "question"), "type", s(q, "type"), "value", null, "enabled", true));
        }
        return Res.json(obj("oldFeedbackSettings", Json.arr(old), "newFeedbackSettings", o(seed, "feedbackSettings")));
    }

    // ------------------------------------------------------------------ invoices & payments

    static double subtotal(JsonObject inv) {
        double sum = 0;
        for (JsonObject l : list(inv, "lines")) {
            sum += d(l, "amount", 0);
        }
        return round2(sum);
    }

    /**
     * Totals: sales less campaign discount, tax on taxable lines, environmental fee (the price less their sum is the rounding
     * correction). As the app reads them (PaymentFragment.updateAmounts adds the tip and the redemptions back, checkout
     * takes the payments' amounts off), the final price leaves out the tip and is net of gift card redemptions; the tip
     * stands apart. What is paid and due count the tip.
     */
    JsonObject totals(JsonObject inv) {
        JsonObject c = centers.get(s(inv, "centerId"));
        double sales = 0, taxable = 0;
        boolean hasServices = false;
        for (JsonObject l : list(inv, "lines")) {
            sales += d(l, "amount", 0);
            if (b(l, "taxable", false)) {
                taxable += d(l, "amount", 0);
            }
            hasServices |= "service".equals(s(l, "kind"));
        }
        double discount = round2((hasServices ? taxable : 0) * d(inv, "discountPercent", 0) / 100.0);
        double tax = round2((taxable - discount) * d(c, "taxRate", 0) / 100.0);
        double envFee = hasServices ? round2(d(o(c, "environmentalFee"), "amount", 0)) : 0;
        double tip = round2(d(inv, "tip", 0));
        double price = round2(sales - discount + tax + envFee);
        double paid = 0, redeemed = 0;
        for (JsonObject p : list(inv, "payments")) {
            paid += d(p, "amountPaid", 0) + d(p, "tipAmount", 0);
        }
        for (JsonObject p : list(inv, "redemptions")) {
            redeemed += d(p, "amount", 0);
        }
        paid += redeemed;
        return obj("sales", round2(sales), "discount", discount, "discountedPrice", round2(sales - discount), "tax", tax,
                "environmentFee", envFee, "environmentFeeLabel", s(o(c, "environmentalFee"), "name"), "tip", tip,
                "sSG", 0.0, "roundingCorrection", round2(price - (sales - discount + tax + envFee)), "final", round2(price - redeemed),
                "paid", round2(paid), "due", round2(Math.max(0, price + tip - paid)));
    }

    double due(JsonObject inv) {
        return d(totals(inv), "due", 0);
    }

    JsonObject invoiceJson(JsonObject inv) {
        JsonObject c = centers.get(s(inv, "centerId"));
        JsonObject g = guests.get(s(inv, "guestId"));
        List<JsonObject> svcLines = new ArrayList<>();
        List<JsonObject> gcLines = new ArrayList<>();
        List<JsonObject> memberships = new ArrayList<>();
        for (JsonObject l : list(inv, "lines")) {
            String kind = s(l, "kind");
            if ("service".equals(kind) || "fee".equals(kind)) {
                JsonObject svc = services.get(s(l, "refId"));
                JsonObject t = therapists.get(s(l, "therapistId"));
                svcLines.add(obj("appointmentService", obj("appointmentId", s(l, "appointmentId"), "startTimeInCenter", s(l, "start"),
                        "service", obj("id", s(l, "refId"), "name", s(l, "name"), "duration", svc == null ? 0 : i(svc, "durationMinutes", 0),
                                "tipsEnabledForService", svc != null && b(svc, "tipsEnabledForService", true),
                                "price", priceJson(d(l, "amount", 0)), "addOn", svc != null && b(svc, "isAddon", false)),
                        "requestedTherapist", t == null ? null : therapistJson(t), "requestedTherapistGender", i(l, "requestedTherapistGender", 1), "price", priceJson(d(l, "amount", 0)),
                        "progress", i(groups.get(String.valueOf(s(inv, "appointmentGroupId"))), "status", ST_NEW))));
            } else if ("giftcard".equals(kind)) {
                gcLines.add(obj("appointmentGiftCard", obj("giftCard", obj("giftCardModeType", "Email", "value", d(l, "amount", 0),
                                "price", priceJson(d(l, "amount", 0)), "recipient", obj("email", s(l, "recipient")), "code", s(l, "code"),
                                "expiryDate", s(l, "expiryDate")), "bonusGiftCard", false),
                        "amount", d(l, "amount", 0), "templateId", s(l, "refId"), "recipient", s(l, "recipient")));
            } else {
                memberships.add(obj("appointmentMembership", obj("membership", obj("id", s(l, "refId"), "name", s(l, "name"),
                        "price", priceJson(d(l, "amount", 0)))), "kind", kind));
            }
        }
        List<JsonObject> payments = new ArrayList<>();
        for (JsonObject p : list(inv, "payments")) {
            payments.add(p);
        }
        List<JsonObject> redemptions = new ArrayList<>();
        for (JsonObject p : list(inv, "redemptions")) {
            redemptions.add(obj("amount", d(p, "amount", 0), "option", obj("mode", 0, "name", "Gift card " + s(p, "cardNumber"))));
        }
        JsonObject grp = s(inv, "appointmentGroupId") == null ? null : groups.get(s(inv, "appointmentGroupId"));
        boolean feedbackExpired = grp != null && LocalDateTime.parse(lastEnd(grp)).plusDays(7).isBefore(now(c));
        return obj("id", s(inv, "id"), "invoiceNumber", s(inv, "invoiceNumber"), "centerId", s(inv, "centerId"),
                "appointmentGroupId", s(inv, "appointmentGroupId"), "status", s(inv, "status"), "saleDate", s(inv, "saleDate"),
                "center", obj("name", s(c, "name"), "phone1", phoneJson(o(c, "phone1"))),
                "guest", g == null ? null : guestSummary(g), "price", totals(inv),
                "invoiceServices", Json.arr(svcLines), "invoiceGiftCards", Json.arr(gcLines), "invoiceMemberships", Json.arr(memberships),
                "invoiceProducts", new JsonArray(), "invoiceSeriesPackages", new JsonArray(),
                "payments", Json.arr(payments), "redemptions", Json.arr(redemptions),
                "collectFeedback", String.valueOf(grp != null && !feedback.containsKey(s(grp, "appointmentGroupId"))),
                "feedbackExpired", feedbackExpired, "invoiceTransactionForAutopay", b(inv, "autoPay", false) ? 1 : 0);
    }

    JsonObject ownInvoice(Req r, String id) {
        JsonObject inv = id == null ? null : invoices.get(id);
        if (inv == null) {
            throw notFound("Invoice " + id);
        }
        if (!r.guestId.equals(s(inv, "guestId"))) {
            throw new ApiError(403, 403, "Not your invoice");
        }
        return inv;
    }

    Res paymentAccounts(Req r) {
        JsonObject g = ownGuest(r, r.p("guestId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pa : list(g, "paymentAccounts")) {
            String[] exp = s(pa, "expiry", "01/99").split("/");
            out.add(obj("id", s(pa, "id"), "lastFour", s(pa, "lastFour"), "cardType", s(pa, "cardType"),
                    "cardBrand", "VISA".equals(s(pa, "cardType")) ? 1 : 2, "expirationMonth", Integer.parseInt(exp[0]),
                    "expirationYear", 2000 + Integer.parseInt(exp[1]), "isDefault", b(pa, "isDefault", false)));
        }
        return Res.json(obj("paymentAccounts", Json.arr(out)));
    }

    Res removePaymentAccount(Req r) {
        JsonObject g = ownGuest(r, r.p("guestId"));
        JsonArray kept = new JsonArray();
        boolean removed = false;
        for (JsonObject pa : list(g, "paymentAccounts")) {
            if (r.p("accountId").equals(s(pa, "id"))) {
                removed = true;
            } else {
                kept.add(pa);
            }
        }
        g.add("paymentAccounts", kept);
        JsonObject ap = autoPay.get(s(g, "id"));
        if (removed && ap != null && r.p("accountId").equals(s(ap, "preferedPaymentAccount"))) {
            ap.addProperty("isAutopayEnabled", false);
            ap.addProperty("preferedPaymentAccount", (String) null);
        }
        return Res.json(removed ? obj("success", true, "error", null) : errorBody(404, "Card not found"));
    }

    Res getAutoPay(Req r) {
        JsonObject g = ownGuest(r, r.p("guestId"));
        JsonObject ap = autoPay.get(s(g, "id"));
        boolean on = ap != null && b(ap, "isAutopayEnabled", false);
        return Res.json(obj("isAutopayEnabled", on, "autopayEnabled", on,
                "preferedPaymentAccount", ap == null ? null : s(ap, "preferedPaymentAccount"),
                "defaultTipRatio", ap == null ? 0.0 : d(ap, "defaultTipRatio", 0)));
    }

    Res saveAutoPay(Req r) {
        JsonObject g = ownGuest(r, r.p("guestId"));
        JsonObject b = r.json();
        boolean enable = b(b, "enableAutopay", false);
        String account = s(b, "preferedPaymentAccountId", "");
        if (enable) {
            boolean owns = false;
            for (JsonObject pa : list(g, "paymentAccounts")) {
                owns |= account.equals(s(pa, "id"));
            }
            if (!owns) {
                return fail(400, "Choose one of your saved cards for auto-pay");
            }
        }
        autoPay.put(s(g, "id"), obj("isAutopayEnabled", enable, "preferedPaymentAccount", enable ? account : null,
                "defaultTipRatio", d(b, "defaultTipRatio", 0)));
        return Res.json(obj("success", true, "error", null));
    }

    Res getAuthorizations(Req r) {
        int status = parseInt(r.q("status"), -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : authorizations) {
            if (r.guestId.equals(s(a, "guestId")) && (status < 0 || status == i(a, "status", -1))) {
                out.add(obj("invoiceId", s(a, "invoiceId"), "autoPayDue", d(a, "autoPayDue", 0), "status", i(a, "status", -1)));
            }
        }
        return Res.json(obj("authorizations", Json.arr(out)));
    }

    /**
     * The centre closes a visit: the auto-pay hold on its invoice is captured. The guest's auto-pay card is
     * charged what is due plus the auto-pay tip (defaultTipRatio percent of the sales); a declined card
     * leaves the amount due outstanding (CAPTUREFAILED), for the guest to pay in the app.
     */
    void captureAutoPay(JsonObject group) {
        JsonObject inv = invoices.get(s(group, "invoiceId"));
        for (JsonObject a : authorizations) {
            if (s(inv, "id").equals(s(a, "invoiceId")) && i(a, "status", -1) == AppointmentRoutes.AUTH_SUCCESS) {
                JsonObject ap = autoPay.get(s(a, "guestId"));
                double tip = ap == null ? 0 : round2(subtotal(inv) * d(ap, "defaultTipRatio", 0) / 100.0);
                inv.addProperty("tip", tip);
                boolean ok = b(chargeCard(inv, round2(due(inv) - tip), tip, "autopay"), "approved", false);
                inv.addProperty("autoPay", ok);
                group.addProperty("tipPaidThroughAutopay", ok && tip > 0);
                a.addProperty("status", ok ? CAPTURE_SUCCESS : CAPTURE_FAILED);
                a.addProperty("autoPayDue", ok ? 0.0 : due(inv));
                group.addProperty("autoPayStatus", i(a, "status", -1));
            }
        }
    }

    Res paymentSettings(Req r) {
        JsonObject c = center(r.p("centerId"));
        return Res.json(obj("paymentGateway", obj("name", "stand-in", "credentials",
                obj("stripePublishableKey", "pk_test_stub_" + s(c, "code").toLowerCase(Locale.ROOT)))));
    }

    Res cardReaders(Req r) {
        JsonObject c = center(r.p("centerId"));
        return Res.json(obj("cardReaders", Json.arr(java.util.Collections.singletonList(obj("processorId", "proc-" + s(c, "id"),
                "processorSettings", obj("avsSource", 1, "aVS", "zip", "saveCards", "true")))), "error", null));
    }

    Res invoiceSettings(Req r) {
        JsonObject c = center(r.p("centerId"));
        return Res.json(obj("settings", obj("taxRate", d(c, "taxRate", 0), "tipSettings", obj(
                "suggestedTip1", obj("isPercent", true, "amount", 15), "suggestedTip2", obj("isPercent", true, "amount", 18),
                "suggestedTip3", obj("isPercent", true, "amount", 20))), "error", null));
    }

    Res checkout(Req r) {
        JsonObject b = r.json();
        JsonObject inv;
        if (s(b, "invoiceId") != null && !s(b, "invoiceId").isEmpty()) {
            inv = ownInvoice(r, s(b, "invoiceId"));
        } else if (s(b, "appointmentGroupId") != null) {
            inv = ownInvoice(r, s(ownGroup(r, s(b, "appointmentGroupId")), "invoiceId"));
        } else {
            return fail(400, "invoiceId or appointmentGroupId is required");
        }
        if (has(b, "tipAmount")) {
            inv.addProperty("tip", Math.max(0, d(b, "tipAmount", 0)));
        } else if (has(b, "tipPercent")) {
            inv.addProperty("tip", round2(subtotal(inv) * Math.max(0, d(b, "tipPercent", 0)) / 100.0));
        }
        return Res.json(obj("invoice", invoiceJson(inv), "error", null));
    }

    Res getInvoice(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        JsonObject grp = s(inv, "appointmentGroupId") == null ? null : groups.get(s(inv, "appointmentGroupId"));
        JsonObject json = invoiceJson(inv);
        JsonObject group = null;
        if (grp != null) {
            group = obj("appointmentGroupId", s(grp, "appointmentGroupId"), "invoiceId", s(inv, "id"),
                    "appointmentServices", Json.arr(jsonList(json.getAsJsonArray("invoiceServices"), "appointmentService")),
                    "guest", json.get("guest"), "price", json.get("price"));
        }
        return Res.json(obj("invoiceId", s(inv, "id"), "appointmentGroup", group, "invoice", json,
                "groupInvoice", obj("invoices", Json.arr(java.util.Collections.singletonList(json))), "error", null));
    }

    static List<JsonObject> jsonList(JsonArray a, String unwrap) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject().getAsJsonObject(unwrap));
        }
        return out;
    }

    Res basicPricing(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        inv.addProperty("discountPercent", 0.0);
        inv.add("campaign", null);
        return Res.json(obj("success", true, "error", null));
    }

    Res applyCampaign(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        String code = s(r.json(), "code", "").trim();
        for (JsonObject camp : list(seed, "campaigns")) {
            if (s(camp, "code").equalsIgnoreCase(code)) {
                if (!strings(camp, "centers").contains(s(inv, "centerId"))) {
                    return Res.json(obj("success", false, "applied", false, "error", obj("statusCode", 400, "message", "Code not valid at this center")));
                }
                if (d(totals(inv), "paid", 0) > 0) {
                    return Res.json(obj("success", false, "applied", false, "error", obj("statusCode", 409, "message", "Remove payments before adding a code")));
                }
                inv.addProperty("discountPercent", d(camp, "percent", 0));
                inv.addProperty("campaign", s(camp, "code"));
                return Res.json(obj("success", true, "applied", true, "error", null));
            }
        }
        return Res.json(obj("success", false, "applied", false, "error", obj("statusCode", 404, "message", "Unknown promo code")));
    }

    Res cancelInvoice(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        if (d(totals(inv), "paid", 0) > 0 || "Paid".equals(s(inv, "status"))) {
            return Res.json(obj("cancelled", false, "error", obj("statusCode", 409, "message", "A paid invoice cannot be cancelled")));
        }
        inv.addProperty("status", "Cancelled");
        return Res.json(obj("cancelled", true, "error", null));
    }

    /** Marks an invoice paid once nothing is due; side effects of what it sold happen here. */
    void settleIfPaid(JsonObject inv) {
        if (due(inv) > 0 || "Paid".equals(s(inv, "status"))) {
            return;
        }
        inv.addProperty("status", "Paid");
        // a visit the centre handed to the guest to pay is over once its invoice is paid in full (as closeVisit)
        for (JsonObject g : groups.values()) {
            if (s(inv, "id").equals(s(g, "invoiceId")) && i(g, "status", -1) == ST_SELF_PAY) {
                g.addProperty("status", ST_CLOSED);
            }
        }
        for (JsonObject l : list(inv, "lines")) {
            String kind = s(l, "kind");
            if ("membership".equals(kind)) {
                JsonObject m = findById(list(seed, "memberships"), s(l, "refId"));
                LocalDate today = LocalDate.now();
                guestMemberships.add(obj("userMembershipId", nextId("um"), "guestId", s(inv, "guestId"), "membershipId", i(m, "id", 0),
                        "centerId", s(inv, "centerId"), "startDate", today.toString(), "endDate", today.plusDays(i(m, "validityDays", 30)).toString(),
                        "balance", d(m, "price", 0)));
            } else if ("package".equals(kind)) {
                JsonObject p = findById(list(seed, "packages"), s(l, "refId"));
                guestPackages.add(obj("userPackageId", nextId("up"), "guestId", s(inv, "guestId"), "packageId", i(p, "id", 0),
                        "purchaseDate", LocalDate.now().toString(), "remaining", i(p, "quantity", 0), "pricePaid", d(p, "price", 0)));
            }
        }
    }

    static JsonObject findById(List<JsonObject> items, String id) {
        for (JsonObject o : items) {
            if (String.valueOf(s(o, "id")).equals(id)) {
                return o;
            }
        }
        throw notFound("Item " + id);
    }

    Res closeInvoice(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        settleIfPaid(inv);
        boolean paid = "Paid".equals(s(inv, "status"));
        return Res.json(obj("success", paid, "selectionDetail", obj("label", paid ? "Purchase complete" : "Payment pending"),
                "error", paid ? null : obj("statusCode", 402, "message", "The invoice still has " + due(inv) + " due")));
    }

    /** The card payment stand-in: records a payment only when the test switch approves cards. */
    JsonObject chargeCard(JsonObject inv, double amount, double tip, String method) {
        String tx = UUID.randomUUID().toString();
        JsonObject t = obj("transactionId", tx, "invoiceId", s(inv, "id"), "amount", amount, "tip", tip, "method", method,
                "approved", cardPaymentsApproved);
        transactions.put(tx, t);
        if (cardPaymentsApproved) {
            inv.getAsJsonArray("payments").add(obj("transactionId", tx, "amountPaid", round2(amount), "tipAmount", round2(tip),
                    "totalAmountPaid", round2(amount + tip), "feeAmount", 0.0, "paymentOption", obj("paymentMode", 1)));
            settleIfPaid(inv);
        }
        return t;
    }

    Res initializePayment(Req r) {
        JsonObject b = r.json();
        JsonObject td = o(b, "transactionDetails");
        JsonObject pd = o(b, "paymentDetails");
        if (td == null) {
            return fail(400, "transactionDetails are required");
        }
        String type = s(td, "transactionType", "SALE");
        // TransactionType: SALE(0), CREATE_ACCOUNT(1); either the name or the number is accepted.
        if ("CREATE_ACCOUNT".equalsIgnoreCase(type) || "1".equals(type)) {
            // Saving a card: the guest enters it on the hosted card form (PaymentRoutes).
            String tx = UUID.randomUUID().toString();
            transactions.put(tx, obj("transactionId", tx, "guestId", s(guest(r), "id"), "method", "card-form", "approved", false));
            return Res.json(obj("success", false, "transactionId", tx, "hostedPaymentURL", r.baseUrl + "cards/form/" + tx,
                    "error", obj("statusCode", 3003, "message", "Continue on the hosted card form")));
        }
        JsonObject inv = ownInvoice(r, s(td, "invoiceId"));
        double tip = pd == null ? 0 : Math.max(0, d(pd, "tipAmount", 0));
        // The app sends the tip still to add (PaymentFragment: positiveDifference from the tip already on the invoice);
        // once something is paid, the invoice's tip stands and this one comes on top of it.
        boolean partlyPaid = !list(inv, "payments").isEmpty() || !list(inv, "redemptions").isEmpty();
        inv.addProperty("tip", round2((partlyPaid ? d(inv, "tip", 0) : 0) + tip));
        double amount = pd != null && !b(pd, "useInvoiceValues", false) && d(pd, "transactionAmount", 0) > 0
                ? d(pd, "transactionAmount", 0) : due(inv) - tip;
        String account = s(td, "paymentaccountID");
        if (account != null && !account.isEmpty()) {
            boolean owns = false;
            for (JsonObject pa : list(guest(r), "paymentAccounts")) {
                owns |= account.equals(s(pa, "id"));
            }
            if (!owns) {
                return fail(404, "Saved card not found");
            }
            JsonObject t = chargeCard(inv, amount, tip, "saved-card");
            return Res.json(obj("success", b(t, "approved", false), "transactionId", s(t, "transactionId"), "hostedPaymentURL", null,
                    "error", b(t, "approved", false) ? null : obj("statusCode", 402, "message", "Payment not completed")));
        }
        String tx = UUID.randomUUID().toString();
        transactions.put(tx, obj("transactionId", tx, "invoiceId", s(inv, "id"), "amount", amount, "tip", tip, "method", "hosted", "approved", false,
                "guestId", s(guest(r), "id"), "saveCard", b(td, "saveCard", false)));
        // The app's protocol: status code 3003 means "go on to the hosted page" (PaymentFragment, PaymentTipFragment).
        return Res.json(obj("success", false, "transactionId", tx, "hostedPaymentURL", r.baseUrl + "pay/" + tx,
                "error", obj("statusCode", 3003, "message", "Continue on the hosted payment page")));
    }

    Res initiatePayment(Req r) {
        JsonObject b = r.json();
        JsonObject inv = ownInvoice(r, s(b, "invoiceId"));
        String token = UUID.randomUUID().toString();
        transactions.put(token, obj("transactionId", token, "invoiceId", s(inv, "id"), "amount", d(b, "amount", due(inv)),
                "tip", d(b, "tipAmount", 0), "method", "wallet", "approved", false));
        return Res.json(obj("tokenID", token));
    }

    Res processPayment(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        JsonObject b = r.json();
        JsonObject pending = transactions.get(s(b, "tokenID"));
        if (pending == null || !s(inv, "id").equals(s(pending, "invoiceId"))) {
            return Res.json(obj("invoice", null, "error", obj("statusCode", 400, "message", "Unknown payment token")));
        }
        double tip = d(b, "tipAmount", d(pending, "tip", 0));
        inv.addProperty("tip", tip);
        JsonObject t = chargeCard(inv, d(b, "amount", d(pending, "amount", 0)), tip, "wallet");
        return Res.json(obj("invoice", invoiceJson(inv),
                "error", b(t, "approved", false) ? null : obj("statusCode", 402, "message", "Payment not completed")));
    }

    Res removePayment(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        String tx = s(r.json(), "transactionId");
        JsonArray kept = new JsonArray();
        boolean removed = false;
        for (JsonObject p : list(inv, "payments")) {
            if (s(p, "transactionId").equals(tx)) {
                removed = true;
            } else {
                kept.add(p);
            }
        }
        inv.add("payments", kept);
        if (removed && "Paid".equals(s(inv, "status"))) {
            inv.addProperty("status", "Open");
        }
        return Res.json(obj("paymentRemoved", removed, "invoice", invoiceJson(inv),
                "error", removed ? null : obj("statusCode", 404, "message", "Payment not found")));
    }

    JsonObject ownUserMembership(Req r, String id) {
        for (JsonObject m : guestMemberships) {
            if (id.equals(s(m, "userMembershipId")) || id.equals(s(m, "membershipId"))) {
                if (!r.guestId.equals(s(m, "guestId"))) {
                    throw new ApiError(403, 403, "Not your membership");
                }
                return m;
            }
        }
        throw notFound("Membership " + id);
    }

    Res eligibleAmount(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        JsonObject m = ownUserMembership(r, r.p("membershipId"));
        double services = 0;
        for (JsonObject l : list(inv, "lines")) {
            if ("service".equals(s(l, "kind"))) {
                services += d(l, "amount", 0);
            }
        }
        double eligible = round2(Math.min(d(m, "balance", 0), Math.min(services, due(inv))));
        return Res.json(obj("amount", eligible, "serviceAmount", eligible, "productAmount", 0.0, "error", null));
    }

    Res creditMembership(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        JsonObject b = r.json();
        JsonObject m = ownUserMembership(r, s(b, "membershipId", ""));
        double amount = round2(d(b, "amount", 0));
        if (amount <= 0 || amount > d(m, "balance", 0) + 0.001 || amount > due(inv) + 0.001) {
            return Res.json(obj("isPaymentAdded", false, "error", obj("statusCode", 400, "message", "Amount exceeds the membership balance or amount due")));
        }
        if (!has(m, "totalCredits")) {
            m.addProperty("totalCredits", d(m, "balance", 0));
        }
        m.addProperty("balance", round2(d(m, "balance", 0) - amount));
        inv.getAsJsonArray("payments").add(obj("transactionId", UUID.randomUUID().toString(), "amountPaid", amount, "tipAmount", 0.0,
                "totalAmountPaid", amount, "paymentOption", obj("paymentMode", 3)));
        settleIfPaid(inv);
        return Res.json(obj("isPaymentAdded", true, "error", null));
    }

    // ------------------------------------------------------------------ gift cards

    JsonObject amountJson(JsonObject tpl, double value) {
        return obj("templateId", s(tpl, "id"), "description", s(tpl, "name"),
                "custom", b(tpl, "isCustom", false), "value", String.valueOf(value), "price", priceJson(value),
                "restrictRedemptionToSaleCenter", false, "confirmationMessage", "A " + value + " gift card from " + s(org, "name"));
    }

    Res giftCardAmounts(Req r) {
        center(r.p("centerId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject tpl : list(seed, "giftCardTemplates")) {
            // The custom template is no preset: the app adds its own custom row.
            if (!b(tpl, "isCustom", false)) {
                out.add(amountJson(tpl, d(tpl, "amount", 0)));
            }
        }
        return Res.json(obj("amounts", Json.arr(out)));
    }

    Res customGiftCardAmount(Req r) {
        center(r.p("centerId"));
        JsonObject b = r.json();
        JsonObject amount = o(b, "amount") == null ? b : o(b, "amount");
        double value = d(amount, "value", d(o(amount, "price"), "sales", 0));
        JsonObject tpl = null;
        for (JsonObject t : list(seed, "giftCardTemplates")) {
            if (b(t, "isCustom", false)) {
                tpl = t;
            }
        }
        if (tpl == null || value < d(tpl, "minAmount", 0) || value > d(tpl, "maxAmount", Double.MAX_VALUE)) {
            return fail(400, "Custom amounts run from " + d(tpl, "minAmount", 0) + " to " + d(tpl, "maxAmount", 0));
        }
        JsonObject out = amountJson(tpl, value);
        // A custom amount becomes a template of its own, which the gift card order then names.
        out.addProperty("templateId", nextId("gct-custom"));
        out.addProperty("validityDays", parseInt(s(b, "validityDays"), i(tpl, "validityDays", 365)));
        customAmounts.put(s(out, "templateId"), out);
        return Res.json(obj("amount", out));
    }

    Res giftCardInvoice(Req r) {
        JsonObject b = r.json();
        JsonObject g = guest(r);
        JsonObject c = center(s(b, "centerId", s(org, "defaultGiftCardCenterId")));
        List<JsonObject> items = list(b, "giftCardAmounts");
        if (items.isEmpty()) {
            return Res.json(obj("invoice", null, "error", obj("statusCode", 400, "message", "Pick at least one gift card")));
        }
        JsonObject inv = newInvoice(s(c, "id"), s(g, "id"), null);
        for (JsonObject item : items) {
            String tplId = s(item, "templateId");
            JsonObject custom = customAmounts.get(String.valueOf(tplId));
            JsonObject tpl = custom != null ? custom : findTemplate(tplId);
            double value = custom != null ? d(custom, "value", 0) : has(item, "value") ? d(item, "value", 0) : d(tpl, "amount", 0);
            if (b(tpl, "isCustom", false) && custom == null) {
                value = d(item, "value", 0);
            }
            int qty = Math.max(1, i(item, "quantity", 1));
            for (int k = 0; k < qty; k++) {
                addLine(inv, "giftcard", s(tpl, "templateId", s(tpl, "id")), "Gift card " + value, value, false,
                        obj("recipient", recipientEmail(item), "message", s(item, "message"), "occasionId", s(item, "occasionId"),
                                "validityDays", i(tpl, "validityDays", 365)));
            }
        }
        return Res.json(obj("invoice", invoiceJson(inv), "error", null));
    }

    static String recipientEmail(JsonObject item) {
        JsonObject r = o(item, "recepient");
        return r != null ? s(r, "guestEmail") : s(item, "recepient");
    }

    JsonObject findTemplate(String id) {
        for (JsonObject t : list(seed, "giftCardTemplates")) {
            if (s(t, "id").equals(id)) {
                return t;
            }
        }
        throw new ApiError(400, 400, "Unknown gift card template " + id);
    }

    Res sendGiftCardMail(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        if (!"Paid".equals(s(inv, "status"))) {
            return Res.json(obj("mailSentSuccess", false, "invoice", invoiceJson(inv)));
        }
        if (!b(inv, "giftCardsIssued", false)) {
            for (JsonObject l : list(inv, "lines")) {
                if ("giftcard".equals(s(l, "kind"))) {
                    String code = String.valueOf(400_000_000 + random.nextInt(599_999_999));
                    giftCards.put(code, obj("code", code, "balance", d(l, "amount", 0), "initialAmount", d(l, "amount", 0),
                            "expiry", LocalDate.now().plusDays(i(l, "validityDays", 365)).toString(), "onetimeUse", false,
                            "ownerGuestId", s(inv, "guestId"), "recipientEmail", s(l, "recipient"), "status", "Active",
                            "invoiceId", s(inv, "id"), "mailedAt", LocalDateTime.now().format(DT)));
                    l.addProperty("code", code);
                    l.addProperty("expiryDate", s(giftCards.get(code), "expiry") + "T00:00:00");
                }
            }
            inv.addProperty("giftCardsIssued", true);
        }
        return Res.json(obj("mailSentSuccess", true, "invoice", invoiceJson(inv)));
    }

    JsonObject giftCardJson(JsonObject gc) {
        return obj("code", s(gc, "code"), "balance", d(gc, "balance", 0), "initialAmount", d(gc, "initialAmount", 0),
                "expiry", s(gc, "expiry"), "status", s(gc, "status"), "recipientEmail", s(gc, "recipientEmail"),
                "giftCardModeType", "Online", "onetimeUse", b(gc, "onetimeUse", false));
    }

    Res guestGiftCards(Req r) {
        JsonObject g = guest(r);
        int type = parseInt(r.q("type"), 2);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject gc : giftCards.values()) {
            boolean bought = s(g, "id").equals(s(gc, "ownerGuestId"));
            boolean received = s(g, "email", "").equalsIgnoreCase(s(gc, "recipientEmail", ""));
            if ((type == 2 && bought) || (type == 1 && received) || (type != 1 && type != 2 && (bought || received))) {
                out.add(giftCardJson(gc));
            }
        }
        return Res.json(obj("giftCards", Json.arr(out), "error", null));
    }

    JsonObject cardByCode(String code) {
        return code == null ? null : giftCards.get(code.trim().toUpperCase(Locale.ROOT));
    }

    String cardState(JsonObject gc) {
        if (LocalDate.parse(s(gc, "expiry")).isBefore(LocalDate.now())) {
            return "Expired";
        }
        return d(gc, "balance", 0) <= 0 ? "Redeemed" : "Active";
    }

    Res giftCardBalance(Req r) {
        JsonObject gc = cardByCode(r.p("code"));
        if (gc == null) {
            return Res.json(obj("code", null, "balance", 0.0, "status", "Invalid", "message", "Gift card not found"));
        }
        String state = cardState(gc);
        return Res.json(obj("code", s(gc, "code"), "balance", d(gc, "balance", 0), "expiry", s(gc, "expiry"), "status", state,
                "onetimeUse", b(gc, "onetimeUse", false), "message", "Active".equals(state) ? null : "This gift card is " + state.toLowerCase(Locale.ROOT)));
    }

    Res applyGiftCard(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        JsonObject b = r.json();
        JsonObject gc = cardByCode(s(b, "cardNumber"));
        if (gc == null || !"Active".equals(cardState(gc))) {
            return Res.json(obj("giftCardApplied", false, "invoice", invoiceJson(inv),
                    "error", obj("errorCode", 404, "errorMessage", gc == null ? "Gift card not found" : "This gift card is " + cardState(gc))));
        }
        // The card pays what is due first, then, up to the amount sent, the tip sent along (PaymentFragment: the typed tip
        // less the invoice's), which goes on the invoice; a tip the card does not reach stays with the app's card payment.
        double dueNow = due(inv);
        double reach = Math.min(d(b, "amount", dueNow), d(gc, "balance", 0));
        double amount = round2(Math.min(reach, dueNow));
        if (amount <= 0) {
            return Res.json(obj("giftCardApplied", false, "invoice", invoiceJson(inv), "error", obj("errorCode", 400, "errorMessage", "Nothing is due")));
        }
        double tip = round2(Math.max(0, Math.min(d(b, "tipAmount", 0), reach - amount)));
        inv.addProperty("tip", round2(d(inv, "tip", 0) + tip));
        gc.addProperty("balance", round2(d(gc, "balance", 0) - amount - tip));
        inv.getAsJsonArray("redemptions").add(obj("cardNumber", s(gc, "code"), "amount", round2(amount + tip), "tip", tip));
        settleIfPaid(inv);
        return Res.json(obj("giftCardApplied", true, "invoice", invoiceJson(inv), "error", null));
    }

    Res unapplyGiftCard(Req r) {
        JsonObject inv = ownInvoice(r, r.p("invoiceId"));
        List<JsonObject> red = list(inv, "redemptions");
        if (red.isEmpty()) {
            return Res.json(obj("giftCardUnapplied", false, "invoice", invoiceJson(inv), "error", obj("errorCode", 404, "errorMessage", "No gift card applied")));
        }
        for (JsonObject p : red) {
            JsonObject gc = cardByCode(s(p, "cardNumber"));
            if (gc != null) {
                gc.addProperty("balance", round2(d(gc, "balance", 0) + d(p, "amount", 0)));
            }
            inv.addProperty("tip", round2(d(inv, "tip", 0) - d(p, "tip", 0)));
        }
        inv.add("redemptions", new JsonArray());
        if ("Paid".equals(s(inv, "status")) && due(inv) > 0) {
            inv.addProperty("status", "Open");
        }
        return Res.json(obj("giftCardUnapplied", true, "invoice", invoiceJson(inv), "error", null));
    }

    // ------------------------------------------------------------------ memberships, packages, loyalty, referral

    Res userMemberships(Req r) {
        String centerId = r.q("centerId");
        String today = LocalDate.now().toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : guestMemberships) {
            if (!r.guestId.equals(s(m, "guestId")) || s(m, "endDate", "").compareTo(today) < 0) {
                continue;
            }
            if (centerId != null && !centerId.isEmpty() && !centerId.equals(s(m, "centerId"))) {
                continue;
            }
            JsonObject def = findById(list(seed, "memberships"), s(m, "membershipId"));
            out.add(obj("userMembershipId", s(m, "userMembershipId"), "membershipId", s(m, "membershipId"), "name", s(def, "name"),
                    "startDate", s(m, "startDate"), "endDate", s(m, "endDate"), "balance", d(m, "balance", 0), "centerId", s(m, "centerId")));
        }
        return Res.json(obj("userMemberships", Json.arr(out)));
    }

    Res membershipBalance(Req r) {
        JsonObject m = ownUserMembership(r, r.p("userMembershipId"));
        JsonObject def = findById(list(seed, "memberships"), s(m, "membershipId"));
        JsonObject svc = s(def, "serviceId") == null ? null : services.get(s(def, "serviceId"));
        return Res.json(obj("balance", Json.arr(java.util.Collections.singletonList(obj("balance", d(m, "balance", 0),
                "quantity", i(def, "credits", 0), "benefitName", svc == null ? s(def, "name") : s(svc, "name"),
                "benefitId", s(def, "serviceId"), "allServices", svc == null, "membershipName", s(def, "name"), "discountType", 1,
                "peakDiscount", d(def, "peakDiscount", 0), "postCreditPeakDiscount", d(def, "postCreditPeakDiscount", 0))))));
    }

    Res guestPackageList(Req r) {
        ownGuest(r, r.p("guestId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : guestPackages) {
            if (!r.guestId.equals(s(p, "guestId"))) {
                continue;
            }
            JsonObject def = findById(list(seed, "packages"), s(p, "packageId"));
            LocalDate start = LocalDate.parse(s(p, "purchaseDate"));
            LocalDate end = start.plusDays(i(def, "validityDays", 365));
            out.add(obj("userPackageId", s(p, "userPackageId"), "packageType", obj("name", s(def, "name")),
                    "date", obj("start", start.toString(), "end", end.toString()),
                    "expirationDays", (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end)), "remaining", i(p, "remaining", 0)));
        }
        int page = Math.max(1, parseInt(r.q("page"), 1)), size = Math.max(1, parseInt(r.q("size"), 50));
        return Res.json(out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size)));
    }

    Res guestPackageDetails(Req r) {
        ownGuest(r, r.p("guestId"));
        for (JsonObject p : guestPackages) {
            if (r.p("userPackageId").equals(s(p, "userPackageId")) && r.guestId.equals(s(p, "guestId"))) {
                JsonObject def = findById(list(seed, "packages"), s(p, "packageId"));
                JsonObject svc = s(def, "serviceId") == null ? null : services.get(s(def, "serviceId"));
                LocalDate start = LocalDate.parse(s(p, "purchaseDate"));
                LocalDate end = start.plusDays(i(def, "validityDays", 365));
                return Res.json(obj("purchase", obj("price", priceJson(d(p, "pricePaid", 0))),
                        "date", obj("start", start.toString(), "end", end.toString()),
                        "expirationDays", (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end)),
                        "services", Json.arr(java.util.Collections.singletonList(obj("serviceTypeInfo", obj("name", svc == null ? "Classes" : s(svc, "name")),
                                "balance", i(p, "remaining", 0), "total", i(def, "quantity", 0))))));
            }
        }
        throw notFound("Package");
    }

    Res loyalty(Req r) {
        JsonObject g = guest(r);
        JsonObject l = o(g, "loyalty");
        if (l == null) {
            return Res.json(obj("loyaltySummaryModel", null));
        }
        // Points are earned on the guest's paid invoices (their sales less discount, per dollar) on top of the opening balance.
        int balance = i(l, "balance", 0);
        for (JsonObject inv : invoices.values()) {
            if (s(g, "id").equals(s(inv, "guestId")) && "Paid".equals(s(inv, "status"))) {
                balance += (int) Math.floor(d(totals(inv), "discountedPrice", 0) * d(l, "pointsPerDollar", 1));
            }
        }
        return Res.json(obj("loyaltySummaryModel", obj("tierName", s(l, "tierName"), "balance", balance,
                "balanceAmount", round2(balance * d(l, "pointValue", 0)), "startDate", s(l, "startDate") + "T00:00:00",
                "downgradeDate", s(l, "downgradeDate") + "T00:00:00", "pointsToSpendToStayInSameTierByDowngradeDate", i(l, "pointsToStay", 0))));
    }

    Res referral(Req r) {
        JsonObject g = ownGuest(r, r.p("guestId"));
        JsonObject ref = o(seed, "referral");
        List<JsonObject> referrals = new ArrayList<>();
        for (JsonObject other : guests.values()) {
            if (s(g, "referralCode", "").equalsIgnoreCase(s(other, "referredBy", ""))) {
                boolean visited = false;
                for (JsonObject grp : groups.values()) {
                    visited |= s(other, "id").equals(s(grp, "guestId")) && i(grp, "status", ST_NEW) == ST_CLOSED;
                }
                referrals.add(obj("referredGuest", s(other, "firstName") + " " + s(other, "lastName"), "awardName", s(ref, "awardName"),
                        "awardStatus", visited ? 1 : 0, "awardType", 1));
            }
        }
        return Res.json(obj("error", null, "referralDetails", obj("referralCode", s(g, "referralCode"),
                "invitationLink", s(ref, "invitationBase") + s(g, "referralCode"), "referralAwardLimit", s(ref, "awardLimit"),
                "pageDetails", obj("total", referrals.size()), "referrals", Json.arr(referrals), "description", s(ref, "pageDetails"))));
    }

    // ------------------------------------------------------------------ queue

    /** Wait in minutes at a centre now: unfinished work of people ahead spread over therapists on duty. */
    int[] queueState(JsonObject c, String forGroupId) {
        LocalDateTime now = now(c);
        int onDuty = 0;
        for (JsonObject t : qualifiedTherapists(s(c, "id"), null)) {
            LocalTime[] h = hoursOn(o(t, "workingHours"), now.getDayOfWeek());
            if (h != null && !now.toLocalTime().isBefore(h[0]) && now.toLocalTime().isBefore(h[1])) {
                onDuty++;
            }
        }
        List<JsonObject> queue = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            int st = i(g, "status", ST_NEW);
            if (!s(c, "id").equals(s(g, "centerId")) || st == ST_CANCELLED || st == ST_CLOSED) {
                continue;
            }
            if (!LocalDateTime.parse(s(g, "startTime")).toLocalDate().equals(now.toLocalDate()) || LocalDateTime.parse(lastEnd(g)).isBefore(now)) {
                continue;
            }
            queue.add(g);
        }
        queue.sort(Comparator.comparing((JsonObject g) -> s(g, "checkedInAt", "9999")).thenComparing(g -> s(g, "startTime")));
        long minutesAhead = 0;
        int ahead = 0;
        int position = -1;
        for (JsonObject g : queue) {
            if (s(g, "appointmentGroupId").equals(forGroupId)) {
                position = ahead + 1;
                break;
            }
            ahead++;
            for (JsonObject item : list(g, "items")) {
                LocalDateTime st = LocalDateTime.parse(s(item, "start"));
                LocalDateTime en = LocalDateTime.parse(s(item, "end"));
                minutesAhead += ChronoUnit.MINUTES.between(st.isAfter(now) ? st : now, en);
            }
        }
        int wait = onDuty == 0 ? -1 : (int) Math.ceil(minutesAhead / (double) onDuty);
        return new int[]{wait, ahead, position, onDuty};
    }

    Res waitTimes(Req r) {
        JsonObject b = r.json();
        double lat = d(b, "userGeoLatitude", 0), lng = d(b, "userGeoLongitude", 0);
        boolean haveGeo = lat != 0 || lng != 0;
        double maxKm = d(o(seed, "queueSettings"), "maxRangeKm", 50);
        List<String> only = strings(b, "centerIds");
        List<JsonObject> map = new ArrayList<>();
        for (JsonObject c : centers.values()) {
            if (!b(c, "queueEnabled", false) || (!only.isEmpty() && !only.contains(s(c, "id")))) {
                continue;
            }
            int[] q = queueState(c, null);
            double dist = haveGeo ? distanceKm(lat, lng, d(c, "latitude", 0), d(c, "longitude", 0)) : 0;
            boolean outside = haveGeo && dist > maxKm;
            // a message only for a centre that takes no one now: the map shows it instead of the wait and offers no joining
            String msg = q[0] < 0 ? "Closed now" : "";
            map.add(obj("centerId", s(c, "id"), "waitTime", q[0] < 0 ? null : String.valueOf(q[0]), "message", msg,
                    "outsideRange", outside, "distance", round2(dist),
                    "center", obj("id", s(c, "id"), "name", s(c, "name"), "city", s(c, "city"), "geoLatitude", d(c, "latitude", 0),
                            "geoLongitude", d(c, "longitude", 0), "address1", s(o(c, "addressInfo"), "address1"),
                            "distance", (int) Math.round(dist), "workingHours", hoursText(o(c, "workingHours")),
                            "waitMessage", msg, "mapWaitTime", q[0] < 0 ? null : String.valueOf(q[0]))));
        }
        JsonObject serviceWait = null;
        String guestId = s(b, "guestId", r.guestId);
        if (b(b, "showGuestInformation", false) && guestId != null) {
            for (JsonObject g : groups.values()) {
                JsonObject c = centers.get(s(g, "centerId"));
                if (!guestId.equals(s(g, "guestId")) || i(g, "status", ST_NEW) == ST_CANCELLED || i(g, "status", ST_NEW) == ST_CLOSED) {
                    continue;
                }
                int[] q = queueState(c, s(g, "appointmentGroupId"));
                if (q[2] < 0) {
                    continue;
                }
                Set<String> guestIds = new HashSet<>();
                for (JsonObject item : list(g, "items")) {
                    guestIds.add(s(item, "guestId"));
                }
                serviceWait = obj("centerId", s(c, "id"), "waitTime", String.valueOf(Math.max(0, q[0])), "queueNumber", String.valueOf(q[2]),
                        "appointmentTime", s(g, "startTime"), "guestCount", guestIds.size(), "serviceCount", list(g, "items").size(),
                        "groupInvoiceId", s(g, "invoiceId"),
                        "appGroupIds", Json.arr(java.util.Collections.singletonList(obj("appointmentGroupId", s(g, "appointmentGroupId"),
                                "invoiceId", s(g, "invoiceId"), "appointmentGroupStatus", String.valueOf(i(g, "status", ST_NEW)),
                                "isStarted", i(g, "status", ST_NEW) == ST_STARTED, "isCompleted", false,
                                "isPricePaid", "Paid".equals(s(invoices.get(s(g, "invoiceId")), "status"))))));
                break;
            }
        }
        return Res.json(obj("mapWaitTime", Json.arr(map), "serviceWaitTime", serviceWait, "error", null));
    }

    // ------------------------------------------------------------------ fitness

    void buildClassSessions() {
        for (JsonObject cls : list(seed, "classes")) {
            JsonObject c = centers.get(s(cls, "centerId"));
            LocalDate today = now(c).toLocalDate();
            for (int k = -7; k <= 14; k++) {
                LocalDate day = today.plusDays(k);
                if (!strings(cls, "days").contains(day.getDayOfWeek().name())) {
                    continue;
                }
                LocalDateTime start = day.atTime(LocalTime.parse(s(cls, "time")));
                int id = nextInt();
                sessions.put(id, obj("id", id, "classId", i(cls, "id", 0), "name", s(cls, "name"), "centerId", s(cls, "centerId"),
                        "staffId", s(cls, "staffId"), "startTime", fmt(start), "endTime", fmt(start.plusMinutes(i(cls, "durationMinutes", 60))),
                        "capacity", i(cls, "capacity", 10), "waitlistCapacity", i(cls, "waitlistCapacity", 0), "price", d(cls, "price", 0),
                        "virtualLinkUrl", s(cls, "virtualLinkUrl", "")));
            }
        }
    }

    void buildWorkshops() {
        for (JsonObject w : list(seed, "workshops")) {
            JsonObject c = centers.get(s(w, "centerId"));
            LocalDate first = now(c).toLocalDate().plusDays(i(w, "startDaysFromToday", 7));
            JsonArray schedule = new JsonArray();
            for (int k = 0; k < i(w, "sessions", 1); k++) {
                LocalDateTime st = first.plusWeeks(k).atTime(LocalTime.parse(s(w, "time")));
                schedule.add(obj("id", nextInt(), "startTime", fmt(st), "endTime", fmt(st.plusMinutes(i(w, "durationMinutes", 60)))));
            }
            JsonObject ws = w.deepCopy();
            ws.add("schedules", schedule);
            ws.add("registrations", new JsonArray());
            workshops.put(i(w, "id", 0), ws);
        }
    }

    List<JsonObject> regsFor(String kind, int targetId, String state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reg : registrations.values()) {
            if (kind.equals(s(reg, "kind")) && i(reg, "targetId", 0) == targetId && (state == null || state.equals(s(reg, "state")))) {
                out.add(reg);
            }
        }
        out.sort(Comparator.comparingInt(x -> i(x, "id", 0)));
        return out;
    }

    int booked(String kind, int id) {
        return regsFor(kind, id, "Booked").size() + regsFor(kind, id, "CheckedIn").size();
    }

    /** Registration states as numbers (the app's booked-session status is an Int; a checked-in registration stays booked, its check-in is in status). */
    static int regStatus(String state) {
        switch (state) {
            case "Booked": case "CheckedIn": return 1;
            case "Waitlisted": return 2;
            default: return 4;
        }
    }

    /** The states as the app's class and workshop screens number them (0 booked, 1 cancelled, 3 checked in, 4 waitlisted). */
    static int appStatus(String state) {
        switch (state) {
            case "Booked": return 0;
            case "CheckedIn": return 3;
            case "Waitlisted": return 4;
            default: return 1;
        }
    }

    /** A centre's wall-clock time in UTC. */
    LocalDateTime utc(JsonObject center, LocalDateTime t) {
        return t.atZone(zone(center)).withZoneSameInstant(java.time.ZoneOffset.UTC).toLocalDateTime();
    }

    JsonObject sessionJson(JsonObject ses, JsonObject reg) {
        JsonObject c = centers.get(s(ses, "centerId"));
        JsonObject t = therapists.get(s(ses, "staffId"));
        LocalDateTime start = LocalDateTime.parse(s(ses, "startTime"));
        int id = i(ses, "id", 0);
        int booked = booked("class", id);
        String link = s(ses, "virtualLinkUrl", "");
        JsonObject out = obj("id", id, "sessionId", id, "classId", i(ses, "classId", 0), "name", s(ses, "name"), "className", s(ses, "name"),
                "sessionName", s(ses, "name"), "centerId", s(ses, "centerId"), "centerName", s(c, "name"),
                "latitude", d(c, "latitude", 0), "longitude", d(c, "longitude", 0),
                "instructorName", t == null ? null : s(t, "displayName"), "instructor", t == null ? null : obj("id", s(t, "id"), "name", s(t, "displayName")),
                "startTime", s(ses, "startTime"), "endTime", s(ses, "endTime"),
                "utcStartTime", fmt(utc(c, start)), "startUtc", fmt(utc(c, start)), "endUtc", fmt(utc(c, LocalDateTime.parse(s(ses, "endTime")))),
                "duration", (int) ChronoUnit.MINUTES.between(start, LocalDateTime.parse(s(ses, "endTime"))),
                "durationMinutes", (int) ChronoUnit.MINUTES.between(start, LocalDateTime.parse(s(ses, "endTime"))),
                "capacity", i(ses, "capacity", 0), "bookedCount", booked, "spotsLeft", Math.max(0, i(ses, "capacity", 0) - booked),
                "waitlistCount", regsFor("class", id, "Waitlisted").size(), "isAvailable", booked < i(ses, "capacity", 0),
                "isBookingEnabled", start.isAfter(now(c)), "isVirtualClass", !link.isEmpty(), "virtualLinkUrl", link, "virtualClassLink", link,
                "selfCheckinAllowed", b(c, "isSelfCheckinEnabled", false),
                "checkInWindow", i(o(seed, "catalogSettings"), "selfCheckinWindowMinutes", 30), "checkInRadius", i(c, "selfCheckinRadius", 0),
                "checkInEnabled", b(c, "isSelfCheckinEnabled", false));
        if (reg != null) {
            String state = s(reg, "state");
            out.addProperty("registrationId", i(reg, "id", 0));
            // A booked session is named by its registration (the app's check-in notification and reminders carry it as sessionId).
            out.addProperty("sessionId", i(reg, "id", 0));
            out.addProperty("bookingId", i(reg, "bookingId", 0));
            out.addProperty("status", appStatus(state));
            out.addProperty("registrationStatus", regStatus(state));
            out.addProperty("checkInStatus", "CheckedIn".equals(state) ? 3 : 0);
            out.addProperty("isBooked", !"Cancelled".equals(state));
            out.addProperty("active", !"Cancelled".equals(state));
            out.addProperty("checkInCode", s(reg, "checkInCode"));
            out.addProperty("isCancellable", start.isAfter(now(c)) && ("Booked".equals(state) || "Waitlisted".equals(state)));
            out.addProperty("canCancel", start.isAfter(now(c)) && ("Booked".equals(state) || "Waitlisted".equals(state)));
            out.addProperty("waitlistPosition", "Waitlisted".equals(state) ? regsFor("class", id, "Waitlisted").indexOf(reg) + 1 : 0);
            // Once the class has ended a place taken (booked or checked in) asks for feedback (1) until it is given (3).
            out.addProperty("appointmentGroupId", "cls-" + i(reg, "id", 0));
            out.addProperty("feedbackStatus", !classFeedbackOpen(reg, ses) ? 0 : feedback.containsKey("cls-" + i(reg, "id", 0)) ? 3 : 1);
        } else {
            out.addProperty("isBooked", false);
            out.addProperty("isCancellable", false);
        }
        return out;
    }

    Res classSchedule(Req r) {
        String centerId = r.q("centerId");
        LocalDateTime from = parseTime(r.q("startTime"), null), to = parseTime(r.q("endTime"), null);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ses : sessions.values()) {
            LocalDateTime st = LocalDateTime.parse(s(ses, "startTime"));
            if ((centerId != null && !centerId.isEmpty() && !centerId.equals(s(ses, "centerId")))
                    || (from != null && st.isBefore(from)) || (to != null && st.isAfter(to))) {
                continue;
            }
            // A signed-in guest's own registration shows on its class (booked, cancel, the virtual link).
            JsonObject mine = null;
            for (JsonObject reg : regsFor("class", i(ses, "id", 0), null)) {
                mine = r.guestId != null && r.guestId.equals(s(reg, "guestId")) && !"Cancelled".equals(s(reg, "state")) ? reg : mine;
            }
            out.add(sessionJson(ses, mine));
        }
        return Res.json(obj("sessions", Json.arr(out)));
    }

    /** A class needs a fitness membership or a class package with credits; else the app is told to buy one. */
    JsonObject classEntitlement(String guestId) {
        String today = LocalDate.now().toString();
        for (JsonObject m : guestMemberships) {
            JsonObject def = findById(list(seed, "memberships"), s(m, "membershipId"));
            if (guestId.equals(s(m, "guestId")) && i(def, "classCredits", 0) != 0 && s(m, "endDate", "").compareTo(today) >= 0) {
                return m;
            }
        }
        for (JsonObject p : guestPackages) {
            JsonObject def = findById(list(seed, "packages"), s(p, "packageId"));
            if (guestId.equals(s(p, "guestId")) && i(def, "classCredits", 0) > 0 && i(p, "remaining", 0) > 0) {
                return p;
            }
        }
        return null;
    }

    Res bookClass(Req r) {
        JsonObject ses = sessions.get(parseInt(r.p("sessionId"), -1));
        if (ses == null) {
            throw notFound("Class session");
        }
        JsonObject c = centers.get(s(ses, "centerId"));
        int id = i(ses, "id", 0);
        if (LocalDateTime.parse(s(ses, "startTime")).isBefore(now(c))) {
            return Res.json(obj("success", false, "error", obj("statusCode", 409, "message", "This class has started")));
        }
        for (JsonObject reg : regsFor("class", id, null)) {
            if (r.guestId.equals(s(reg, "guestId")) && !"Cancelled".equals(s(reg, "state"))) {
                return Res.json(obj("success", false, "error", obj("statusCode", 409, "message", "You are already on this class")));
            }
        }
        JsonObject ent = classEntitlement(r.guestId);
        if (ent == null) {
            return Res.json(obj("success", false, "error", obj("statusCode", ERR_BUY_MEMBERSHIP, "message", "Buy a membership or class pass to book")));
        }
        String state;
        if (booked("class", id) < i(ses, "capacity", 0)) {
            state = "Booked";
        } else if (regsFor("class", id, "Waitlisted").size() < i(ses, "waitlistCapacity", 0)) {
            state = "Waitlisted";
        } else {
            return Res.json(obj("success", false, "error", obj("statusCode", 409, "message", "This class and its waitlist are full")));
        }
        JsonObject reg = newRegistration("class", id, r.guestId, state, ent);
        return Res.json(obj("success", true, "registration", sessionJson(ses, reg), "message", "Waitlisted".equals(state) ? "Added to the waitlist" : "Booked", "error", null));
    }

    JsonObject newRegistration(String kind, int targetId, String guestId, String state, JsonObject entitlement) {
        int id = nextInt();
        JsonObject reg = obj("id", id, "kind", kind, "targetId", targetId, "guestId", guestId, "state", state, "bookingId", nextInt(),
                "checkInCode", null, "entitlement", entitlement == null ? null : s(entitlement, "userPackageId", s(entitlement, "userMembershipId")));
        if (entitlement != null && "Booked".equals(state) && has(entitlement, "userPackageId")) {
            entitlement.addProperty("remaining", i(entitlement, "remaining", 0) - 1);
            reg.addProperty("creditUsed", true);
        }
        registrations.put(id, reg);
        return reg;
    }

    /** Frees a place: the first on the waitlist moves up (using their credit now). */
    void promoteWaitlist(String kind, int targetId, int capacity) {
        List<JsonObject> waiting = regsFor(kind, targetId, "Waitlisted");
        if (!waiting.isEmpty() && booked(kind, targetId) < capacity) {
            JsonObject next = waiting.get(0);
            next.addProperty("state", "Booked");
            JsonObject ent = classEntitlement(s(next, "guestId"));
            if (ent != null && has(ent, "userPackageId")) {
                ent.addProperty("remaining", i(ent, "remaining", 0) - 1);
                next.addProperty("creditUsed", true);
            }
        }
    }

    JsonObject ownRegistration(Req r, String id) {
        JsonObject reg = registrations.get(parseInt(id, -1));
        if (reg == null) {
            throw notFound("Registration " + id);
        }
        if (!r.guestId.equals(s(reg, "guestId"))) {
            throw new ApiError(403, 403, "Not your registration");
        }
        return reg;
    }

    Res classRegistrations(Req r) {
        String guestId = r.q("guestId");
        if (guestId != null && !guestId.isEmpty() && !guestId.equals(r.guestId)) {
            throw new ApiError(403, 403, "Not allowed for another guest");
        }
        LocalDateTime from = parseTime(r.q("startTime"), null), to = parseTime(r.q("endTime"), null);
        String centerId = r.q("centerId");
        String scope = r.q("scope");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reg : registrations.values()) {
            if (!r.guestId.equals(s(reg, "guestId")) || !"class".equals(s(reg, "kind"))) {
                continue;
            }
            JsonObject ses = sessions.get(i(reg, "targetId", 0));
            LocalDateTime st = LocalDateTime.parse(s(ses, "startTime"));
            boolean past = st.isBefore(now(centers.get(s(ses, "centerId"))));
            if ((from != null && st.isBefore(from)) || (to != null && st.isAfter(to))
                    || (centerId != null && !centerId.isEmpty() && !centerId.equals(s(ses, "centerId")))
                    || ("past".equalsIgnoreCase(scope) && !past) || ("upcoming".equalsIgnoreCase(scope) && past)) {
                continue;
            }
            out.add(sessionJson(ses, reg));
        }
        out.sort(Comparator.comparing(x -> s(x, "startTime")));
        int page = Math.max(1, parseInt(r.q("page"), 1));
        int size = 20;
        List<JsonObject> slice = out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size));
        return Res.json(obj("sessions", Json.arr(slice), "pagination", obj("page", page, "total", out.size())));
    }

    Res cancelClassRegistration(Req r) {
        JsonObject reg = ownRegistration(r, r.p("registrationId"));
        JsonObject ses = sessions.get(i(reg, "targetId", 0));
        JsonObject c = centers.get(s(ses, "centerId"));
        if ("Cancelled".equals(s(reg, "state")) || "CheckedIn".equals(s(reg, "state"))
                || LocalDateTime.parse(s(ses, "startTime")).isBefore(now(c))) {
            return Res.json(obj("success", false, "error", obj("statusCode", 409, "message", "This booking can no longer be cancelled"), "registration", null));
        }
        boolean wasBooked = "Booked".equals(s(reg, "state"));
        reg.addProperty("state", "Cancelled");
        if (b(reg, "creditUsed", false)) {
            for (JsonObject p : guestPackages) {
                if (s(p, "userPackageId").equals(s(reg, "entitlement"))) {
                    p.addProperty("remaining", i(p, "remaining", 0) + 1);
                }
            }
        }
        if (wasBooked) {
            promoteWaitlist("class", i(ses, "id", 0), i(ses, "capacity", 0));
        }
        return Res.json(obj("success", true, "error", obj("statusCode", 0, "message", null), "message", "Cancelled",
                "registration", sessionJson(ses, reg)));
    }

    Res classCheckIn(Req r) {
        JsonObject reg = ownRegistration(r, r.p("registrationId"));
        JsonObject ses = sessions.get(i(reg, "targetId", 0));
        JsonObject c = centers.get(s(ses, "centerId"));
        if (!"Booked".equals(s(reg, "state"))) {
            return Res.json(obj("error", obj("statusCode", 409, "message", "Only a booked place can check in")));
        }
        // the guest's sign-in form, once submitted, is the signed waiver
        boolean waiverSigned = b(guests.get(r.guestId), "waiverSigned", false)
                || appointmentRoutes.isSubmitted(s(o(o(seed, "forms"), "guestForm"), "formId"), r.guestId);
        if ("1".equals(s(c, "customSignInFormEnabled")) && !waiverSigned) {
            return Res.json(obj("error", obj("statusCode", ERR_WAIVER, "message", "Sign the waiver before checking in")));
        }
        LocalDateTime st = LocalDateTime.parse(s(ses, "startTime"));
        int window = i(o(seed, "catalogSettings"), "selfCheckinWindowMinutes", 30);
        if (now(c).isBefore(st.minusMinutes(window)) || now(c).isAfter(LocalDateTime.parse(s(ses, "endTime")))) {
            return Res.json(obj("error", obj("statusCode", 409, "message", "Check-in opens " + window + " minutes before class")));
        }
        reg.addProperty("state", "CheckedIn");
        reg.addProperty("checkInCode", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        return Res.json(obj("error", null, "checkInCode", s(reg, "checkInCode")));
    }

    Res classUndoCheckIn(Req r) {
        JsonObject reg = ownRegistration(r, r.p("registrationId"));
        if (!"CheckedIn".equals(s(reg, "state"))) {
            return Res.json(obj("error", obj("statusCode", 409, "message", "Not checked in")));
        }
        String code = r.q("reason");
        if (code != null && !code.isEmpty() && !code.equals(s(reg, "checkInCode"))) {
            return Res.json(obj("error", obj("statusCode", 400, "message", "Check-in code does not match")));
        }
        reg.addProperty("state", "Booked");
        reg.add("checkInCode", null);
        return Res.json(obj("error", null));
    }

    JsonObject workshopJson(JsonObject w, String guestId) {
        int id = i(w, "id", 0);
        JsonObject c = centers.get(s(w, "centerId"));
        JsonObject mine = null;
        for (JsonObject reg : regsFor("workshop", id, null)) {
            if (guestId != null && guestId.equals(s(reg, "guestId")) && !"Cancelled".equals(s(reg, "state"))) {
                mine = reg;
            }
        }
        JsonArray scheduleIds = new JsonArray();
        JsonArray sessionItems = new JsonArray();
        for (JsonObject sch : list(w, "schedules")) {
            scheduleIds.add(i(sch, "id", 0));
            sessionItems.add(obj("event", obj("name", s(w, "name"), "description", s(w, "description"), "startTime", s(sch, "startTime")),
                    "description", s(w, "description")));
        }
        List<JsonObject> schedules = list(w, "schedules");
        String first = schedules.isEmpty() ? null : s(schedules.get(0), "startTime");
        int booked = booked("workshop", id);
        int left = Math.max(0, i(w, "capacity", 0) - booked);
        boolean open = first != null && LocalDateTime.parse(first).isAfter(now(c));
        return obj("id", id, "name", s(w, "name"), "description", s(w, "description"), "centerId", s(w, "centerId"),
                "centerName", s(c, "name"), "startTime", first, "endTime", schedules.isEmpty() ? null : s(schedules.get(schedules.size() - 1), "endTime"),
                "scheduleIds", scheduleIds, "sessions", sessionItems, "status", 1, "cancellationStatus", 0,
                // available: this guest can still take a place, or one on the waitlist once it is full
                "available", open && mine == null && (left > 0 || regsFor("workshop", id, "Waitlisted").size() < i(w, "waitlistCapacity", 0)),
                "remainingSpots", left, "slotsLeft", left, "registrationCount", booked,
                "waitlistCount", regsFor("workshop", id, "Waitlisted").size(), "price", d(w, "price", 0),
                "bookingAllowed", open, "peopleAhead", regsFor("workshop", id, "Waitlisted").size(),
                "registration", mine == null ? null : obj("id", i(mine, "id", 0), "status", appStatus(s(mine, "state")), "canCancel", open));
    }

    Res workshopList(Req r) {
        String centerId = r.q("centerId");
        String search = r.q("search");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : workshops.values()) {
            if ((centerId != null && !centerId.isEmpty() && !centerId.equals(s(w, "centerId")))
                    || (search != null && !search.isEmpty() && !s(w, "name").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))) {
                continue;
            }
            out.add(workshopJson(w, r.guestId));
        }
        int page = Math.max(1, parseInt(r.q("page"), 1));
        int size = 10;
        List<String> centerIds = new ArrayList<>(centers.keySet());
        return Res.json(obj("workshops", Json.arr(out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size))),
                "pagination", obj("page", page, "total", out.size()), "filterOptions", obj("centerIds", centerIds)));
    }

    Res bookWorkshop(Req r) {
        JsonObject w = workshops.get(parseInt(r.p("workshopId"), -1));
        if (w == null) {
            throw notFound("Workshop");
        }
        int id = i(w, "id", 0);
        for (JsonObject reg : regsFor("workshop", id, null)) {
            if (r.guestId.equals(s(reg, "guestId")) && !"Cancelled".equals(s(reg, "state"))) {
                return Res.json(obj("error", obj("statusCode", 409, "message", "You are already registered"), "workshop", workshopJson(w, r.guestId)));
            }
        }
        JsonObject ent = classEntitlement(r.guestId);
        if (b(w, "membershipRequired", false) && (ent == null || !has(ent, "userMembershipId"))) {
            return Res.json(obj("error", obj("statusCode", ERR_BUY_MEMBERSHIP, "message", "Buy a membership to register"),
                    "workshop", workshopJson(w, r.guestId)));
        }
        boolean hasCard = !list(guest(r), "paymentAccounts").isEmpty();
        if (ent == null && !hasCard) {
            return Res.json(obj("error", obj("statusCode", ERR_CARD_ON_FILE, "message", "Add a card or buy a membership to register"),
                    "workshop", workshopJson(w, r.guestId)));
        }
        String state;
        if (booked("workshop", id) < i(w, "capacity", 0)) {
            state = "Booked";
        } else if (regsFor("workshop", id, "Waitlisted").size() < i(w, "waitlistCapacity", 0)) {
            state = "Waitlisted";
        } else {
            return Res.json(obj("error", obj("statusCode", 409, "message", "This workshop and its waitlist are full"), "workshop", workshopJson(w, r.guestId)));
        }
        JsonObject reg = newRegistration("workshop", id, r.guestId, state, null);
        // Without a pass a priced place is paid through its invoice: the app reads the invoice id from message and paymentInfo.
        String invoiceId = null;
        if (ent == null && "Booked".equals(state) && d(w, "price", 0) > 0) {
            JsonObject inv = newInvoice(s(w, "centerId"), r.guestId, null);
            addLine(inv, "workshop", String.valueOf(id), s(w, "name"), d(w, "price", 0), false, null);
            invoiceId = s(inv, "id");
            reg.addProperty("invoiceId", invoiceId);
        }
        return Res.json(obj("error", null, "message", invoiceId, "paymentInfo", invoiceId, "workshop", workshopJson(w, r.guestId)));
    }

    Res cancelWorkshop(Req r) {
        JsonObject w = workshops.get(parseInt(r.p("workshopId"), -1));
        if (w == null) {
            throw notFound("Workshop");
        }
        JsonObject reg = ownRegistration(r, r.p("registrationId"));
        if (i(reg, "targetId", 0) != i(w, "id", 0) || "Cancelled".equals(s(reg, "state"))) {
            return Res.json(obj("error", obj("statusCode", 409, "message", "No active registration for this workshop"), "workshop", workshopJson(w, r.guestId)));
        }
        boolean wasBooked = "Booked".equals(s(reg, "state"));
        reg.addProperty("state", "Cancelled");
        if (wasBooked) {
            promoteWaitlist("workshop", i(w, "id", 0), i(w, "capacity", 0));
        }
        return Res.json(obj("error", null, "message", "Cancelled", "workshop", workshopJson(w, r.guestId)));
    }

    Res fitnessMemberships(Req r) {
        List<JsonObject> ms = new ArrayList<>();
        for (JsonObject m : list(seed, "memberships")) {
            if (i(m, "classCredits", 0) == 0) {
                continue;
            }
            ms.add(obj("id", i(m, "id", 0), "code", s(m, "code"), "name", s(m, "name"), "localizedName", s(m, "name"),
                    "price", obj("amount", d(m, "price", 0), "currency", s(m, "currency")), "isAutoRenew", b(m, "isAutoRenew", false),
                    "description", s(m, "description"), "isAvailable", true, "count", i(m, "classCredits", 0),
                    "startDate", LocalDate.now().toString(), "endDate", LocalDate.now().plusDays(i(m, "validityDays", 30)).toString()));
        }
        List<JsonObject> packs = new ArrayList<>();
        for (JsonObject p : list(seed, "packages")) {
            if (i(p, "classCredits", 0) > 0) {
                packs.add(obj("id", i(p, "id", 0), "code", i(p, "quantity", 0), "name", s(p, "name"), "localizedName", s(p, "name"),
                        "price", obj("amount", d(p, "price", 0), "currency", s(p, "currency")), "isAutoRenew", false,
                        "description", s(p, "description"), "count", i(p, "classCredits", 0)));
            }
        }
        return Res.json(obj("memberships", Json.arr(ms), "classes", Json.arr(packs), "workshops", new JsonArray()));
    }

    Res buyMembership(Req r) {
        JsonObject m = findById(list(seed, "memberships"), r.p("id"));
        JsonObject g = guest(r);
        JsonObject inv = newInvoice(s(g, "centerId") == null ? s(org, "defaultCenterId") : s(g, "centerId"), s(g, "id"), null);
        addLine(inv, "membership", s(m, "id"), s(m, "name"), d(m, "price", 0), false, null);
        return Res.json(obj("invoice", invoiceJson(inv), "error", null));
    }

    Res buyPackage(Req r) {
        JsonObject p = findById(list(seed, "packages"), r.p("id"));
        JsonObject g = guest(r);
        JsonObject inv = newInvoice(s(g, "centerId") == null ? s(org, "defaultCenterId") : s(g, "centerId"), s(g, "id"), null);
        addLine(inv, "package", s(p, "id"), s(p, "name"), d(p, "price", 0), false, null);
        return Res.json(obj("invoice", invoiceJson(inv), "error", null));
    }

    // ------------------------------------------------------------------ forms

    JsonObject groupByAppointment(String appointmentId) {
        for (JsonObject g : groups.values()) {
            if (hasAppointment(g, appointmentId) || appointmentId.equals(s(g, "appointmentGroupId"))) {
                return g;
            }
        }
        throw notFound("Appointment " + appointmentId);
    }

    Map<String, String> serviceMacroMap(String appointmentId) {
        JsonObject g = groupByAppointment(appointmentId);
        JsonObject item = list(g, "items").get(0);
        for (JsonObject it : list(g, "items")) {
            if (appointmentId.equals(s(it, "appointmentId"))) {
                item = it;
            }
        }
        JsonObject guest = guests.get(s(g, "guestId"));
        JsonObject t = therapists.get(s(item, "therapistId"));
        Map<String, String> m = new LinkedHashMap<>(guestMacroMap(guest));
        m.put("ServiceName", s(services.get(s(item, "serviceId")), "name"));
        m.put("AppointmentId", s(item, "appointmentId"));
        m.put("AppointmentDate", s(item, "start").replace('T', ' '));
        m.put("CenterName", s(centers.get(s(g, "centerId")), "name"));
        m.put("TherapistName", t == null ? "" : s(t, "displayName"));
        return m;
    }

    Map<String, String> guestMacroMap(JsonObject guest) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("GuestName", guest == null ? "" : s(guest, "firstName") + " " + s(guest, "lastName"));
        m.put("GuestEmail", guest == null ? "" : s(guest, "email"));
        m.put("Today", LocalDate.now().toString());
        return m;
    }

    Res tagFormHtml(Req r) {
        groupByAppointment(r.p("appointmentId"));
        return Res.html(AppointmentRoutes.formPage(s(o(o(seed, "forms"), "tagForm"), "html")));
    }

    Res serviceFormHtml(Req r) {
        JsonObject g = groupByAppointment(r.p("appointmentId"));
        JsonObject form = o(o(seed, "forms"), "serviceForm");
        for (JsonObject item : list(g, "items")) {
            if (strings(form, "services").contains(s(item, "serviceId"))) {
                return Res.html(AppointmentRoutes.formPage(s(form, "html")));
            }
        }
        return Res.html("");
    }

    Res guestFormHtml(Req r) {
        if (!s(org, "id").equals(r.p("orgId"))) {
            throw notFound("Organization " + r.p("orgId"));
        }
        return Res.html(AppointmentRoutes.formPage(s(o(o(seed, "forms"), "guestForm"), "html")));
    }

    Res serviceMacros(Req r) {
        ownGroup(r, r.p("appointmentId"));
        return Res.json(serviceMacroMap(r.p("appointmentId")));
    }

    Res guestMacros(Req r) {
        return Res.json(guestMacroMap(guest(r)));
    }

    JsonObject formDetail(JsonObject form, int type, String appointmentId, String ownerId) {
        boolean submitted = appointmentRoutes.isSubmitted(s(form, "formId"), appointmentId != null ? appointmentId : ownerId);
        return obj("formId", s(form, "formId"), "newFormId", s(form, "formId"), "formType", type, "serviceForm", type == 2,
                "ownerId", ownerId, "appointmentId", appointmentId, "htmlChanged", false, "isReplaced", false,
                "viewonly", false, "isFormLocked", false, "formFilledStatus", submitted ? 1 : null, "name", s(form, "name"),
                "serviceName", s(form, "name"), "isActiveForm", true, "submitted", submitted, "filled", submitted);
    }

    Res appointmentForms(Req r) {
        JsonObject g = ownGroup(r, r.p("appointmentId"));
        JsonObject forms = o(seed, "forms");
        List<JsonObject> serviceForms = new ArrayList<>();
        for (JsonObject item : list(g, "items")) {
            if (strings(o(forms, "serviceForm"), "services").contains(s(item, "serviceId"))) {
                serviceForms.add(formDetail(o(forms, "serviceForm"), 2, s(item, "appointmentId"), s(item, "appointmentId")));
            }
        }
        return Res.json(obj("guestFormDetails", Json.arr(java.util.Collections.singletonList(formDetail(o(forms, "guestForm"), 0, null, r.guestId))),
                "serviceFormDetails", Json.arr(serviceForms), "error", null));
    }

    Res guestForms(Req r) {
        JsonObject forms = o(seed, "forms");
        return Res.json(obj("guestFormDetails", Json.arr(java.util.Collections.singletonList(formDetail(o(forms, "guestForm"), 0, null, r.guestId))),
                "error", null));
    }
}
