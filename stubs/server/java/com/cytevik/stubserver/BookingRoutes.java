package com.cytevik.stubserver;

import com.cytevik.stubserver.StubServer.ApiError;
import com.cytevik.stubserver.StubServer.Req;
import com.cytevik.stubserver.StubServer.Res;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.cytevik.stubserver.Json.b;
import static com.cytevik.stubserver.Json.i;
import static com.cytevik.stubserver.Json.list;
import static com.cytevik.stubserver.Json.obj;
import static com.cytevik.stubserver.Json.s;
import static com.cytevik.stubserver.Json.strings;

/**
 * Booking routes of the stub server (part of the STAND-IN, see StubServer) that the shared Backend
 * does not serve: giving a held slot back, and checking the order of the services in the booking
 * cart.
 */
class BookingRoutes {

    private final Backend backend;

    BookingRoutes(Backend backend) {
        this.backend = backend;
    }

    void routes(StubServer s) {
        s.delete("api/v1/slots/reserve/{reservationId}", true, this::releaseReservation);
        s.post("api/v1/carts", true, this::updateCart);
    }

    /** Drops a reservation that was never confirmed, so its therapists and times are free again. */
    Res releaseReservation(Req r) {
        JsonObject group = backend.groups.get(r.p("reservationId"));
        if (group == null) {
            throw Backend.notFound("Reservation " + r.p("reservationId"));
        }
        if (!r.guestId.equals(s(group, "guestId"))) {
            throw new ApiError(403, 403, "Not your reservation");
        }
        if (b(group, "isConfirmed", false)) {
            return Res.json(obj("isReserved", true, "reservationId", s(group, "appointmentGroupId"),
                    "error", obj("statusCode", 409, "message", "This reservation is already booked")));
        }
        backend.groups.remove(s(group, "appointmentGroupId"));
        backend.invoices.remove(s(group, "invoiceId"));
        return Res.json(obj("isReserved", false, "reservationId", s(group, "appointmentGroupId"), "error", null));
    }

    /**
     * Orders each cart's services: with enablePreRequisites, a service listed as another cart
     * service's prerequisite comes first; otherwise the guest's order stands. Orders are renumbered
     * from 0; unknown services are refused.
     */
    Res updateCart(Req r) {
        JsonObject body = r.json();
        boolean prerequisitesFirst = b(body, "enablePreRequisites", false);
        JsonArray carts = new JsonArray();
        for (JsonObject cart : list(body, "cartList")) {
            List<JsonObject> items = new ArrayList<>(list(cart, "guestCartList"));
            List<String> ids = new ArrayList<>();
            for (JsonObject item : items) {
                if (backend.services.get(s(item, "serviceId")) == null) {
                    throw new ApiError(400, 400, "Unknown service " + s(item, "serviceId"));
                }
                ids.add(s(item, "serviceId"));
            }
            Comparator<JsonObject> byOrder = Comparator.comparingInt(item -> i(item, "order", 0));
            if (prerequisitesFirst) {
                Comparator<JsonObject> prerequisite = Comparator.comparingInt(item -> isPrerequisiteOfAny(s(item, "serviceId"), ids) ? 0 : 1);
                items.sort(prerequisite.thenComparing(byOrder));
            } else {
                items.sort(byOrder);
            }
            JsonArray ordered = new JsonArray();
            for (int k = 0; k < items.size(); k++) {
                ordered.add(obj("serviceId", s(items.get(k), "serviceId"), "order", k));
            }
            JsonObject out = new JsonObject();
            out.add("guestCartList", ordered);
            out.addProperty("parallelGroup", s(cart, "parallelGroup"));
            carts.add(out);
        }
        JsonObject res = new JsonObject();
        res.add("cartList", carts);
        return Res.json(res);
    }

    /**
     * Whether a reservation was never confirmed and its hold (slotSettings.reservationHoldMinutes,
     * counted from when it was made) has run out; such a reservation no longer blocks a therapist.
     */
    static boolean holdExpired(Backend backend, JsonObject group) {
        if (b(group, "isConfirmed", true) || s(group, "createdAt") == null) {
            return false;
        }
        int hold = i(Json.o(backend.seed, "slotSettings"), "reservationHoldMinutes", 10);
        JsonObject center = backend.centers.get(s(group, "centerId"));
        return java.time.LocalDateTime.parse(s(group, "createdAt")).plusMinutes(hold).isBefore(backend.now(center));
    }

    private boolean isPrerequisiteOfAny(String serviceId, List<String> cartIds) {
        for (String id : cartIds) {
            JsonObject svc = backend.services.get(id);
            if (svc != null && strings(svc, "prerequisites").contains(serviceId)) {
                return true;
            }
        }
        return false;
    }
}
