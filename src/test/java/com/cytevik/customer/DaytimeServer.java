package com.cytevik.customer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.function.BooleanSupplier;

/**
 * The stub server on a copy of the seed whose centres and staff work all day, every day, in a zone
 * where it is now about noon (on today's UTC date): tests that join queues or book today's classes
 * pass at any hour. Also points the app at it and signs a guest in as the login screen leaves it.
 */
public final class DaytimeServer {

    private DaytimeServer() {
    }

    public static StubServer start() {
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            openAllDay(seed);
            Path copy = Files.createTempFile("seed-daytime", ".json");
            Files.write(copy, seed.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("stub.seed", copy.toString());
            try {
                StubServer server = StubServer.start(0);
                SignedInApp.pointAppAt(server);
                return server;
            } finally {
                System.clearProperty("stub.seed");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed's centres and staff work all day, every day, in a zone where it is now about noon. */
    public static void openAllDay(JsonObject seed) {
        int offset = 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        for (JsonElement c : seed.getAsJsonArray("centers")) {
            c.getAsJsonObject().addProperty("timeZone", ZoneOffset.ofHours(offset).getId());
            c.getAsJsonObject().add("workingHours", allDay());
        }
        for (JsonElement t : seed.getAsJsonArray("therapists")) {
            t.getAsJsonObject().add("workingHours", allDay());
        }
    }

    private static JsonObject allDay() {
        JsonObject hours = new JsonObject();
        for (DayOfWeek day : DayOfWeek.values()) {
            JsonArray h = new JsonArray();
            h.add("00:00");
            h.add("23:59");
            hours.add(day.name(), h);
        }
        return hours;
    }

    /** Signs in and keeps what the splash and the login screen keep: organisation, token, guest. */
    public static LoginResponseModel signIn(String username, String password) {
        AppSession.getInstance().setOrganisationCatalog(ApiClient.getInstance().getOrganisationCatalog().toBlocking().first());
        AppSession.getInstance().setOrganizationSettings(ApiClient.getInstance().getOrganizationSettings(-1).toBlocking().first());
        LoginResponseModel login = ApiClient.getInstance().login(SignedInApp.credentials(username, password)).toBlocking().first();
        PrefsManager.getInstance().putString("access_token", login.getAccessToken());
        PrefsManager.getInstance().putString("access_token_type", login.getTokenType());
        PrefsManager.getInstance().putString("user_id", login.getUserId());
        PrefsManager.getInstance().putBoolean("is_loggedin", true);
        AppSession.getInstance().setLoginResponse(login);
        AppSession.getInstance().setUserId(login.getUserId());
        AppSession.getInstance().setGuest(ApiClient.getInstance().getGuestDetails(login.getUserId()).toBlocking().first().getGuest());
        return login;
    }

    /** Idles the main looper until the condition holds (answers from the server arrive on it). */
    public static void await(BooleanSupplier condition) {
        LocalApp.await(condition);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
