package com.cytevik.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.customer.models.login.LoginReqModel;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.splash.SplashActivity;
import com.cytevik.customer.screen.webview.WebFragment;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support for the booking jobs: the stub server, the app pointed at it (the config picker's
 * setting) and signed in as the seed's guest (as the login screen stores it), the app's start from
 * the splash, and the server's own answers for set-up and checks.
 */
public final class SignedInApp {

    /** The seed's centres keep New York hours. */
    public static final ZoneId CENTER_ZONE = ZoneId.of("America/New_York");

    public final StubServer server;
    public String token;

    public SignedInApp() {
        this(seed -> { });
    }

    /** With a seed copy the test changes first (the server reads it from -Dstub.seed). */
    public SignedInApp(Consumer<JsonObject> seedChange) {
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            seedChange.accept(seed);
            Path copy = Files.createTempFile("seed", ".json");
            Files.write(copy, seed.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("stub.seed", copy.toString());
            server = StubServer.start(0);
            System.clearProperty("stub.seed");
            Files.delete(copy);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        pointAppAt(server);
    }

    /** Points the app at the server through the setting the app's configuration picker saves. */
    public static void pointAppAt(StubServer server) {
        ConfigurationModel config = new ConfigurationModel();
        config.setEndPoint(server.baseUrl().replaceAll("/$", ""));
        config.setClientId(AppConfig.clientId);
        config.setAccessKey(AppConfig.accessKey);
        config.setOrganisationId(AppConfig.organizationId);
        config.setAppId(AppConfig.loginAppId);
        config.setAppSecret(AppConfig.loginAppSecret);
        PrefsManager.getInstance().putString("config_params", new Gson().toJson(config));
        ApiClient.setInstance(null);
    }

    /** The log-in request the login screen sends. */
    public static LoginReqModel credentials(String username, String password) {
        LoginReqModel request = new LoginReqModel();
        request.setUsername(username);
        request.setPassword(password);
        request.setClientId(AppConfig.CLIENT_ID);
        request.setAppId(AppConfig.APP_ID);
        request.setAppSecret(AppConfig.APP_SECRET);
        request.setGrantType(AppConfig.GRANT_TYPE);
        request.setLoginProvider(0);
        return request;
    }

    public SignedInApp signIn() {
        LoginResponseModel login = ApiClient.getInstance().login(credentials("guest@havensalon.example", "Guest@1234")).toBlocking().first();
        PrefsManager.getInstance().putString("access_token", login.getAccessToken());
        PrefsManager.getInstance().putString("access_token_type", login.getTokenType());
        PrefsManager.getInstance().putString("user_id", login.getUserId());
        PrefsManager.getInstance().putBoolean("is_loggedin", true);
        token = login.getAccessToken();
        return this;
    }

    /** Runs the splash until it opens the next screen, and builds that screen from its intent. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Class<T> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("the splash opened " + next[0].getComponent());
        }
        token = PrefsManager.getInstance().getString("access_token", "");
        T activity = Robolectric.buildActivity(expected, next[0]).setup().get();
        idle();
        return activity;
    }

    /** The n-th day from today (n >= 2) on which the seed's Downtown centre and its stylist Maya both work. */
    public static LocalDate weekday(int n) {
        LocalDate day = LocalDate.now(CENTER_ZONE).plusDays(n);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** Books a service (or several, their ids comma-separated) at a time through the server's own calls (set-up); returns the appointment group. */
    public JsonObject book(String centerId, String serviceId, String centerTime) {
        JsonObject reserve = JsonParser.parseString("{\"centerId\":\"" + centerId + "\",\"centerTime\":\"" + centerTime
                + "\",\"slotBookings\":[{\"services\":[{\"serviceId\":\"" + serviceId.replace(",", "\"},{\"serviceId\":\"") + "\"}]}]}").getAsJsonObject();
        JsonObject held = api("POST", "api/v1/slots/reserve", reserve).getAsJsonObject();
        if (!held.get("isReserved").getAsBoolean()) {
            throw new AssertionError("set-up booking refused: " + held);
        }
        api("POST", "api/v1/bookings/confirm", JsonParser.parseString("{\"reservationId\":\"" + held.get("reservationId").getAsString() + "\"}"));
        return held;
    }

    /** The open slot times the server offers for a service on a day ("yyyy-MM-dd'T'HH:mm:ss"). */
    public List<String> openSlots(String centerId, String serviceId, LocalDate day) {
        JsonObject req = JsonParser.parseString("{\"centerId\":\"" + centerId + "\",\"centerDate\":\"" + day
                + "\",\"slotBookings\":[{\"services\":[{\"serviceId\":\"" + serviceId + "\"}]}]}").getAsJsonObject();
        List<String> times = new ArrayList<>();
        for (JsonElement slot : api("POST", "api/v1/slots/available", req).getAsJsonObject().getAsJsonArray("openSlots")) {
            times.add(slot.getAsJsonObject().get("time").getAsString());
        }
        return times;
    }

    /** The guest's upcoming appointment groups as the server lists them. */
    public List<JsonObject> upcoming() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : api("GET", "api/v1/appointments?type=0", null).getAsJsonObject().getAsJsonArray("appointmentGroups")) {
            out.add(g.getAsJsonObject());
        }
        return out;
    }

    public JsonElement api(String method, String path, JsonElement body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            return JsonParser.parseString(text.toString("UTF-8"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public void stop() {
        server.stop();
    }

    /** Every text shown under a view (the visible ones). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(k)));
            }
        }
        return out;
    }

    /** Clicks (the view clickId inside) the row of a list that shows the text, scrolled onto the screen as a user would. */
    public static void clickRow(View list, String text, int clickId) {
        View row = row(list, text);
        LocalApp.tap(clickId == 0 ? row : row.findViewById(clickId));
    }

    /** The row of a list that shows the text; the list is swiped on (down, else across) until one does. */
    public static View row(View list, String text) {
        idle();
        for (int swipe = 0; swipe < 200; swipe++) {
            for (int k = 0; k < ((ViewGroup) list).getChildCount(); k++) {
                View row = ((ViewGroup) list).getChildAt(k);
                if (texts(row).contains(text)) {
                    return row;
                }
            }
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else if (list.canScrollHorizontally(1)) {
                list.scrollBy(list.getWidth() / 2, 0);
            } else {
                break;
            }
            idle();
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /**
     * Opens the home's drawer with its toolbar button and taps the row with this label. The host
     * draws no frames, so the drawer's slide is stepped by hand (computeScroll, as a frame does).
     */
    public static void clickDrawerRow(Activity home, String label) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ArrayList<View> button = new ArrayList<>();
        toolbar.findViewsWithText(button, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        RecyclerView list = home.findViewById(R.id.navigationList);
        // On a short screen the lower rows show once the list is scrolled up.
        while (!texts(list).contains(label) && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
        }
        clickRow(list, label, 0);
        await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START) && !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    /** Opens the account page from the home's drawer and taps its row with this label; returns the page the row opens. */
    public static Activity accountRow(Activity home, String label) {
        clickDrawerRow(home, "Account");
        Activity account = LocalApp.follow(home);
        clickRow(account.findViewById(R.id.profile_lyt), label, 0);
        return LocalApp.follow(account);
    }

    /**
     * What a hosted card page does in a browser, on the web screen the app opened: once the page is loaded the guest
     * submits its form with the card (the query of cardNumber, expiry, cvc and zip), and the server's answer page
     * hands its message to the app's bridge.
     */
    public static void submitCardForm(Activity web, String card) {
        WebView webView = web.findViewById(R.id.webViewPayment);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        try {
            String action = find("action=\"([^\"]+)\"", page(shadowOf(webView).getLastLoadedUrl()));
            String message = find("postMessage\\('([^']+)'\\)", page(action + "?" + card));
            ((WebFragment.PaymentJsInterface) shadowOf(webView).getJavascriptInterface("Android")).postMessage(message);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) {
            throw new AssertionError(regex + " not in " + text);
        }
        return m.group(1);
    }

    private static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A fix from the device's GPS. */
    public static void deviceAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The broadcast the geofencing service sends to a geofence receiver when the device enters the region (at Downtown). */
    public static Intent geofenceEnter(String regionId) {
        Geofence region = new Geofence.Builder().setRequestId(regionId).setCircularRegion(40.7128, -74.006, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        List<byte[]> regions = new ArrayList<>();
        regions.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) region));
        Intent event = new Intent();
        event.putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER);
        event.putExtra("com.google.android.location.intent.extra.geofence_list", (ArrayList<byte[]>) regions);
        return event;
    }

    /** Runs the main looper's due tasks and lets a frame pass, so that changed views are laid out again. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the server");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
