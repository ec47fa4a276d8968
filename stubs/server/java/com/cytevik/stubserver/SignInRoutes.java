package com.cytevik.stubserver;

import com.cytevik.stubserver.StubServer.Req;
import com.cytevik.stubserver.StubServer.Res;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.cytevik.stubserver.Json.i;
import static com.cytevik.stubserver.Json.o;
import static com.cytevik.stubserver.Json.obj;
import static com.cytevik.stubserver.Json.s;

/**
 * Sign-in calls of the stub server beyond Backend's: claiming an account a centre made for a
 * walk-in guest (it has no user name yet), and linking a Facebook or Google account to a guest.
 */
class SignInRoutes {

    private final Backend backend;

    SignInRoutes(Backend backend) {
        this.backend = backend;
    }

    void routes(StubServer s) {
        s.post("api/v1/guests/claim", false, this::claimAccount);
        s.put("api/v1/guests/social", false, this::updateSocial);
    }

    /** The guests without a user name whose e-mail or mobile number is the given login. */
    private List<JsonObject> unclaimedGuests(String login) {
        List<JsonObject> out = new ArrayList<>();
        String l = login.trim().toLowerCase(Locale.ROOT);
        String digits = l.replaceAll("[^0-9]", "");
        for (JsonObject g : backend.guests.values()) {
            if (!s(g, "userName", "").isEmpty()) {
                continue;
            }
            JsonObject phone = o(g, "mobilePhone");
            if (l.equals(s(g, "email", "").toLowerCase(Locale.ROOT))
                    || (digits.length() >= 7 && phone != null && digits.endsWith(s(phone, "number", "#")))) {
                out.add(g);
            }
        }
        return out;
    }

    Res claimAccount(Req r) {
        JsonObject b = r.json();
        String login = s(b, "username", "");
        if (login.trim().isEmpty()) {
            return Res.json(obj("success", false, "userCount", 0, "userId", null,
                    "error", obj("statusCode", 400, "message", "A user name is required")));
        }
        List<JsonObject> found = unclaimedGuests(login);
        if (found.size() != 1) {
            String message = found.isEmpty() ? "No account to claim for " + login
                    : "Several accounts use " + login + "; ask the centre to merge them";
            return Res.json(obj("success", false, "userCount", found.size(), "userId", null,
                    "error", obj("statusCode", found.isEmpty() ? 404 : 409, "message", message)));
        }
        JsonObject g = found.get(0);
        g.addProperty("userName", login.trim());
        if (i(b, "loginSource", 0) == 1 || i(b, "loginSource", 0) == 2) {
            // claimed from a Facebook or Google sign-in: its first log-in with that provider links it
            g.addProperty("claimedBy_" + i(b, "loginSource", 0), true);
        }
        if (s(g, "firstName", "").isEmpty() && !s(b, "firstName", "").isEmpty()) {
            g.addProperty("firstName", s(b, "firstName"));
        }
        return Res.json(obj("success", true, "userCount", 1, "userId", s(g, "id"), "error", null));
    }

    Res updateSocial(Req r) {
        JsonObject b = r.json();
        int source = i(b, "loginSource", 0);
        String socialId = s(b, "socialUSerID", "");
        if ((source != 1 && source != 2) || socialId.isEmpty() || s(b, "socialUserToken", "").isEmpty()) {
            return Res.json(obj("success", false, "error", obj("statusCode", 400, "message", "A Facebook or Google sign-in is required")));
        }
        JsonObject g = backend.findGuestByLogin(s(b, "username"));
        if (g == null) {
            return Res.json(obj("success", false, "error", obj("statusCode", 404, "message", "No account found for " + s(b, "username"))));
        }
        for (JsonObject other : backend.guests.values()) {
            if (other != g && socialId.equals(s(other, "social_" + source))) {
                return Res.json(obj("success", false, "error", obj("statusCode", 409, "message", "This account is already linked to another guest")));
            }
        }
        g.addProperty("social_" + source, socialId);
        return Res.json(obj("success", true, "error", null));
    }
}
