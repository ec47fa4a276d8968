package com.cytevik.stubserver;

import com.cytevik.stubserver.StubServer.Req;
import com.cytevik.stubserver.StubServer.Res;
import com.google.gson.JsonObject;

import static com.cytevik.stubserver.Json.b;
import static com.cytevik.stubserver.Json.d;
import static com.cytevik.stubserver.Json.obj;
import static com.cytevik.stubserver.Json.s;

/**
 * The hosted card forms of the stub server, where the app's WebView takes a card: the form that saves a
 * card on file (a CREATE_ACCOUNT transaction of api/v1/payments/initialize) and the sale page that pays an
 * invoice (a SALE transaction), keeping the card too when the app asked to save it. A form is sent back to
 * the server, which checks the card, charges or keeps it only while card payments are approved, like every
 * card the stand-in takes, and answers a page whose script tells the app through its Android.postMessage bridge.
 */
class PaymentRoutes {

    private final Backend backend;

    PaymentRoutes(Backend backend) {
        this.backend = backend;
    }

    void routes(StubServer s) {
        s.page("cards/form/{transactionId}", this::cardForm);
        s.page("cards/form/{transactionId}/submit", this::submitCard);
        s.page("pay/{transactionId}", this::paymentForm);
        s.page("pay/{transactionId}/submit", this::submitPayment);
    }

    /** The transaction the page is for, one of this kind of page (method card-form or hosted). */
    private JsonObject transaction(Req r, String method) {
        JsonObject t = backend.transactions.get(r.p("transactionId"));
        if (t == null || !method.equals(s(t, "method"))) {
            throw Backend.notFound("Transaction");
        }
        return t;
    }

    Res cardForm(Req r) {
        transaction(r, "card-form");
        return form(r.baseUrl + "cards/form/" + r.p("transactionId") + "/submit", "Save card");
    }

    /** Query: cardNumber, expiry (MM/YY), cvc. A form is used once. */
    Res submitCard(Req r) {
        JsonObject t = transaction(r, "card-form");
        String message;
        boolean ok = false;
        if (b(t, "settled", false)) {
            message = "This card form was already used";
        } else if ((message = cardProblem(r)) == null) {
            t.addProperty("settled", true);
            ok = backend.cardPaymentsApproved;
            message = ok ? "Card saved" : "Card declined";
            if (ok) {
                keepCard(s(t, "guestId"), r);
            }
        }
        return answer(ok, message);
    }

    Res paymentForm(Req r) {
        transaction(r, "hosted");
        return form(r.baseUrl + "pay/" + r.p("transactionId") + "/submit", "Pay");
    }

    /** Query: cardNumber, expiry (MM/YY), cvc. The card pays the sale once; with saveCard it is kept when approved. */
    Res submitPayment(Req r) {
        JsonObject t = transaction(r, "hosted");
        String message = null;
        boolean ok = b(t, "approved", false);
        if (!b(t, "settled", false) && (message = cardProblem(r)) == null) {
            ok = b(backend.chargeCard(backend.invoices.get(s(t, "invoiceId")), d(t, "amount", 0), d(t, "tip", 0), "hosted"), "approved", false);
            t.addProperty("settled", true);
            t.addProperty("approved", ok);
            if (ok && b(t, "saveCard", false)) {
                keepCard(s(t, "guestId"), r);
            }
        }
        return answer(ok, message != null ? message : ok ? "Payment approved" : "Payment not completed");
    }

    private static Res form(String action, String button) {
        return Res.html("<html><body><form method=\"get\" action=\"" + action + "\">"
                + "<input name=\"cardNumber\" placeholder=\"Card number\"/><input name=\"expiry\" placeholder=\"MM/YY\"/>"
                + "<input name=\"cvc\" placeholder=\"CVC\"/><input name=\"zip\" placeholder=\"ZIP\"/>"
                + "<button type=\"submit\">" + button + "</button></form></body></html>");
    }

    /** What is wrong with the card the form sent, or null when its number (with its check digit), expiry and CVC read as a card's. */
    private static String cardProblem(Req r) {
        String number = number(r);
        if (!number.matches("\\d{13,19}") || !luhn(number) || !String.valueOf(r.q("expiry")).trim().matches("(0[1-9]|1[0-2])/\\d{2}")
                || !String.valueOf(r.q("cvc")).matches("\\d{3,4}")) {
            return "Check the card number, expiry date and CVC";
        }
        return null;
    }

    /** Whether the number's last digit is its Luhn check digit. */
    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String number(Req r) {
        return String.valueOf(r.q("cardNumber")).replaceAll("[ -]", "");
    }

    /** Keeps the form's card among the guest's saved cards. */
    private void keepCard(String guestId, Req r) {
        String number = number(r);
        backend.guests.get(guestId).getAsJsonArray("paymentAccounts").add(obj("id", backend.nextId("pa"),
                "cardType", number.startsWith("4") ? "VISA" : "MASTERCARD", "lastFour", number.substring(number.length() - 4),
                "expiry", String.valueOf(r.q("expiry")).trim(), "isDefault", false));
    }

    private static Res answer(boolean ok, String message) {
        return Res.html("<html><body><p>" + message + "</p><script>Android.postMessage('{\"success\":" + ok
                + ",\"Message\":\"" + message + "\"}');</script></body></html>");
    }
}
