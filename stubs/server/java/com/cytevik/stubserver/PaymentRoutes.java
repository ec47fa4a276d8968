package com.cytevik.stubserver;

import com.cytevik.stubserver.StubServer.Req;
import com.cytevik.stubserver.StubServer.Res;
import com.google.gson.JsonObject;

import static com.cytevik.stubserver.Json.b;
import static com.cytevik.stubserver.Json.obj;
import static com.cytevik.stubserver.Json.s;

/**
 * The hosted card form of the stub server: where the app's WebView saves a card on file (a
 * CREATE_ACCOUNT transaction of api/v1/payments/initialize). The form is sent back to the server,
 * which keeps the card (only while card payments are approved, like every card the stand-in
 * takes) and answers a page whose script tells the app through its Android.postMessage bridge.
 */
class PaymentRoutes {

    private final Backend backend;

    PaymentRoutes(Backend backend) {
        this.backend = backend;
    }

    void routes(StubServer s) {
        s.page("cards/form/{transactionId}", this::cardForm);
        s.page("cards/form/{transactionId}/submit", this::submitCard);
    }

    private JsonObject cardTransaction(Req r) {
        JsonObject t = backend.transactions.get(r.p("transactionId"));
        if (t == null || !"card-form".equals(s(t, "method"))) {
            throw Backend.notFound("Card form");
        }
        return t;
    }

    Res cardForm(Req r) {
        cardTransaction(r);
        return Res.html("<html><body><form method=\"get\" action=\"" + r.baseUrl + "cards/form/" + r.p("transactionId") + "/submit\">"
                + "<input name=\"cardNumber\" placeholder=\"Card number\"/><input name=\"expiry\" placeholder=\"MM/YY\"/>"
                + "<input name=\"cvc\" placeholder=\"CVC\"/><input name=\"zip\" placeholder=\"ZIP\"/>"
                + "<button type=\"submit\">Save card</button></form></body></html>");
    }

    /** Query: cardNumber, expiry (MM/YY), cvc. A form is used once. */
    Res submitCard(Req r) {
        JsonObject t = cardTransaction(r);
        String number = String.valueOf(r.q("cardNumber")).replaceAll("[ -]", "");
        String expiry = String.valueOf(r.q("expiry")).trim();
        String message;
        boolean ok = false;
        if (b(t, "settled", false)) {
            message = "This card form was already used";
        } else if (!number.matches("\\d{13,19}") || !expiry.matches("(0[1-9]|1[0-2])/\\d{2}")
                || !String.valueOf(r.q("cvc")).matches("\\d{3,4}")) {
            message = "Check the card number, expiry date and CVC";
        } else {
            t.addProperty("settled", true);
            ok = backend.cardPaymentsApproved;
            message = ok ? "Card saved" : "Card declined";
            if (ok) {
                JsonObject g = backend.guests.get(s(t, "guestId"));
                g.getAsJsonArray("paymentAccounts").add(obj("id", backend.nextId("pa"), "cardType", number.startsWith("4") ? "VISA" : "MASTERCARD",
                        "lastFour", number.substring(number.length() - 4), "expiry", expiry, "isDefault", false));
            }
        }
        return Res.html("<html><body><p>" + message + "</p><script>Android.postMessage('{\"success\":" + ok
                + ",\"Message\":\"" + message + "\"}');</script></body></html>");
    }
}
