package com.cytevik.stubserver;

import com.cytevik.stubserver.StubServer.Req;
import com.cytevik.stubserver.StubServer.Res;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static com.cytevik.stubserver.Json.b;
import static com.cytevik.stubserver.Json.obj;
import static com.cytevik.stubserver.Json.s;

/**
 * Routes of the appointment and background screens: the auto-pay hold placed on the guest's
 * auto-pay card when an appointment is checked in (released on undo or cancel), and the answers of
 * digital forms, which the form page's script posts before it tells the app through its
 * Android.postMessage bridge.
 */
class AppointmentRoutes {

    /** AutoPayStatus.AUTHSUCCESS of the app. */
    static final int AUTH_SUCCESS = 0;

    private final Backend backend;
    /** Submitted answers by form id + "/" + the appointment (service and tag forms) or guest (guest form). */
    private final Map<String, JsonObject> formAnswers = new HashMap<>();

    AppointmentRoutes(Backend backend) {
        this.backend = backend;
    }

    void routes(StubServer s) {
        s.post("api/v1/appointments/{groupId}/autopay/authorize", true, this::authorizeAutoPay);
        s.post("api/v1/appointments/{groupId}/autopay/release", true, this::releaseAutoPay);
        s.post("api/Forms/{formId}/Answers", true, this::saveFormAnswers);
    }

    /** Whether the form was submitted for this appointment or guest. */
    boolean isSubmitted(String formId, String ownerOrAppointmentId) {
        return formAnswers.containsKey(formId + "/" + ownerOrAppointmentId);
    }

    /** The form page: the form's HTML with the script that saves its answers and reports to the app. */
    static String formPage(String html) {
        String script = "<script>var setup={};"
                + "function setData(b64){setup=JSON.parse(atob(b64));"
                + "if(setup.readonly){var f=document.querySelectorAll('input,textarea');for(var i=0;i<f.length;i++){f[i].disabled=true;}}}"
                + "function onSaveClicked(){var a={};var f=document.querySelectorAll('input,textarea');"
                + "for(var i=0;i<f.length;i++){a[f[i].name]=f[i].type=='checkbox'?String(f[i].checked):f[i].value;}"
                + "var x=new XMLHttpRequest();x.open('POST',setup.baseUrl+'api/Forms/'+setup.formId+'/Answers');"
                + "x.setRequestHeader('Authorization','Bearer '+setup.token);x.setRequestHeader('Content-Type','application/json');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);Android.postMessage(JSON.stringify(r.error?"
                + "{Type:'Submit',Error:{message:r.error.message,statusCode:r.error.statusCode}}:{Type:'Submit',Data:{message:r.message}}));};"
                + "x.send(JSON.stringify({appointmentId:setup.appointmentId,ownerId:setup.OwnerId,answers:a}));}"
                + "</script>";
        int end = html.toLowerCase().lastIndexOf("</body>");
        return end < 0 ? html + script : html.substring(0, end) + script + html.substring(end);
    }

    /** Body: appointmentId (service and tag forms) or ownerId (guest form), and answers. */
    Res saveFormAnswers(Req r) {
        JsonObject body = r.json();
        String appointmentId = s(body, "appointmentId");
        String key;
        if (appointmentId != null && !appointmentId.isEmpty()) {
            backend.ownGroup(r, appointmentId);
            key = appointmentId;
        } else {
            key = r.guestId;
        }
        JsonObject saved = new JsonObject();
        saved.add("answers", body.has("answers") ? body.get("answers") : new JsonObject());
        saved.addProperty("guestId", r.guestId);
        formAnswers.put(r.p("formId") + "/" + key, saved);
        return Res.json(obj("success", true, "message", "Form submitted", "error", null));
    }

    /** Needs the guest's auto-pay switched on with a card and auto-pay enabled at the centre. */
    Res authorizeAutoPay(Req r) {
        JsonObject g = backend.ownGroup(r, r.p("groupId"));
        JsonObject center = backend.centers.get(s(g, "centerId"));
        JsonObject ap = backend.autoPay.get(r.guestId);
        JsonArray out = new JsonArray();
        if (ap != null && b(ap, "isAutopayEnabled", false) && s(ap, "preferedPaymentAccount") != null
                && b(center, "isAutoPayEnabled", false)) {
            String invoiceId = s(g, "invoiceId");
            backend.authorizations.removeIf(a -> invoiceId.equals(s(a, "invoiceId")));
            JsonObject hold = obj("guestId", r.guestId, "invoiceId", invoiceId,
                    "autoPayDue", Backend.subtotal(backend.invoices.get(invoiceId)), "status", AUTH_SUCCESS);
            backend.authorizations.add(hold);
            g.addProperty("autoPayStatus", AUTH_SUCCESS);
            out.add(obj("invoiceId", invoiceId, "autoPayDue", hold.get("autoPayDue").getAsDouble()));
        }
        return Res.json(obj("authorizations", out));
    }

    /** Answers the holds left on the group's invoice (none after a release). */
    Res releaseAutoPay(Req r) {
        JsonObject g = backend.ownGroup(r, r.p("groupId"));
        String invoiceId = s(g, "invoiceId");
        backend.authorizations.removeIf(a -> invoiceId.equals(s(a, "invoiceId")) && r.guestId.equals(s(a, "guestId")));
        g.remove("autoPayStatus");
        return Res.json(obj("authorizations", new JsonArray()));
    }
}
