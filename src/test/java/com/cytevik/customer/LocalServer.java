/*
 * Brings up the stub booking server, points the app's saved configuration at it, and can sign a
 * guest in by calling the login API and writing the same prefs and session fields the login screen
 * writes. signIn needs start first, since pointing the app at the server clears the API client so
 * it is rebuilt against it. signIn then waits for the guest details before it runs the splash
 * presenter's settings load. book and call reach the server over plain HTTP with the token signIn
 * keeps, so they need signIn first to send an Authorization value.
 */
package com.cytevik.customer;

import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.splash.SplashContract;
import com.cytevik.customer.screen.splash.SplashPresenter;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the local booking server, the app pointed at it the way its configuration picker
 * does, a guest signed in the way the login screen stores it, and the organisation settings loaded
 * by the splash's own presenter. {@link #call} reaches the server directly to set up or check state.
 */
public final class LocalServer {

    public final StubServer server;
    public String guestId;
    /**
     * Token type and access token joined by one space, sent as the Authorization header by call;
     * null until signIn runs.
     */
    private String token;

    private LocalServer(StubServer server) {
        this.server = server;
    }

    public static LocalServer start() {
        LocalServer s = new LocalServer(StubServer.start(0));
        SignedInApp.pointAppAt(s.server);
        return s;
    }

    /** Signs in as the login screen does (its stored prefs), then loads the organisation settings as the splash does. */
    public LocalServer signIn(String userName, String password) {
        LoginResponseModel login = ApiClient.getInstance().login(SignedInApp.credentials(userName, password)).toBlocking().first();
        token = login.getTokenType() + " " + login.getAccessToken();
        guestId = login.getUserId();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putString("login_response", new Gson().toJson(login));
        prefs.putString("access_token", login.getAccessToken());
        prefs.putString("access_token_type", login.getTokenType());
        prefs.putString("user_id", login.getUserId());
        prefs.putBoolean("is_loggedin", true);
        AppSession.getInstance().setLoginResponse(login);
        AppSession.getInstance().setUserId(login.getUserId());
        // The guest arrives through a callback, so the wait below idles the main looper until it
        // lands, and the org settings load only after that.
        EmailValidator.fetchGuestDetails(response -> AppSession.getInstance().setGuest(response.getGuest()));
        await(() -> AppSession.getInstance().getGuest() != null);
        loadOrgSettings();
        return this;
    }

    public void loadOrgSettings() {
        boolean[] done = new boolean[1];
        // Only onFailure, refreshSession and onTokenRequired set done, so the wait ends once the
        // presenter reaches one of them; every other callback is ignored.
        new SplashPresenter(new SplashContract.View() {
            @Override public void setPresenter(SplashContract.Presenter presenter) { }
            @Override public void showProgress(boolean show) { }
            @Override public void onLoginResponse(LoginResponseModel loginResponse) { }
            @Override public void onFailure() { done[0] = true; }
            @Override public void onAppUpdateResponse(AppUpdateRespose response) { }
            @Override public void onCenterIdError(String message) { }
            @Override public void onCatalogResponse(OrganisationCatalogResModel orgCatalogResponse) { }
            @Override public void onCenterSettingsResponse(GetCenterSettingResponse response) { }
            @Override public void refreshSession() { done[0] = true; }
            @Override public void onTokenRequired() { done[0] = true; }
            @Override public void onSettingsLoaded() { }
        }).loadOrgSettings();
        // Fails with an AssertionError after 15 seconds if none of those three callbacks runs.
        await(() -> done[0]);
    }

    /** Books the service on the first open slot tomorrow and returns the booking's {appointmentGroupId, invoiceId}. */
    public String[] book(String centerId, String serviceId) {
        // JSON fragment shared by both slot calls: the centre, and one slot booking for the
        // signed-in guest with a single service.
        String wanted = "\"centerId\":\"" + centerId + "\",\"slotBookings\":[{\"guestId\":\"" + guestId
                + "\",\"services\":[{\"serviceId\":\"" + serviceId + "\"}]}]";
        // Asks for slots on the date one day after today in the JVM's default zone, at midnight.
        JsonObject slots = call("POST", "api/v1/slots/available",
                "{" + wanted + ",\"centerDate\":\"" + LocalDate.now().plusDays(1) + "T00:00:00\"}");
        // Takes the first open slot; an empty openSlots array makes get(0) throw
        // IndexOutOfBoundsException.
        String time = slots.getAsJsonArray("openSlots").get(0).getAsJsonObject().get("time").getAsString();
        JsonObject reserved = call("POST", "api/v1/slots/reserve", "{" + wanted + ",\"centerTime\":\"" + time + "\"}");
        // The reservation id is returned as the appointment group id and is also what confirm
        // takes.
        String groupId = reserved.get("reservationId").getAsString();
        call("POST", "api/v1/bookings/confirm", "{\"reservationId\":\"" + groupId + "\"}");
        return new String[]{groupId, reserved.get("invoiceId").getAsString()};
    }

    /** A call straight to the server as the signed-in guest; body is JSON text or null. */
    public JsonObject call(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Responses of 400 or above are read from the error stream, so an error body is still
            // parsed and returned rather than thrown.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            JsonElement json = JsonParser.parseString(text.toString("UTF-8"));
            // A body that is not a JSON object fails here with Gson's IllegalStateException.
            return json.getAsJsonObject();
        } catch (java.io.IOException e) {
            // I/O failures become an AssertionError, so the test fails at the call.
            throw new AssertionError(e);
        }
    }

    public void stop() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (answers arrive on background threads). */
    public static void await(BooleanSupplier condition) {
        // Delegates to LocalApp.await, which idles the main looper every 10 ms and fails after 15
        // seconds.
        LocalApp.await(condition);
    }
}
