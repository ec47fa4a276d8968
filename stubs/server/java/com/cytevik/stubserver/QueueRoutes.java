package com.cytevik.stubserver;

import com.cytevik.stubserver.StubServer.ApiError;
import com.cytevik.stubserver.StubServer.Req;
import com.cytevik.stubserver.StubServer.Res;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.cytevik.stubserver.Json.b;
import static com.cytevik.stubserver.Json.i;
import static com.cytevik.stubserver.Json.list;
import static com.cytevik.stubserver.Json.o;
import static com.cytevik.stubserver.Json.obj;
import static com.cytevik.stubserver.Json.s;
import static com.cytevik.stubserver.Json.strings;

/**
 * Walk-in queue routes of the stub server (part of the STAND-IN, see StubServer) beyond Backend's
 * wait times: the wait a party would have before it joins, joining at the back of a centre's queue
 * (a ticket number and a place), confirming the place, the guest's profiles and companions, and the
 * route between two points that the centre map asks its directions service for (a plain straight
 * path, so no outside host is called). Check-in and leaving the queue are Backend's appointment
 * status and cancel calls; positions and waits come from Backend.queueState, so they move up as
 * people ahead are served, finish or leave.
 */
class QueueRoutes {

    /** Driving speed the plain route's duration assumes. */
    private static final double ROUTE_SPEED_KMH = 30.0;
    private static final int ROUTE_SEGMENTS = 16;
    private static final int JOIN_STEP_MINUTES = 5;

    private final Backend backend;

    QueueRoutes(Backend backend) {
        this.backend = backend;
    }

    /** Registered before Backend's own queue/wait-times route, which answers the requests this one passes on. */
    void routes(StubServer s) {
        s.post("api/v1/queue/wait-times", false, this::waitTimes);
        s.post("api/v1/queue/reserve", true, this::join);
        s.post("api/v1/queue/confirm", true, this::confirm);
        s.get("api/v1/queue/guests", false, this::guests);
        s.post("api/v1/queue/guests", true, this::addCompanion);
        s.get("maps/directions/json", false, this::directions);
    }

    // ------------------------------------------------------------------ wait times

    /**
     * With the party's services (slotBookings) this is the estimate for joining now: the place behind
     * everyone queued, the wait they imply and the time the party's services can start. Otherwise
     * Backend's answer (the centres and the caller's own place), with each centre's working hours in
     * the form the map reads them (a JSON list of {dayOfWeek, startTime "HHmm", endTime "HHmm"}).
     */
    Res waitTimes(Req r) {
        JsonObject b = r.json();
        if (list(b, "slotBookings").isEmpty()) {
            JsonObject answer = JsonParser.parseString(backend.waitTimes(r).text).getAsJsonObject();
            for (JsonObject entry : list(answer, "mapWaitTime")) {
                JsonObject c = backend.centers.get(s(entry, "centerId"));
                JsonObject center = o(entry, "center");
                if (c != null && center != null) {
                    center.addProperty("workingHours", workingHoursJson(o(c, "workingHours")));
                }
            }
            return Res.json(answer);
        }
        List<String> centerIds = strings(b, "centerIds");
        JsonObject c = backend.center(centerIds.isEmpty() ? null : centerIds.get(0));
        List<List<Backend.Want>> perGuest = backend.wantedPerGuest(b, r.guestId);
        int[] q = backend.queueState(c, null);
        LocalDateTime start = firstStart(c, perGuest);
        if (q[0] < 0 || start == null) {
            return Res.json(obj("mapWaitTime", new JsonArray(), "serviceWaitTime", null,
                    "error", obj("statusCode", 409, "message", "The queue at " + s(c, "name") + " is closed for today")));
        }
        int services = 0;
        for (List<Backend.Want> wants : perGuest) {
            services += wants.size();
        }
        return Res.json(obj("mapWaitTime", new JsonArray(), "error", null,
                "serviceWaitTime", obj("centerId", s(c, "id"), "waitTime", q[0], "queueNumber", String.valueOf(q[1] + 1),
                        "appointmentTime", Backend.fmt(start), "guestCount", perGuest.size(), "serviceCount", services,
                        "groupInvoiceId", null, "appGroupIds", new JsonArray())));
    }

    static String workingHoursJson(JsonObject hours) {
        JsonArray out = new JsonArray();
        for (DayOfWeek day : DayOfWeek.values()) {
            JsonElement h = hours == null ? null : hours.get(day.name());
            if (h != null && h.isJsonArray()) {
                out.add(obj("dayOfWeek", day.name(), "startTime", h.getAsJsonArray().get(0).getAsString().replace(":", ""),
                        "endTime", h.getAsJsonArray().get(1).getAsString().replace(":", "")));
            }
        }
        return out.toString();
    }

    /**
     * The earliest time today, not before now and not before the start of anyone already queued at
     * the centre, at which every guest's services can be placed with free therapists; null when the
     * day has no such time left.
     */
    LocalDateTime firstStart(JsonObject c, List<List<Backend.Want>> perGuest) {
        LocalDateTime now = backend.now(c);
        LocalDateTime from = now.truncatedTo(ChronoUnit.MINUTES).plusMinutes(1);
        for (JsonObject g : queued(c)) {
            LocalDateTime st = LocalDateTime.parse(s(g, "startTime"));
            if (st.isAfter(from)) {
                from = st;
            }
        }
        for (LocalDateTime t = from; t.toLocalDate().equals(now.toLocalDate()); t = t.plusMinutes(JOIN_STEP_MINUTES)) {
            if (backend.assign(c, t, perGuest, null) != null) {
                return t;
            }
        }
        return null;
    }

    /** Today's groups at the centre that are neither cancelled, closed nor over. */
    List<JsonObject> queued(JsonObject c) {
        LocalDateTime now = backend.now(c);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : backend.groups.values()) {
            int st = i(g, "status", Backend.ST_NEW);
            if (!s(c, "id").equals(s(g, "centerId")) || st == Backend.ST_CANCELLED || st == Backend.ST_CLOSED) {
                continue;
            }
            if (LocalDateTime.parse(s(g, "startTime")).toLocalDate().equals(now.toLocalDate()) && !LocalDateTime.parse(backend.lastEnd(g)).isBefore(now)) {
                out.add(g);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ join

    /**
     * Joins the queue (a kiosk reservation): the party is placed at the back of the centre's queue,
     * at the first time its services fit after everyone ahead, and gets the day's next ticket number.
     * The estimate's centerTime is only a hint: places taken since then come first.
     */
    Res join(Req r) {
        JsonObject b = r.json();
        JsonObject g = backend.guest(r);
        JsonObject c = backend.center(s(b, "centerId"));
        if (!b(c, "queueEnabled", false)) {
            return Res.json(obj("isReserved", false, "error", obj("statusCode", 400, "message", s(c, "name") + " has no walk-in queue")));
        }
        List<List<Backend.Want>> perGuest = backend.wantedPerGuest(b, s(g, "id"));
        int ahead = backend.queueState(c, null)[1];
        LocalDateTime start = firstStart(c, perGuest);
        if (start == null) {
            return Res.json(obj("isReserved", false, "error", obj("statusCode", 409, "message", "The queue at " + s(c, "name") + " is closed for today")));
        }
        List<String[]> placed = backend.assign(c, start, perGuest, null);
        int ticket = 1;
        for (JsonObject other : backend.groups.values()) {
            if (s(c, "id").equals(s(other, "centerId")) && s(other, "queueToken") != null
                    && LocalDateTime.parse(s(other, "createdAt")).toLocalDate().equals(start.toLocalDate())) {
                ticket++;
            }
        }
        String gid = backend.nextId("apg");
        JsonObject inv = backend.newInvoice(s(c, "id"), s(g, "id"), gid);
        JsonObject group = obj("appointmentGroupId", gid, "guestId", s(g, "id"), "centerId", s(c, "id"), "status", Backend.ST_NEW,
                "invoiceId", s(inv, "id"), "isConfirmed", false, "bookingSource", s(b, "bookingSource", "kiosk"),
                "kioskMode", true, "createdAt", Backend.fmt(backend.now(c)), "queueToken", String.valueOf(ticket));
        backend.groups.put(gid, group);
        backend.fillGroup(group, placed, start);
        JsonArray bookings = new JsonArray();
        for (JsonObject sb : list(b, "slotBookings")) {
            bookings.add(sb);
        }
        return Res.json(obj("isReserved", true, "reservationId", gid, "bookingId", gid, "invoiceId", s(inv, "id"),
                "blockingTime", i(o(backend.seed, "slotSettings"), "reservationHoldMinutes", 10), "slotBookings", bookings,
                "queueToken", String.valueOf(ticket), "queueNumber", String.valueOf(ahead + 1), "error", null));
    }

    /** Keeps the place: the reservation becomes a booking; each guest's services come back with their therapist. */
    Res confirm(Req r) {
        JsonObject group = backend.groups.get(s(r.json(), "reservationId"));
        if (group == null || !r.guestId.equals(s(group, "guestId")) || i(group, "status", Backend.ST_NEW) == Backend.ST_CANCELLED
                || BookingRoutes.holdExpired(backend, group)) {
            return Res.json(obj("isConfirmed", false, "confirmedBookings", new JsonArray(),
                    "error", obj("statusCode", 404, "message", "Reservation not found")));
        }
        group.addProperty("isConfirmed", true);
        Map<String, JsonArray> byGuest = new LinkedHashMap<>();
        for (JsonObject item : list(group, "items")) {
            JsonObject svc = backend.services.get(s(item, "serviceId"));
            JsonObject t = backend.therapists.get(s(item, "therapistId"));
            byGuest.computeIfAbsent(s(item, "guestId"), k -> new JsonArray()).add(obj("appointmentId", s(item, "appointmentId"),
                    "startTimeInCenter", s(item, "start"),
                    "service", obj("id", s(svc, "id"), "name", s(svc, "name"), "duration", i(svc, "durationMinutes", 0)),
                    "requestedTherapist", t == null ? null : backend.therapistJson(t)));
        }
        JsonArray confirmed = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byGuest.entrySet()) {
            confirmed.add(obj("appointmentGroupId", s(group, "appointmentGroupId"), "invoiceId", s(group, "invoiceId"),
                    "guestId", e.getKey(), "services", e.getValue()));
        }
        return Res.json(obj("isConfirmed", true, "confirmedBookings", confirmed, "queueToken", s(group, "queueToken"), "error", null));
    }

    // ------------------------------------------------------------------ guests

    /** The profiles signed in with this e-mail or phone, each followed by the companions it added. */
    Res guests(Req r) {
        String login = r.q("emailOrPhone");
        List<JsonObject> leads = new ArrayList<>();
        if (login != null && !login.trim().isEmpty()) {
            String l = login.trim().toLowerCase(Locale.ROOT);
            String digits = l.replaceAll("[^0-9]", "");
            for (JsonObject g : backend.guests.values()) {
                JsonObject phone = o(g, "mobilePhone");
                if (s(g, "companionOf") == null && (l.equals(s(g, "userName", "").toLowerCase(Locale.ROOT))
                        || l.equals(s(g, "email", "").toLowerCase(Locale.ROOT))
                        || (digits.length() >= 7 && phone != null && digits.endsWith(s(phone, "number", "#"))))) {
                    leads.add(g);
                }
            }
        }
        return Res.json(obj("guests", withCompanions(leads), "error", null));
    }

    JsonArray withCompanions(List<JsonObject> leads) {
        JsonArray out = new JsonArray();
        for (JsonObject lead : leads) {
            out.add(backend.guestSummary(lead));
        }
        for (JsonObject lead : leads) {
            for (JsonObject g : backend.guests.values()) {
                if (s(lead, "id").equals(s(g, "companionOf"))) {
                    out.add(backend.guestSummary(g));
                }
            }
        }
        return out;
    }

    /** Adds a companion (a profile without a login of its own) to the signed-in guest. */
    Res addCompanion(Req r) {
        JsonObject lead = backend.guest(r);
        JsonObject b = r.json();
        String first = s(b, "firstName", "").trim();
        if (first.isEmpty()) {
            throw new ApiError(400, 400, "A first name is required");
        }
        JsonObject g = obj("id", backend.nextId("gst"), "firstName", first, "lastName", s(b, "lastName", "").trim(),
                "gender", i(b, "gender", 0), "centerId", s(lead, "centerId"), "companionOf", s(lead, "id"),
                "paymentAccounts", new JsonArray());
        backend.guests.put(s(g, "id"), g);
        List<JsonObject> leads = new ArrayList<>();
        leads.add(lead);
        return Res.json(obj("guests", withCompanions(leads), "error", null));
    }

    // ------------------------------------------------------------------ directions

    /**
     * The route between origin and destination ("lat,lng") in the directions answer the map reads:
     * a straight path cut into equal pieces, its length, the time it takes at ROUTE_SPEED_KMH, its
     * bounds and the path as an encoded polyline (steps).
     */
    Res directions(Req r) {
        double[] from = latLng(r.q("origin"));
        double[] to = latLng(r.q("destination"));
        if (r.q("key") == null || r.q("key").trim().isEmpty()) {
            return Res.json(obj("status", "REQUEST_DENIED", "routes", new JsonArray()));
        }
        if (from == null || to == null) {
            return Res.json(obj("status", "INVALID_REQUEST", "routes", new JsonArray()));
        }
        JsonArray points = new JsonArray();
        List<double[]> path = new ArrayList<>();
        for (int k = 0; k <= ROUTE_SEGMENTS; k++) {
            double f = k / (double) ROUTE_SEGMENTS;
            double[] p = {from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f};
            path.add(p);
            points.add(point(p[0], p[1]));
        }
        int meters = (int) Math.round(Backend.distanceKm(from[0], from[1], to[0], to[1]) * 1000);
        int seconds = (int) Math.round(meters / (ROUTE_SPEED_KMH / 3.6));
        int minutes = Math.max(1, (int) Math.round(seconds / 60.0));
        JsonObject leg = obj("distance", obj("value", meters, "text", String.format(Locale.ROOT, "%.1f km", meters / 1000.0)),
                "duration", obj("value", seconds, "text", minutes + (minutes == 1 ? " min" : " mins")),
                "directionPoint", points, "steps", encodePolyline(path));
        JsonObject bounds = obj("southwest", obj("coordination", point(Math.min(from[0], to[0]), Math.min(from[1], to[1]))),
                "northeast", obj("coordination", point(Math.max(from[0], to[0]), Math.max(from[1], to[1]))));
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonArray routes = new JsonArray();
        routes.add(obj("legs", legs, "bounds", bounds));
        return Res.json(obj("status", "OK", "routes", routes));
    }

    static JsonObject point(double lat, double lng) {
        return obj("latitude", lat, "longitude", lng);
    }

    static double[] latLng(String v) {
        if (v == null) {
            return null;
        }
        String[] parts = v.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Google's encoded polyline format: each coordinate as the delta from the previous, in 1e-5 degrees. */
    static String encodePolyline(List<double[]> path) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : path) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
