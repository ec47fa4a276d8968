package com.cytevik.stubserver;

import com.cytevik.stubserver.StubServer.Req;
import com.cytevik.stubserver.StubServer.Res;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.cytevik.stubserver.Json.b;
import static com.cytevik.stubserver.Json.d;
import static com.cytevik.stubserver.Json.has;
import static com.cytevik.stubserver.Json.list;
import static com.cytevik.stubserver.Json.obj;
import static com.cytevik.stubserver.Json.s;

/**
 * Routes of the account screens: the guest's details with the memberships the account page lists
 * (their credit balance as left by the checkouts that spent it), and the gift card designs of each
 * occasion, which the gift card screens show and the order names.
 */
class AccountRoutes {

    private final Backend backend;

    AccountRoutes(Backend backend) {
        this.backend = backend;
    }

    void routes(StubServer s) {
        s.get("api/v1/guests/{guestId}", true, this::guestDetails);
        s.get("api/v1/giftcards/occasions", false, this::occasions);
        s.page("giftcards/designs/{designId}", this::design);
    }

    Res guestDetails(Req r) {
        JsonObject g = backend.ownGuest(r, r.p("guestId"));
        JsonObject guest = backend.guestSummary(g);
        guest.add("memberships", memberships(s(g, "id")));
        return Res.json(obj("guest", guest));
    }

    /** The guest's memberships as the account page reads them; the total is the credit the membership started with. */
    JsonArray memberships(String guestId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : backend.guestMemberships) {
            if (!guestId.equals(s(m, "guestId"))) {
                continue;
            }
            JsonObject def = backend.findById(list(backend.seed, "memberships"), s(m, "membershipId"));
            JsonObject center = backend.centers.get(s(m, "centerId"));
            out.add(obj("id", s(m, "userMembershipId"), "name", s(def, "name"), "membershipName", s(def, "name"),
                    "membershipStartD", s(m, "startDate") + " 00:00:00", "membershipEndD", s(m, "endDate") + " 00:00:00",
                    "membershipBalance", String.valueOf(d(m, "balance", 0)),
                    "membershipTotalCredits", String.valueOf(d(m, has(m, "totalCredits") ? "totalCredits" : "balance", 0)),
                    "membershipStatus", b(m, "suspended", false) ? 1 : 0, "saleCenterId", s(m, "centerId"),
                    "saleCenterName", center == null ? null : s(center, "name"), "crossCenterRedemption", false));
        }
        return out;
    }

    /** Each occasion with its designs: one per seeded design name, served by this server. */
    Res occasions(Req r) {
        String search = r.q("search") == null ? "" : r.q("search").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject oc : list(backend.seed, "giftCardOccasions")) {
            if (!s(oc, "name").toLowerCase().contains(search)) {
                continue;
            }
            JsonArray images = new JsonArray();
            for (int k = 1; k <= 2; k++) {
                String id = s(oc, "id") + "-" + k;
                images.add(obj("id", id, "url", r.baseUrl + "giftcards/designs/" + id));
            }
            out.add(obj("id", s(oc, "id"), "name", s(oc, "name"), "images", images));
        }
        return Res.json(obj("occasions", out));
    }

    /** A design: a card of one colour with the occasion's name. */
    Res design(Req r) {
        String id = r.p("designId");
        String occasion = id.contains("-") ? id.substring(0, id.indexOf('-')) : id;
        String name = "";
        for (JsonObject oc : list(backend.seed, "giftCardOccasions")) {
            if (s(oc, "id").equals(occasion)) {
                name = s(oc, "name");
            }
        }
        String colour = id.endsWith("-1") ? "#b0476b" : "#3f6e8c";
        return new Res(200, "image/svg+xml", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"320\" height=\"200\">"
                + "<rect width=\"320\" height=\"200\" rx=\"16\" fill=\"" + colour + "\"/>"
                + "<text x=\"24\" y=\"110\" font-size=\"28\" fill=\"#ffffff\">" + name + "</text></svg>");
    }
}
