/*
 * Static helpers for the customer screens, with no instance state. Most booking helpers read and
 * change the cart, the list of ServiceBookedModel entries that AppSession returns from
 * getBookedServices, and the session's list of mandatory add-on questions. Several small stores
 * live in PrefsManager as JSON maps that Gson reads and writes. Each store method loads the whole
 * map, changes one entry and writes the whole map back. Forms loaded per appointment group stay in
 * a static map until storeForms replaces them. Many public methods only forward to one shared
 * implementation, so a change to that implementation reaches every alias.
 */
package com.cytevik.customer.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.cytevik.customer.models.addon.MandatoryAddon;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.Appointment;
import com.cytevik.customer.models.appointment.AppointmentCenter;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.CenterDetails;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.appointment.FormDetail;
import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.models.appointment.Payment;
import com.cytevik.customer.models.appointment.Price;
import com.cytevik.customer.models.appointment.QBApptService;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.SlotBooking;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.appointment.WebstoreCustomServiceModel;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.myhavensalon.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the screens: formatting, snack bars and keyboard, location and permission
 * checks, small stores kept in the preferences, and the booking rules the screens share.
 */
public class AppUtils {

    /**
     * Preference key for a JSON map from user id to a list of centre ids. loadCenterFavorites
     * reads it and saveCenterFavorite writes it whole.
     */
    private static final String KEY_FAVORITE_CENTERS = "favorite_centers";
    /**
     * Preference key for a JSON map from appointment group id to a "true" or "false" string, kept
     * through loadStringMap and putInStringMap.
     */
    private static final String KEY_REBOOK_ALERTS = "rebook_alert_state";
    /**
     * Preference key for a JSON map from appointment group id to the feedback flag string, stored
     * the same way as the rebook alert map.
     */
    private static final String KEY_FEEDBACK_DISPLAYED = "feedback_displayed_flags";
    /**
     * Plain boolean preference, read with false as its default when it has never been written.
     */
    private static final String KEY_GO_CONFIGURED = "cytevik_go_configured_by_user";
    /**
     * Preference key for a JSON map from guest id to the self check-in choice the guest has not
     * yet sent, as "true" or "false". removeSelfCheckinOpted drops one guest's entry.
     */
    private static final String KEY_SELF_CHECKIN_OPTED = "self_checkin_opted";
    /**
     * Preference key for the matching map of self-pay choices not yet sent, keyed by guest id.
     */
    private static final String KEY_SELF_PAY_OPTED = "self_pay_opted";

    // ---- app and start-up ----

    public static String getVersionName(Context context) {
        // Asks the package manager for this app's own package. If the package cannot be found, the
        // method returns an empty string instead of throwing, so callers can concatenate the
        // result without a null check.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCurrentVersionName() {
        // Uses the application singleton as the context, so callers without a Context can still
        // read the version.
        return getVersionName(CmaApplication.getInstance());
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Starts the analytics of a screen session (Mixpanel super properties). */
    public static void startTracking(Activity activity) {
        AnalyticsHelper.initMixPanel(activity.getApplicationContext());
    }

    public static void resetNetworkCallRetry() {
        // Sets the stored counter under "network_call_retry" back to zero. The next run of
        // whatever reads this counter then starts counting from scratch.
        PrefsManager.getInstance().putInt("network_call_retry", 0);
    }

    /**
     * Applies the organisation's custom settings (CustomSettingsResponse sections and images) to
     * a new JsonDataModel: every setting named like a JsonDataModel field replaces its default.
     * A section is either an object of such fields or a list of entries, each a {name, value}
     * (or {key, value}) pair or an object of fields.
     */
    public static void populateConfig(Object sections, Object images) {
        // Each argument is either a raw JSON string, which is parsed, or an object that Gson turns
        // into a tree. Both are flattened into one object of top-level members before Gson maps
        // that object onto a new JsonDataModel, which then replaces the session's model.
        Gson gson = new Gson();
        JsonObject merged = new JsonObject();
        mergeInto(merged, sections instanceof String ? JsonParser.parseString((String) sections) : gson.toJsonTree(sections));
        // Images are merged after sections. JsonObject.add replaces a member of the same name, so
        // an image setting wins over a section setting with that name.
        mergeInto(merged, images instanceof String ? JsonParser.parseString((String) images) : gson.toJsonTree(images));
        // Gson fills only the fields whose names match merged keys and skips the other keys. A
        // field with no matching key keeps whatever the model gives it when it is created.
        JsonDataModel model = gson.fromJson(merged, JsonDataModel.class);
        AppSession.getInstance().setJsonDataModel(model);
    }

    private static void mergeInto(JsonObject target, JsonElement element) {
        // A missing or JSON null element adds nothing. A bare primitive at this level also adds
        // nothing, because only arrays and objects are handled below.
        if (element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonArray()) {
            // Arrays are walked item by item through recursion, so nested lists of entries are
            // also flattened into the one target object.
            for (JsonElement item : element.getAsJsonArray()) {
                mergeInto(target, item);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            // "name" takes precedence over "key" when an entry has both. An object with neither is
            // copied member by member further down.
            String name = object.has("name") ? "name" : object.has("key") ? "key" : null;
            // The label must be a primitive. An entry whose "name" is an object or an array falls
            // through and is copied as ordinary members. For example,
            // {"name":"enableLoyalty","value":true} becomes the member enableLoyalty=true.
            if (name != null && object.has("value") && object.get(name).isJsonPrimitive()) {
                target.add(object.get(name).getAsString(), object.get("value"));
                return;
            }
            // Member values are copied whole, not flattened, so a nested object becomes one member
            // that holds that object.
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                target.add(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Whether the organisation has only one centre (no centre choice is offered then). */
    public static boolean isSingleCenter() {
        com.cytevik.customer.models.center.CenterResponseModel centers = AppSession.getInstance().getCenterResponse();
        // Counts only the centres from getCenters(), not the requested centres. A missing response
        // or list counts as not single.
        return centers != null && centers.getCenters() != null && centers.getCenters().size() == 1;
    }

    /** Takes the self check-in window (minutes before the start) from the organisation settings. */
    public static void syncSelfCheckinWindow() {
        com.cytevik.customer.models.OrganizationCatalogSettingsResponse settings = AppSession.getInstance().getCatalogSettings();
        // The organisation setting is copied only when every step of the chain is present.
        // Otherwise the global window keeps its previous value. isCheckinButtonVisible and the
        // demo appointment both read this window.
        if (settings != null && settings.getGeneral() != null && settings.getGeneral().getAllowSelfCheckinBefore() != null) {
            AppConstants.CHECKIN_WINDOW_MINUTES = settings.getGeneral().getAllowSelfCheckinBefore();
        }
    }

    /** A centre known only by its id (the organisation's default centre before the list loads). */
    public static CenterNew createCenterWithId(String centerId) {
        // Only the id is set, so name, address and location are left as a new CenterNew has them.
        CenterNew center = new CenterNew();
        center.setId(centerId);
        return center;
    }

    /**
     * Replaces the label placeholders of a server text ({Therapist}, {Guest}, {Tip}, {CheckIn},
     * {AutoPay}, {AddOn}) with the organisation's labels.
     */
    public static String replaceLabels(String text) {
        // Null and empty text are returned unchanged, which also avoids reading any label.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Each String.replace swaps every occurrence of its placeholder. Placeholders are matched
        // exactly, including case, so "{therapist}" in lower case stays as it is.
        return text.replace("{Therapist}", LabelProvider.getTherapistLabel())
                .replace("{Guest}", LabelProvider.getGuestLabel())
                .replace("{Tip}", LabelProvider.getTipLabel())
                .replace("{CheckIn}", LabelProvider.getCheckInLabel())
                .replace("{AutoPay}", LabelProvider.getAutoPayLabel())
                .replace("{AddOn}", LabelProvider.getAddOnLabel());
    }

    // ---- formatting ----

    public static String formatPrice(double amount) {
        // Symbol, grouping and decimals follow the device locale, not the centre. With a US
        // locale, 25.5 becomes "$25.50".
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(amount);
    }

    public static String formatPrice(Double amount) {
        // A null amount is shown as the zero amount in the locale's currency format instead of
        // failing.
        return formatPrice(amount == null ? 0d : amount);
    }

    public static String formatAmount(double amount) {
        // A plain number without a symbol. The minimum and maximum decimals are both pinned to the
        // currency's digits, so with two digits 25.5 becomes "25.50" and 3.456 becomes "3.46".
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMinimumFractionDigits(getCurrencyDecimals());
        format.setMaximumFractionDigits(getCurrencyDecimals());
        return format.format(amount);
    }

    /** A price sent as text ("25", "25.50"); empty when it is not a number. */
    public static String formatPrice(String amount) {
        // Parsing null throws NullPointerException and text that is not a number throws
        // NumberFormatException. Both are caught, so "abc" and null each give an empty string.
        try {
            return formatPrice(Double.parseDouble(amount));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    /** A gift card amount (its value). */
    public static String formatPrice(com.cytevik.customer.models.giftcard.Amount amount) {
        // A null amount gives an empty string. Any other amount is formatted from its value.
        return amount == null ? "" : formatPrice(amount.getValue());
    }

    public static String formatAmount(String amount) {
        // Same parsing rules as the text overload of formatPrice, but the result goes through
        // formatAmount, so it has no currency symbol.
        try {
            return formatAmount(Double.parseDouble(amount));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    public static String formatPriceFloat(float amount) {
        return formatPrice((double) amount);
    }

    /** Number of decimals of the currency in use. */
    public static int getCurrencyDecimals() {
        // Takes the currency of the device locale's country and returns its default fraction
        // digits, for example 2 for a US locale. formatAmount uses this for both its lower and
        // upper limit.
        return java.util.Currency.getInstance(Locale.getDefault()).getDefaultFractionDigits();
    }

    public static String getCurrencySymbol() {
        // The symbol as the default locale renders it. replaceCurrencyPlaceholder inserts this
        // symbol into server texts.
        return java.util.Currency.getInstance(Locale.getDefault()).getSymbol();
    }

    public static double positiveDifference(double first, double second) {
        // The difference is clamped at zero: 15 minus 10 gives 5, and 10 minus 15 gives 0 instead
        // of -5.
        return Math.max(0d, first - second);
    }

    /** "1st", "2nd", "3rd", "11th", ... */
    public static String getOrdinalSuffix(int number) {
        // The check on number mod 100 runs before the last-digit switch, so 11, 12 and 13, and
        // likewise 111 to 113, take "th". For example, 112 gives "112th" while 22 gives "22nd". A
        // negative number has a negative remainder, so -1 falls to the default case and gives
        // "-1th".
        int mod100 = number % 100;
        String suffix;
        if (mod100 >= 11 && mod100 <= 13) {
            suffix = "th";
        } else {
            switch (number % 10) {
                case 1: suffix = "st"; break;
                case 2: suffix = "nd"; break;
                case 3: suffix = "rd"; break;
                default: suffix = "th";
            }
        }
        return number + suffix;
    }

    public static String getPositionSuffix(int number) {
        return getOrdinalSuffix(number);
    }

    public static String wrapHtml(String body) {
        // A null body becomes an empty html document instead of the text "null".
        return "<html><body>" + (body == null ? "" : body) + "</body></html>";
    }

    public static String urlEncode(String value) {
        try {
            // Encodes for form data in UTF-8, so a space becomes "+" and "&" becomes "%26". Every
            // Java platform must support UTF-8, so the catch branch serves only the checked
            // signature.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The first part bold, the second in the error colour (e.g. a label and its "*"). */
    public static Spannable buildTwoPartLabel(String first, String second) {
        // Spans are measured on the joined text. For ("Email", "*"), bold covers characters 0 to 5
        // and the error colour covers 5 to 6. EXCLUSIVE_EXCLUSIVE stops either span from growing
        // when text is inserted at its edges.
        SpannableString text = new SpannableString(first + second);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour is resolved with the application context, so it follows the app theme rather
        // than a theme set on one screen.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CmaApplication.getInstance(), R.color.error_color)),
                first.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static int withAlpha(int color, float alpha) {
        // The alpha fraction is scaled to 0 to 255 and rounded, so 0.5 gives 128. The colour's own
        // alpha is dropped and only its red, green and blue are kept.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static boolean isValidEmail(CharSequence email) {
        // The empty check runs first, so a null or empty value returns false without reaching the
        // pattern matcher.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** At least 8 characters with an upper-case letter, a lower-case letter and a digit. */
    public static boolean isStrongPassword(String password) {
        // Each regex must match the whole string, hence the leading and trailing ".*". "Abcdefg1"
        // passes and "abcdefg1" fails for lack of a capital. Only ASCII A to Z count as capitals.
        return password != null && password.length() >= 8
                && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*") && password.matches(".*\\d.*");
    }

    // ---- drawables ----

    public static Drawable createHorizontalGradient() {
        // Each call builds a new drawable, so callers may change or tint the result without
        // affecting other views.
        return gradient(GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public static Drawable createDiagonalGradient() {
        return gradient(GradientDrawable.Orientation.TL_BR);
    }

    public static Drawable getToolbarBackground() {
        return createHorizontalGradient();
    }

    /**
     * Two colour stops, from colorPrimary to colorPrimaryDark, both resolved through the
     * application context.
     */
    private static GradientDrawable gradient(GradientDrawable.Orientation orientation) {
        Context context = CmaApplication.getInstance();
        return new GradientDrawable(orientation, new int[]{
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorPrimaryDark)});
    }

    public static void tintMenuIcon(Context context, MenuItem item, int colorRes) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            // mutate() gives the wrapped icon its own state. Without it, the tint could reach
            // every other user of the same icon resource. A menu item without an icon is left
            // untouched.
            Drawable wrapped = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
            item.setIcon(wrapped);
        }
    }

    // ---- messages and keyboard ----

    public static void showSnackBar(View parent, String message) {
        // A null parent or an empty message shows nothing, so callers may pass a server message
        // that is not checked.
        if (parent != null && !TextUtils.isEmpty(message)) {
            Snackbar.make(parent, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public static void showMessage(View parent, String message) {
        showSnackBar(parent, message);
    }

    /** A snack bar that stays until its action is tapped. */
    public static void showSnackBarWithDismiss(View parent, String message, String action) {
        if (parent == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The bar never times out, so the action is the only way to dismiss it. The variable is
        // final because the lambda captures it.
        final Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(action, v -> snackbar.dismiss());
        snackbar.show();
    }

    public static void showSnackBarWithCallbacks(View parent, String message, String action,
                                                 final SnackBarActionListener actionListener,
                                                 final SnackBarDismissListener dismissListener) {
        // Only the parent is checked here, unlike showSnackBar, which also skips empty messages.
        if (parent == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(action, v -> {
            // Either listener may be null. A tap on the action still closes the bar, because
            // Snackbar dismisses after its action runs.
            if (actionListener != null) {
                actionListener.onSnackBarClicked();
            }
        });
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Dismissals caused by the action are filtered out, so a tap reports only
                // onSnackBarClicked. A timeout, a swipe or a replacement by another bar reports
                // onSnackBarDismissed.
                if (dismissListener != null && event != DISMISS_EVENT_ACTION) {
                    dismissListener.onSnackBarDismissed();
                }
            }
        });
        snackbar.show();
    }

    public static void showToast(Context context, String message) {
        // A null context is ignored instead of failing, for callbacks that may arrive after a
        // screen is gone.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available for hiding the keyboard.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard(Activity activity) {
        // The activity must not be null, since no check is made before the system service is read.
        // SHOW_FORCED toggles the keyboard, so calling this while it is shown closes it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    // ---- location, permissions, device ----

    public static boolean hasLocationPermission(Context context) {
        // Only ACCESS_FINE_LOCATION is tested, so a grant of coarse location alone counts as not
        // granted. A null context gives false.
        return context != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static Boolean isLocationPermissionGranted(Context context) {
        return hasLocationPermission(context);
    }

    public static boolean isGpsEnabled(Context context) {
        // Looks only at the GPS provider. isLocationEnabled also accepts the network provider.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either provider is on, so location counts as enabled with GPS off but network
        // location on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isGpsAndNetworkEnabled(Context context) {
        // Needs location on and an active network that is connected. For example, location on in
        // airplane mode with no Wi-Fi gives false.
        if (context == null || !isLocationEnabled(context)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isBluetoothEnabled() {
        // A null adapter means the device has no Bluetooth, which counts as not enabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Distance in metres. */
    public static float distanceBetween(Location from, Location to) {
        // Both locations must be non-null. Location.distanceTo measures over the earth's ellipsoid
        // and returns metres.
        return from.distanceTo(to);
    }

    /** Distance from the user's last location to a point, in miles or kilometres. */
    public static double distanceFromUser(Double latitude, Double longitude, Boolean imperial) {
        Location user = AppSession.getInstance().getUserLocation();
        // Returns 0 when the user's location or a coordinate is missing, so a caller cannot tell
        // that case from a point where the user stands.
        if (user == null || latitude == null || longitude == null) {
            return 0d;
        }
        float[] result = new float[1];
        Location.distanceBetween(user.getLatitude(), user.getLongitude(), latitude, longitude, result);
        // Metres are converted to kilometres, then to miles with the factor 0.621371 for imperial.
        // For example, 10 km becomes 6.21371 miles.
        double km = result[0] / 1000d;
        // A null imperial flag counts as false, so the result is in kilometres.
        return imperial != null && imperial ? km * 0.621371d : km;
    }

    public static void openMapsDirections(Context context, String latitude, String longitude) {
        // Tries the navigation URI first. When no installed app can handle it, the intent is
        // replaced with the web directions URL, which a browser can open.
        Uri uri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + latitude + "," + longitude));
        }
        context.startActivity(intent);
    }

    /**
     * Builds the web directions URL without starting it, so the caller decides how to launch it.
     */
    public static Intent buildDirectionsIntent(String latitude, String longitude) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + latitude + "," + longitude));
    }

    public static Intent buildDirectionsIntent(Double latitude, Double longitude) {
        // String.valueOf turns a null Double into the text "null", which then ends up in the URL.
        return buildDirectionsIntent(String.valueOf(latitude), String.valueOf(longitude));
    }

    public static void dialPhone(Context context, String number, Integer countryId) {
        // An empty number opens nothing. ACTION_DIAL only fills in the dialer and needs no call
        // permission, because the user still places the call.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Every dialing alias below forwards here unchanged. The int overloads box the country id.
     */
    public static void dialPhoneNumber(Context context, String number, Integer countryId) {
        dialPhone(context, number, countryId);
    }

    public static void callPhone(Context context, String number, int countryId) {
        dialPhone(context, number, countryId);
    }

    public static void callPhoneNumber(Context context, String number, int countryId) {
        dialPhone(context, number, countryId);
    }

    // ---- small stores in the preferences ----

    private static HashMap<String, String> loadStringMap(String key) {
        // A missing or empty value gives a new empty map. Gson returns null for the JSON literal
        // null, which is replaced by an empty map as well, so callers can use the result directly.
        String json = PrefsManager.getInstance().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        // The anonymous TypeToken subclass keeps the generic String-to-String type, so Gson builds
        // a map of strings rather than guessing the value types.
        Type type = new TypeToken<HashMap<String, String>>() { }.getType();
        HashMap<String, String> map = new Gson().fromJson(json, type);
        return map != null ? map : new HashMap<>();
    }

    private static void putInStringMap(String key, String entryKey, String value) {
        // Loads, changes and writes back the whole map. Putting an existing key replaces its
        // earlier value.
        HashMap<String, String> map = loadStringMap(key);
        map.put(entryKey, value);
        PrefsManager.getInstance().putString(key, new Gson().toJson(map));
    }

    /** Favourite centres per user: user id to centre ids. */
    public static HashMap<String, List<String>> loadCenterFavorites() {
        String json = PrefsManager.getInstance().getString(KEY_FAVORITE_CENTERS, "");
        // Unlike loadStringMap, this returns null, not an empty map, when nothing is stored, so
        // every caller has to check for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Type type = new TypeToken<HashMap<String, List<String>>>() { }.getType();
        return new Gson().fromJson(json, type);
    }

    public static HashMap<String, List<String>> getFavoriteCenters() {
        return loadCenterFavorites();
    }

    public static HashMap<String, List<String>> getFavoriteCentersMap() {
        return loadCenterFavorites();
    }

    public static Map.Entry<String, List<String>> getFirstCenterFavorite() {
        HashMap<String, List<String>> favorites = loadCenterFavorites();
        // The first entry of a HashMap iteration. With several users stored, HashMap does not
        // define which user's entry comes first.
        return favorites == null || favorites.isEmpty() ? null : favorites.entrySet().iterator().next();
    }

    public static Map.Entry<String, List<String>> getSavedFavoriteCenters() {
        return getFirstCenterFavorite();
    }

    public static List<String> getFavoriteCenterIds() {
        Map.Entry<String, List<String>> entry = getFirstCenterFavorite();
        // Null when nothing is saved at all. The list of whichever entry comes first is returned,
        // not necessarily the signed-in guest's list.
        return entry != null ? entry.getValue() : null;
    }

    public static void saveCenterFavorite(HashMap<String, List<String>> favorites) {
        // The given map replaces everything stored before. A null map is written as the JSON
        // literal null, which loadCenterFavorites later reads back as null.
        PrefsManager.getInstance().putString(KEY_FAVORITE_CENTERS, new Gson().toJson(favorites));
    }

    public static void saveFavoriteCenters(HashMap<String, List<String>> favorites) {
        saveCenterFavorite(favorites);
    }

    /** Whether the rebook alert of an appointment group is still to be shown ("true"/"false"). */
    public static HashMap<String, String> loadRebookAlertState() {
        return loadStringMap(KEY_REBOOK_ALERTS);
    }

    public static HashMap<String, String> getRebookAlertMap() {
        return loadRebookAlertState();
    }

    public static void saveRebookAlertState(String appointmentGroupId, String state) {
        // Stores the state as given, replacing any earlier state for the same group.
        putInStringMap(KEY_REBOOK_ALERTS, appointmentGroupId, state);
    }

    public static void putRebookAlert(String appointmentGroupId, String state) {
        saveRebookAlertState(appointmentGroupId, state);
    }

    /** Whether the feedback prompt of an appointment group was shown or skipped ("true"/"false"). */
    public static HashMap<String, String> getFeedbackDisplayedFlags() {
        return loadStringMap(KEY_FEEDBACK_DISPLAYED);
    }

    public static void setFeedbackDisplayedFlag(String appointmentGroupId, String flag) {
        // The flag is kept as text. Callers read it back as the string they stored.
        putInStringMap(KEY_FEEDBACK_DISPLAYED, appointmentGroupId, flag);
    }

    public static void setFeedbackSkipped(String appointmentGroupId, String flag) {
        setFeedbackDisplayedFlag(appointmentGroupId, flag);
    }

    // ---- "Go" express features chosen by the user ----

    public static boolean isGoConfiguredByUser() {
        // False when the key was never written, so a fresh install counts as not configured.
        return PrefsManager.getInstance().getBoolean(KEY_GO_CONFIGURED, false);
    }

    public static Boolean isCytevikGoConfiguredByUser() {
        return isGoConfiguredByUser();
    }

    public static void setGoConfiguredByUser(boolean configured) {
        PrefsManager.getInstance().putBoolean(KEY_GO_CONFIGURED, configured);
    }

    public static void setCytevikGoConfiguredByUser(Boolean configured) {
        // A null Boolean is stored as false.
        setGoConfiguredByUser(configured != null && configured);
    }

    public static void setFeatureConfiguredByUser(boolean configured) {
        setGoConfiguredByUser(configured);
    }

    /**
     * The self check-in choice the user made before it was stored with the guest (the Go
     * settings): guest id to "true"/"false"; cleared once the backend has it.
     */
    public static HashMap<String, String> loadSelfCheckinOptions() {
        return loadStringMap(KEY_SELF_CHECKIN_OPTED);
    }

    public static HashMap<String, String> loadSelfpayOptions() {
        return loadStringMap(KEY_SELF_PAY_OPTED);
    }

    public static void saveSelfCheckinOpted(boolean opted) {
        // Keyed by the current session's guest id, so each guest on the same device keeps a
        // separate pending choice.
        putInStringMap(KEY_SELF_CHECKIN_OPTED, AppSession.getInstance().getGuestId(), String.valueOf(opted));
    }

    public static void saveSelfPayOpted(boolean opted) {
        putInStringMap(KEY_SELF_PAY_OPTED, AppSession.getInstance().getGuestId(), String.valueOf(opted));
    }

    /** The signed-in guest's self check-in choice: the one not yet sent to the backend, else the backend's; null when never chosen. */
    public static Boolean getSelfCheckinFlag() {
        // The local pending choice takes precedence over the backend value. Boolean.valueOf gives
        // true only for "true", ignoring case, so any other stored text reads as false.
        String value = loadSelfCheckinOptions().get(AppSession.getInstance().getGuestId());
        return value != null ? Boolean.valueOf(value) : AppSession.getInstance().getGuestSelfCheckIn();
    }

    /** The self check-in choice not yet sent to the backend: null when none. */
    public static Boolean isSelfCheckinOpted() {
        String value = loadSelfCheckinOptions().get(AppSession.getInstance().getGuestId());
        // Only the local map is read, without the session fallback that getSelfCheckinFlag uses.
        return value != null ? Boolean.valueOf(value) : null;
    }

    public static void removeSelfCheckinOpted() {
        // Drops the current guest's pending entry and rewrites the map, so getSelfCheckinFlag
        // falls back to the session value.
        removeFromStringMap(KEY_SELF_CHECKIN_OPTED, AppSession.getInstance().getGuestId());
    }

    /** The signed-in guest's self-pay choice: the one not yet sent to the backend, else the backend's; null when never chosen. */
    public static Boolean getSelfPayFlag() {
        String value = loadSelfpayOptions().get(AppSession.getInstance().getGuestId());
        // Same precedence as getSelfCheckinFlag: the pending local value first, then the session's
        // guest value.
        return value != null ? Boolean.valueOf(value) : AppSession.getInstance().getGuestSelfPay();
    }

    /** The self-pay choice not yet sent to the backend: null when none. */
    public static Boolean getSelfpayOptIn() {
        String value = loadSelfpayOptions().get(AppSession.getInstance().getGuestId());
        // Only the local map is read. A null result means no self-pay choice is pending for this
        // guest.
        return value != null ? Boolean.valueOf(value) : null;
    }

    public static void removeSelfPayOpted() {
        removeFromStringMap(KEY_SELF_PAY_OPTED, AppSession.getInstance().getGuestId());
    }

    private static void removeFromStringMap(String key, String entryKey) {
        // Rewrites the map even when the key was absent. Removing an absent key changes nothing
        // else.
        HashMap<String, String> map = loadStringMap(key);
        map.remove(entryKey);
        PrefsManager.getInstance().putString(key, new Gson().toJson(map));
    }

    // ---- what the organisation, the centre and the guest have switched on ----

    /** AutoPay is offered at the chosen centre. */
    public static boolean isAutoPayAvailable() {
        com.cytevik.customer.models.setting.GetCenterSettingResponse center = AppSession.getInstance().getCenterSettings();
        // Needs the global payment flag and the centre's AutoPay setting. Missing centre settings
        // give false.
        return FeatureFlags2.paymentEnabled && center != null && center.getSettings() != null
                && center.getSettings().isAutoPayEnabledAtCenter();
    }

    public static boolean isAutoPayFeatureOn() {
        return isAutoPayAvailable();
    }

    public static boolean isAutoPaySupported() {
        return isAutoPayAvailable();
    }

    /** The guest has turned AutoPay on. */
    public static boolean isAutoPayEnabled() {
        com.cytevik.customer.models.payment.AutoPayGetResponse autoPay = AppSession.getInstance().getAutoPayResponse();
        // Boolean.TRUE.equals treats a null flag as false, so a missing or half-filled response
        // reads as AutoPay off.
        return autoPay != null && Boolean.TRUE.equals(autoPay.getIsAutopayEnabled());
    }

    public static boolean isAutopayEnabled() {
        return isAutoPayEnabled();
    }

    public static boolean isAutoPayConfigured() {
        // Also needs a saved AutoPay account id. An enabled flag without an account counts as not
        // configured.
        return isAutoPayEnabled() && !TextUtils.isEmpty(AppSession.getInstance().getAutoPayAccountId());
    }

    /** Self-pay from the app is switched on (the organisation's general settings). */
    public static boolean isSelfPayEnabledAtCenter2() {
        // Reads only the global payment flag. No centre setting is consulted.
        return FeatureFlags2.paymentEnabled;
    }

    /** Self-pay is on and the guest chose it. */
    public static boolean isSelfPayAllowed() {
        // A choice that was never made reads as null and fails Boolean.TRUE.equals, so self-pay
        // stays off until the guest chooses it.
        return isSelfPayEnabledAtCenter2() && Boolean.TRUE.equals(getSelfPayFlag());
    }

    public static boolean isSelfPayEnabled() {
        return isSelfPayAllowed();
    }

    public static boolean isSelfPayEligible() {
        return isSelfPayAllowed();
    }

    public static boolean isSelfPayRestricted() {
        // Plain negation, so "restricted" also covers the case where the guest simply has not
        // chosen self-pay.
        return !isSelfPayAllowed();
    }

    /** Self check-in (the Go features) is part of the organisation's plan and not expired. */
    public static boolean isSelfCheckinAllowed() {
        // Depends only on whether the Go features are active and ignores the guest's choice.
        // isSelfCheckinEnabled adds that choice.
        return FeatureFlags2.isCytevikGoActive();
    }

    /** Self check-in is allowed and the guest chose it. */
    public static boolean isSelfCheckinEnabled() {
        // Both parts are required. A null choice fails Boolean.TRUE.equals.
        return isSelfCheckinAllowed() && Boolean.TRUE.equals(getSelfCheckinFlag());
    }

    public static boolean isSelfCheckinEnabled2() {
        return isSelfCheckinEnabled();
    }

    /** The guest's self check-in choice: null when never chosen. */
    public static Boolean getSelfCheckinSetting() {
        return getSelfCheckinFlag();
    }

    public static boolean isCheckinAppEnabled() {
        return isSelfCheckinEnabled();
    }

    public static boolean isCheckinAllowed() {
        return isSelfCheckinEnabled();
    }

    public static boolean shouldShowSelfCheckin() {
        return isSelfCheckinEnabled();
    }

    public static boolean isAutoCheckinEnabled() {
        return isSelfCheckinEnabled();
    }

    public static boolean isSelfCheckinDisabled() {
        // Negation of isSelfCheckinEnabled, so an organisation without Go also counts as disabled.
        return !isSelfCheckinEnabled();
    }

    /** Check-in or pay from the phone is possible: one of them is on and location can be read. */
    public static boolean canCheckInOrPay(Context context) {
        // Tests only the location permission, not whether GPS is on. isCheckinServiceOn adds the
        // GPS test but leaves self-pay out.
        return (isSelfCheckinEnabled() || isSelfPayAllowed()) && hasLocationPermission(context);
    }

    public static boolean isCheckinServiceOn(Context context) {
        // Needs self check-in chosen, the fine location permission and the GPS provider on.
        // Self-pay does not count here.
        return isSelfCheckinEnabled() && hasLocationPermission(context) && isGpsEnabled(context);
    }

    public static boolean hasCheckinPermissions(Context context) {
        return hasLocationPermission(context);
    }

    public static boolean isCanCheckIn(Context context) {
        return canCheckInOrPay(context);
    }

    /** Any Go feature (AutoPay, self-pay, self check-in) is offered. */
    public static boolean isGoEligible() {
        // Only organisation and centre switches are read, never the guest's own choices.
        return isAutoPayAvailable() || isSelfPayEnabledAtCenter2() || isSelfCheckinAllowed();
    }

    public static boolean isAnyPaymentOptionAvailable() {
        return isAutoPayAvailable() || isSelfPayEnabledAtCenter2();
    }

    public static boolean isPaymentOptionAvailable() {
        return isAnyPaymentOptionAvailable();
    }

    /** Paying at checkout from the app: self-pay or AutoPay set up by the guest. */
    public static boolean isCheckoutOptionAvailable() {
        // Depends on the guest's choices: self-pay allowed and chosen, or AutoPay turned on,
        // whether or not an account id is saved.
        return isSelfPayAllowed() || isAutoPayEnabled();
    }

    public static Boolean isZGoOptedByUser() {
        return isGoConfiguredByUser();
    }

    /** The guest has self check-in or self-pay switched on in the backend. */
    public static Boolean hasAnyGuestFeatureEnabled(com.cytevik.customer.models.appointment.GuestDetailsResponse response) {
        // A null response or guest gives false. Each backend flag counts only when it is exactly
        // TRUE.
        if (response == null || response.getGuest() == null) {
            return false;
        }
        return Boolean.TRUE.equals(response.getGuest().getEnableSelfCheckIn())
                || Boolean.TRUE.equals(response.getGuest().getEnableSelfPay());
    }

    public static Boolean isAnyZgoFeatureEnabledByUserInBackend(com.cytevik.customer.models.appointment.GuestDetailsResponse response) {
        return hasAnyGuestFeatureEnabled(response);
    }

    /** The Go screens' backdrop: the theme colour fading to its dark shade on the right. */
    public static GradientDrawable getZGoConfigPattern() {
        return createFadeDrawable();
    }

    public static GradientDrawable createFadeDrawable() {
        // A new drawable per call, using the same two colours in the same order as the gradient
        // helper above.
        int color = ContextCompat.getColor(CmaApplication.getInstance(), R.color.colorPrimary);
        int dark = ContextCompat.getColor(CmaApplication.getInstance(), R.color.colorPrimaryDark);
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, dark});
    }

    public static boolean isParallelBookingEnabled() {
        // Every parallel-booking switch below reads the same session flag, so none of them depends
        // on a particular centre.
        return AppSession.getInstance().isParallelBooking();
    }

    public static boolean isParallelServicesEnabled() {
        return isParallelBookingEnabled();
    }

    public static boolean isParallelBookingAllowedForCenter() {
        return isParallelBookingEnabled();
    }

    public static boolean isParallelServicesEnabledForCenter() {
        return isParallelBookingEnabled();
    }

    public static boolean isReferralsEnabled() {
        // Expects the session's JsonDataModel to be set, which populateConfig does. Referrals
        // count as enabled whenever a menu title is present.
        return !TextUtils.isEmpty(AppSession.getInstance().getJsonDataModel().getReferralMenuTitle());
    }

    public static boolean isLoyaltyValueHidden() {
        // Also reads the session's JsonDataModel, so that model has to be loaded before this is
        // called.
        return !AppSession.getInstance().getJsonDataModel().getEnableLoyalty();
    }

    /** The organisation's deposit option: empty or "All" charges every guest, any other value only some. */
    public static boolean isDepositForAllGuests() {
        String option = AppSession.getInstance().getJsonDataModel().getGuestOptionForDepositCharge();
        // Spaces are removed and the text is lower-cased before the prefix test. "All Guests"
        // becomes "allguests" and gives true, "Non members" gives false, and null or empty gives
        // true.
        return TextUtils.isEmpty(option) || option.replace(" ", "").toLowerCase(Locale.ROOT).startsWith("all");
    }

    public static boolean isDepositForSomeGuests() {
        return !isDepositForAllGuests();
    }

    // ---- the booking being put together ----

    /** Told when a service or variant has been added to the booking (or could not be). */
    public interface CompletionCallback {
        void onComplete(boolean isSuccess);
    }

    /** The booked service of that service or variant id, or null. */
    public static com.cytevik.customer.models.appointment.ServiceBookedModel findBookedModelById(String id) {
        // The id must be non-null. It matches a service id or a variant id exactly, including
        // case. The first match in cart order is returned.
        for (com.cytevik.customer.models.appointment.ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            if ((model.getService() != null && id.equals(model.getService().getId()))
                    || (model.getVariant() != null && id.equals(model.getVariant().getId()))) {
                return model;
            }
        }
        return null;
    }

    /** Adds the service (with its prerequisites) to the booking. */
    public static void addServiceToBooking(com.cytevik.customer.models.appointment.ServiceCatDetails catDetails,
                                           com.cytevik.customer.models.appointment.Service service,
                                           List<com.cytevik.customer.models.appointment.ServicePreRequisite> prerequisites,
                                           CompletionCallback callback) {
        // A service already in the cart, as a service or as a variant with that id, is not added
        // again. The callback receives false and the cart stays unchanged. The callback must not
        // be null.
        if (findBookedModelById(service.getId()) != null) {
            callback.onComplete(false);
            return;
        }
        com.cytevik.customer.models.appointment.ServiceBookedModel model = new com.cytevik.customer.models.appointment.ServiceBookedModel();
        model.setService(service);
        model.setServiceCatDetails(catDetails);
        // A null prerequisite list leaves the new model's own list as it is, instead of setting
        // null.
        if (prerequisites != null) {
            model.setServicePrequisiteList(prerequisites);
        }
        addToBooking(model);
        // The callback runs after the cart has changed, so it can read the updated cart.
        callback.onComplete(true);
    }

    /**
     * Puts the service into the booking; one no therapist was chosen for gets the session's requested
     * therapist, or the "any therapist" choice, which the therapist screen reads for each service.
     */
    private static void addToBooking(com.cytevik.customer.models.appointment.ServiceBookedModel model) {
        // An existing therapist on the model is kept. Otherwise the session's requested therapist
        // is preferred over the generic "any" choice.
        if (model.getRequestedTherapist() == null) {
            RequestedTherapist therapist = AppSession.getInstance().getRequestedTherapist();
            // Each call builds a new "any therapist" object, so entries never share one instance
            // through this fallback.
            model.setRequestedTherapist(therapist != null ? therapist : anyTherapist());
        }
        AppSession.getInstance().getBookedServices().add(model);
    }

    /** The "any therapist" choice, as the therapist screens make it, for a service no therapist was chosen for. */
    private static RequestedTherapist anyTherapist() {
        // The string resource serves as a format pattern with the organisation's therapist label
        // as its argument. The same text becomes both name and display name.
        String any = String.format(CmaApplication.getInstance().getString(R.string.any_therapist), LabelProvider.getTherapistLabel());
        RequestedTherapist therapist = new RequestedTherapist();
        therapist.setName(any);
        therapist.setDisplayName(any);
        therapist.setGender(Gender.ANY.getValue());
        // The id is the ANY gender value as text. isFixedTherapist recognises such ids as a choice
        // that is not a real therapist.
        therapist.setId(Gender.ANY.getValue() + "");
        therapist.setSelected(true);
        return therapist;
    }

    /**
     * Books the variant chosen for a service: the service's own booking, made when its variants were opened,
     * becomes the variant's; without one the variant is booked on its own.
     */
    public static void addVariantToBooking(com.cytevik.customer.models.appointment.ServiceBookedModel bookedModel,
                                           com.cytevik.customer.models.appointment.Variant variant,
                                           CompletionCallback callback) {
        // Nothing is booked on null input. The callback still runs, with false.
        if (bookedModel == null || variant == null) {
            callback.onComplete(false);
            return;
        }
        // Only a model that has no variant yet is looked up in the cart. The lookup goes through
        // the model's equals, which is identity unless ServiceBookedModel overrides it.
        int serviceBooking = bookedModel.getVariant() == null ? AppSession.getInstance().getBookedServices().indexOf(bookedModel) : -1;
        if (serviceBooking != -1) {
            com.cytevik.customer.models.appointment.ServiceBookedModel booked = AppSession.getInstance().getBookedServices().get(serviceBooking);
            // The stored entry receives the variant and its category details, so the service's
            // booking turns into the variant's booking in place.
            booked.setVariant(variant);
            booked.setServiceVariantCatDetails(bookedModel.getServiceVariantCatDetails());
        } else {
            // A model that already had a variant, or that is not in the cart, has its variant
            // replaced. It is added to the cart only if it is not already there, which prevents a
            // duplicate entry.
            bookedModel.setVariant(variant);
            if (!AppSession.getInstance().getBookedServices().contains(bookedModel)) {
                addToBooking(bookedModel);
            }
        }
        // Both branches report success.
        callback.onComplete(true);
    }

    /** Drops the mandatory add-ons asked for the service (when the service leaves the booking). */
    public static void removeMandatoryAddonsForService(com.cytevik.customer.models.appointment.ServiceCatDetails catDetails) {
        if (catDetails == null) {
            return;
        }
        // Each add-on question whose service id equals the category details id is removed. A null
        // id removes nothing, although the loop still walks the whole list.
        String serviceId = catDetails.getId();
        java.util.Iterator<com.cytevik.customer.models.addon.MandatoryAddon> it = AppSession.getInstance().getMandatoryAddons().iterator();
        while (it.hasNext()) {
            if (serviceId != null && serviceId.equals(it.next().getServiceId())) {
                // Removing through the iterator avoids ConcurrentModificationException while the
                // session list is walked.
                it.remove();
            }
        }
    }

    // ---- the services of an appointment or invoice ----

    /** The add-ons of the group, by the appointment id of the service they belong to. */
    public static HashMap<String, List<com.cytevik.customer.models.appointment.AppointmentService>> groupAddOnsByParent(
            List<com.cytevik.customer.models.appointment.AppointmentService> services) {
        // Null input gives an empty map, never null.
        HashMap<String, List<com.cytevik.customer.models.appointment.AppointmentService>> addOns = new HashMap<>();
        if (services == null) {
            return addOns;
        }
        for (com.cytevik.customer.models.appointment.AppointmentService service : services) {
            if (Boolean.TRUE.equals(service.getAddOn())) {
                // The key is each add-on's own getAppointmentId value. Add-ons with the same value
                // share one list, in input order.
                List<com.cytevik.customer.models.appointment.AppointmentService> list = addOns.get(service.getAppointmentId());
                if (list == null) {
                    list = new java.util.ArrayList<>();
                    addOns.put(service.getAppointmentId(), list);
                }
                list.add(service);
            }
        }
        return addOns;
    }

    public static List<com.cytevik.customer.models.appointment.AppointmentService> getNonAddOnServices(
            List<com.cytevik.customer.models.appointment.AppointmentService> services) {
        List<com.cytevik.customer.models.appointment.AppointmentService> main = new java.util.ArrayList<>();
        if (services != null) {
            for (com.cytevik.customer.models.appointment.AppointmentService service : services) {
                // An add-on flag of null counts as a main service, so only services marked exactly
                // TRUE are left out.
                if (!Boolean.TRUE.equals(service.getAddOn())) {
                    main.add(service);
                }
            }
        }
        return main;
    }

    /** Start (first element) and end (second) of the group in milliseconds, from the services' start times and durations. */
    public static List<Long> getServiceTimeBounds(List<com.cytevik.customer.models.appointment.AppointmentService> services) {
        // Uses the largest and smallest long values as sentinels, so the first parsed start
        // replaces both. Entries whose start cannot be parsed are skipped.
        long start = Long.MAX_VALUE;
        long end = Long.MIN_VALUE;
        if (services != null) {
            for (com.cytevik.customer.models.appointment.AppointmentService service : services) {
                java.util.Date date = DateUtils2.parse(service.getStartTimeInCenter(), DateUtils2.SERVER_FORMAT);
                if (date == null) {
                    continue;
                }
                // A missing service or duration adds no time, so the end equals that entry's
                // start.
                Integer minutes = service.getService() != null ? service.getService().getDuration() : null;
                start = Math.min(start, date.getTime());
                // The 60000L literal makes the multiplication long. For example, 10:00 for 60
                // minutes and 10:30 for 30 minutes give bounds 10:00 and 11:00.
                end = Math.max(end, date.getTime() + (minutes != null ? minutes : 0) * 60000L);
            }
        }
        List<Long> bounds = new java.util.ArrayList<>();
        // The result holds either both bounds or none. Callers test isEmpty before reading indexes
        // 0 and 1.
        if (start != Long.MAX_VALUE) {
            bounds.add(start);
            bounds.add(end);
        }
        return bounds;
    }

    /** The day of the group, e.g. "Mon, Mar 4, 2024". */
    public static String formatServiceDate(List<com.cytevik.customer.models.appointment.AppointmentService> services, Context context) {
        List<Long> bounds = getServiceTimeBounds(services);
        // Only the start bound is used. No parsable start gives an empty string.
        return bounds.isEmpty() ? "" : DateUtils2.formatDate(new java.util.Date(bounds.get(0)), "EEE, MMM d, yyyy");
    }

    /** The time span of the group, e.g. "10:00 AM - 11:30 AM" (24-hour when the device uses it). */
    public static String formatTimeRange(List<com.cytevik.customer.models.appointment.AppointmentService> services, Context context) {
        List<Long> bounds = getServiceTimeBounds(services);
        if (bounds.isEmpty()) {
            return "";
        }
        // The device's 24-hour setting picks between "HH:mm" and "h:mm a". Both ends of the range
        // use the same pattern.
        String pattern = DateUtils2.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return DateUtils2.formatDate(new java.util.Date(bounds.get(0)), pattern) + " - "
                + DateUtils2.formatDate(new java.util.Date(bounds.get(1)), pattern);
    }

    // ---- finishing services, prerequisites and the booked cart ----

    /** Ids of everything in the cart: the variant id of a booked variant, else the service id. */
    private static List<String> getBookedIds() {
        // A variant entry adds both its variant id and its parent service id. Ids are lower-cased
        // so that isBooked can compare them regardless of case.
        List<String> ids = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            if (model.getVariant() != null && model.getVariant().getId() != null) {
                ids.add(model.getVariant().getId().toLowerCase(Locale.ROOT));
            }
            if (model.getService() != null && model.getService().getId() != null) {
                ids.add(model.getService().getId().toLowerCase(Locale.ROOT));
            }
        }
        return ids;
    }

    private static boolean isBooked(String id) {
        // Builds the id list again on each call. A null id is never booked.
        return id != null && getBookedIds().contains(id.toLowerCase(Locale.ROOT));
    }

    private static String idOf(Service service, Variant variant) {
        // When both are given, the service id wins.
        return service != null ? service.getId() : variant != null ? variant.getId() : null;
    }

    /** At least one of the finishing services the service (or variant) asks for is in the cart. */
    public static boolean areFinishingServicesBooked(Service service, Variant variant) {
        // The service's list is used whenever a service is given, even if a variant is also
        // passed. No finishing services required gives true. Any single booked finishing service
        // is enough.
        List<String> finishingIds = service != null ? service.getFinishingServiceIDs()
                : variant != null ? variant.getFinishingServiceIDs() : null;
        if (finishingIds == null || finishingIds.isEmpty()) {
            return true;
        }
        for (String id : finishingIds) {
            if (isBooked(id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSelectedFinishingService(Service service, Variant variant) {
        return areFinishingServicesBooked(service, variant);
    }

    /** Every booked service or variant that needs a finishing service has one in the cart. */
    public static boolean allFinishingServicesMet() {
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            // Only entries flagged exactly TRUE are checked. An entry with both a service and a
            // variant is checked on each side separately, and one unmet side fails the whole cart.
            if (model.getService() != null && Boolean.TRUE.equals(model.getService().getHasFinishingService())
                    && !areFinishingServicesBooked(model.getService(), null)) {
                return false;
            }
            if (model.getVariant() != null && Boolean.TRUE.equals(model.getVariant().getHasFinishingService())
                    && !areFinishingServicesBooked(null, model.getVariant())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFinishingSelectionComplete() {
        return allFinishingServicesMet();
    }

    /** The service (or variant) is one of the finishing services of the booked model. */
    public static boolean isFinishingServiceBooked(ServiceBookedModel bookedModel, Service service, Variant variant) {
        String id = idOf(service, variant);
        if (bookedModel == null || id == null) {
            return false;
        }
        // The variant's list takes precedence over the service's when the booked model has a
        // variant.
        List<String> finishingIds = bookedModel.getVariant() != null ? bookedModel.getVariant().getFinishingServiceIDs()
                : bookedModel.getService() != null ? bookedModel.getService().getFinishingServiceIDs() : null;
        if (finishingIds == null) {
            return false;
        }
        for (String finishingId : finishingIds) {
            // Compared without regard to case. A null finishing id simply does not match.
            if (id.equalsIgnoreCase(finishingId)) {
                return true;
            }
        }
        return false;
    }

    /** One of the prerequisites of the service (or variant) is in the cart (the OR condition). */
    public static boolean arePrerequisitesBooked(Service service, Variant variant) {
        // Unlike areFinishingServicesBooked, a missing or empty prerequisite list gives false
        // here, because there is nothing to find in the cart.
        List<ServicePreRequisite> prerequisites = service != null ? service.getPrerequisites()
                : variant != null ? variant.getPrerequisites() : null;
        if (prerequisites != null) {
            for (ServicePreRequisite prerequisite : prerequisites) {
                if (isBooked(prerequisite.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The prerequisite was done in an earlier visit (still valid) or is in the cart now. */
    public static boolean isPreRequisiteSatisfied(ServicePreRequisite prerequisite) {
        // A null prerequisite is not satisfied. Earlier validity is checked before the cart is
        // searched.
        return prerequisite != null && (prerequisite.isPrerequisiteValid() || isBooked(prerequisite.getId()));
    }

    /** Names of the booked services that enforce their prerequisites and need this service (or variant). */
    public static List<String> getDependentServiceNames(Service service, Variant variant) {
        List<String> names = new ArrayList<>();
        String id = idOf(service, variant);
        if (id == null) {
            return names;
        }
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            boolean enforced;
            List<ServicePreRequisite> prerequisites;
            String name;
            // For each cart entry, the variant's settings are used when present, otherwise the
            // service's. Entries with neither are skipped.
            if (model.getVariant() != null) {
                enforced = model.getVariant().isEnforcePreRequisites();
                prerequisites = model.getVariant().getPrerequisites();
                name = model.getVariant().getName();
            } else if (model.getService() != null) {
                enforced = model.getService().isEnforcePreRequisites();
                prerequisites = model.getService().getPrerequisites();
                // The display name is preferred, with the service name as the fallback.
                name = !TextUtils.isEmpty(model.getService().getDisplayName()) ? model.getService().getDisplayName() : model.getService().getName();
            } else {
                continue;
            }
            // A non-empty prerequisite list stored on the entry itself replaces the catalog list.
            if (model.getServicePrerequisiteList() != null && !model.getServicePrerequisiteList().isEmpty()) {
                prerequisites = model.getServicePrerequisiteList();
            }
            // Entries that do not enforce prerequisites are skipped, and so is an entry whose own
            // id equals the id asked about. That own id comes from idOf, so a variant entry is
            // compared through its parent service id.
            if (!enforced || prerequisites == null || id.equalsIgnoreCase(idOf(model.getService(), model.getVariant()))) {
                continue;
            }
            for (ServicePreRequisite prerequisite : prerequisites) {
                // Each dependent name is added once. For example, a cart holding "Color", which
                // enforces a prerequisite with id p1, gives ["Color"] when asked about p1.
                if (id.equalsIgnoreCase(prerequisite.getId()) && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * The service (or variant) leaves the cart: the prerequisites that were booked only for it
     * (not met by an earlier visit) leave with it.
     */
    public static void removeUnmetPrerequisites(Service service, Variant variant) {
        List<ServicePreRequisite> prerequisites = service != null ? service.getPrerequisites()
                : variant != null ? variant.getPrerequisites() : null;
        if (prerequisites == null) {
            return;
        }
        for (ServicePreRequisite prerequisite : prerequisites) {
            // Prerequisites still valid from an earlier visit stay in the cart. Prerequisites
            // without an id cannot be matched and are skipped.
            if (prerequisite.isPrerequisiteValid() || prerequisite.getId() == null) {
                continue;
            }
            java.util.Iterator<ServiceBookedModel> it = AppSession.getInstance().getBookedServices().iterator();
            while (it.hasNext()) {
                ServiceBookedModel model = it.next();
                // A variant entry is matched by its variant id and any other entry by its service
                // id, ignoring case.
                if (prerequisite.getId().equalsIgnoreCase(idOf(model.getVariant() != null ? null : model.getService(), model.getVariant()))) {
                    // The entry's mandatory add-on questions are dropped first, using the
                    // variant's or the service's category details, and then the entry is removed
                    // through the iterator.
                    removeMandatoryAddonsForService(model.getVariant() != null ? model.getServiceVariantCatDetails() : model.getServiceCatDetails());
                    it.remove();
                }
            }
        }
    }

    public static void handleServiceRemoval(Service service, Variant variant) {
        removeUnmetPrerequisites(service, variant);
    }

    public static boolean hasVariant(ServiceBookedModel model) {
        return model != null && model.getVariant() != null;
    }

    /** The services in the cart (booked variants not counted). */
    public static List<Service> getBookedServices() {
        List<Service> services = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            // Entries holding a variant are left out entirely, parent service included.
            if (model.getService() != null && model.getVariant() == null) {
                services.add(model.getService());
            }
        }
        return services;
    }

    /** The services in the cart, with their variants' parents too. */
    public static List<Service> getSelectedServices() {
        List<Service> services = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            // Includes the parent service of variant entries, so a service booked through its
            // variant also appears.
            if (model.getService() != null) {
                services.add(model.getService());
            }
        }
        return services;
    }

    public static List<Variant> getVariants(List<ServiceBookedModel> models) {
        List<Variant> variants = new ArrayList<>();
        // A null list gives an empty list. Entries without a variant are skipped.
        if (models != null) {
            for (ServiceBookedModel model : models) {
                if (model.getVariant() != null) {
                    variants.add(model.getVariant());
                }
            }
        }
        return variants;
    }

    public static List<String> getSelectedServiceIds() {
        List<String> ids = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            // The variant id for variant entries, otherwise the service id, in original case.
            // Entries with no id are skipped.
            String id = idOf(model.getVariant() != null ? null : model.getService(), model.getVariant());
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The cart's service ids joined with commas (the centres are asked which of them they offer). */
    public static String joinServiceIds() {
        // For example, two entries with ids a1 and b2 give "a1,b2". An empty cart gives an empty
        // string.
        return TextUtils.join(",", getSelectedServiceIds());
    }

    /** The centre ids (recent ones, then the guest's favourites) to get back as requested centres, comma-joined. */
    public static String getCenterQueryParam() {
        // Recent centre ids come first, then the guest's favourites. Duplicates are not removed,
        // so a favourite that is also recent appears twice.
        List<String> ids = new ArrayList<>();
        if (AppSession.getInstance().getRecentCenterIds() != null) {
            ids.addAll(AppSession.getInstance().getRecentCenterIds());
        }
        ids.addAll(getGuestAssociatedValues());
        return TextUtils.join(",", ids);
    }

    /** The finishing services offered, minus those already in the cart under another parent. */
    public static List<Service> filterServices(List<Service> services) {
        List<Service> filtered = new ArrayList<>();
        if (services != null) {
            for (Service service : services) {
                // Keeps each service whose add-on flag is not exactly TRUE, in the original order.
                // A null flag counts as not an add-on.
                if (!Boolean.TRUE.equals(service.getAddOn())) {
                    filtered.add(service);
                }
            }
        }
        return filtered;
    }

    /** The variants that can finish the parent: those the parent names as its finishing services (all when it names none). */
    public static List<Variant> filterVariants(List<Variant> variants, Service parentService, Variant parentVariant) {
        List<Variant> filtered = new ArrayList<>();
        if (variants == null) {
            return filtered;
        }
        // The parent service's list is used when a parent service is given, otherwise the parent
        // variant's.
        List<String> finishingIds = parentService != null ? parentService.getFinishingServiceIDs()
                : parentVariant != null ? parentVariant.getFinishingServiceIDs() : null;
        for (Variant variant : variants) {
            // A null or empty finishing list keeps every variant. Otherwise a variant is kept when
            // its id matches one of the listed ids, ignoring case.
            if (finishingIds == null || finishingIds.isEmpty() || containsIgnoreCase(finishingIds, variant.getId())) {
                filtered.add(variant);
            }
        }
        return filtered;
    }

    private static boolean containsIgnoreCase(List<String> values, String value) {
        // Null list or null value gives false. Null items in the list never match.
        if (values == null || value == null) {
            return false;
        }
        for (String item : values) {
            if (value.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects into the session the mandatory add-on questions of the cart's services (those not
     * answered yet); true when there is at least one.
     */
    public static boolean collectMandatoryAddons() {
        // The session's own list is read here and then refilled in place further down, so every
        // screen holding that list sees the rebuilt questions.
        List<MandatoryAddon> asked = AppSession.getInstance().getMandatoryAddons();
        List<MandatoryAddon> collected = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            ServiceCatDetails details = model.getVariant() != null ? model.getServiceVariantCatDetails() : model.getServiceCatDetails();
            // Entries without category details or add-ons, and entries whose mandatory add-ons are
            // already answered, ask nothing.
            if (details == null || details.getAddOns() == null || model.isMandatoryAddOnAnswered()) {
                continue;
            }
            // Questions are keyed by the variant id for variant entries, otherwise by the service
            // id.
            String serviceId = hasVariant(model) ? model.getVariant().getId() : model.getService().getId();
            for (AddOn addOn : details.getAddOns()) {
                if (Boolean.TRUE.equals(addOn.getMandatory())) {
                    MandatoryAddon question = null;
                    // An earlier question for the same service id and add-on id is reused, so an
                    // answer given before survives the rebuild. With duplicates, the last match
                    // wins.
                    for (MandatoryAddon a : asked) {
                        if (serviceId.equals(a.getServiceId()) && addOn.getId().equals(a.getAddon().getId())) {
                            question = a;
                        }
                    }
                    // The category name goes with a new question so that the screen can show which
                    // service it belongs to.
                    collected.add(question != null ? question : new MandatoryAddon(addOn, serviceId, details.getName()));
                }
            }
        }
        // Clearing waits until all lookups have read the old list. Questions of services that left
        // the cart, or that were answered, drop out at this point.
        asked.clear();
        asked.addAll(collected);
        return !collected.isEmpty();
    }

    /** Every booked service with mandatory add-ons has had them answered. */
    public static boolean areMandatoryAddOnsAnswered() {
        // Uses the same filter as collectMandatoryAddons. Any mandatory add-on on an unanswered
        // entry gives false, and an empty cart gives true.
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            ServiceCatDetails details = model.getVariant() != null ? model.getServiceVariantCatDetails() : model.getServiceCatDetails();
            if (details == null || details.getAddOns() == null || model.isMandatoryAddOnAnswered()) {
                continue;
            }
            for (AddOn addOn : details.getAddOns()) {
                if (Boolean.TRUE.equals(addOn.getMandatory())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Some rebooked service has a mandatory add-on not answered yet. */
    public static boolean needsAddonSelection() {
        // The collection runs first for its side effect of rebuilding the session's questions.
        // When it finds none, && skips the second test.
        return collectMandatoryAddons() && !areMandatoryAddOnsAnswered();
    }

    // ---- parallel booking ----

    public static boolean isMultiServiceBooking() {
        // True only with at least two cart entries. Variants and services each count as one entry.
        return AppSession.getInstance().getBookedServices().size() > 1;
    }

    private static List<String> parallelGroupsOf(ServiceBookedModel model) {
        // The variant's groups take precedence over the service's. A null list becomes a new empty
        // list, so callers can iterate without checks.
        List<String> groups = model.getVariant() != null ? model.getVariant().getParallelGroupFKs()
                : model.getService() != null ? model.getService().getParallelGroupFKs() : null;
        return groups != null ? groups : new ArrayList<>();
    }

    /** Two or more booked services share a parallel group (they can be done at the same time). */
    public static boolean hasParallelGroupServices() {
        return !parallelGroupServiceIds().isEmpty();
    }

    public static boolean isParallelBookingEligible() {
        return hasParallelGroupServices();
    }

    public static boolean isParallelBookingPossible() {
        return isMultiServiceBooking() && hasParallelGroupServices();
    }

    /** Parallel booking can be offered and no therapist has been fixed for the services yet. */
    public static boolean shouldPromptParallelBooking() {
        // Any real therapist already chosen for some entry suppresses the prompt, even when
        // parallel booking would be possible.
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            if (isFixedTherapist(model.getRequestedTherapist())) {
                return false;
            }
        }
        return isParallelBookingPossible();
    }

    /** A real therapist was chosen (not an "any", "any male" or "any female" choice, whose id is the gender). */
    private static boolean isFixedTherapist(RequestedTherapist therapist) {
        // Null or empty ids, and ids equal to the ANY, MALE or FEMALE gender values as text, count
        // as generic choices rather than fixed therapists.
        return therapist != null && !TextUtils.isEmpty(therapist.getId())
                && !(Gender.ANY.getValue() + "").equals(therapist.getId())
                && !(Gender.MALE.getValue() + "").equals(therapist.getId())
                && !(Gender.FEMALE.getValue() + "").equals(therapist.getId());
    }

    /** The therapists chosen for the services do not clash: no therapist is asked for twice. */
    public static boolean isSelectionConflictFree() {
        // Only fixed therapists are compared, and ids are matched exactly. Two entries both asking
        // for therapist t7 give false. Generic choices never clash.
        List<String> therapistIds = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            if (isFixedTherapist(model.getRequestedTherapist())) {
                if (therapistIds.contains(model.getRequestedTherapist().getId())) {
                    return false;
                }
                therapistIds.add(model.getRequestedTherapist().getId());
            }
        }
        return true;
    }

    /** Ids of the booked services that share a parallel group with another booked service, joined with commas. */
    public static String getParallelGroupServiceIds() {
        return TextUtils.join(",", parallelGroupServiceIds());
    }

    /**
     * Checks every ordered pair of distinct entries by object identity. An entry is added once
     * when it shares any group with another entry. For example, A in [g1], B in [g1, g2] and C in
     * [g3] give A and B.
     */
    private static List<String> parallelGroupServiceIds() {
        List<ServiceBookedModel> models = AppSession.getInstance().getBookedServices();
        List<String> ids = new ArrayList<>();
        for (ServiceBookedModel model : models) {
            for (ServiceBookedModel other : models) {
                if (other == model) {
                    continue;
                }
                for (String group : parallelGroupsOf(model)) {
                    if (parallelGroupsOf(other).contains(group)) {
                        // The variant id for variant entries, otherwise the service id. An entry
                        // without an id is skipped.
                        String id = idOf(model.getVariant() != null ? null : model.getService(), model.getVariant());
                        if (id != null && !ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                }
            }
        }
        return ids;
    }

    /** "Cut, Color": the booked services that can be done in parallel. */
    public static String getParallelServiceNames() {
        List<String> ids = parallelGroupServiceIds();
        List<String> names = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            // Names follow cart order. Two entries with the same id are both named, because
            // membership is tested per entry.
            if (ids.contains(idOf(model.getVariant() != null ? null : model.getService(), model.getVariant()))) {
                names.add(nameOf(model));
            }
        }
        return TextUtils.join(", ", names);
    }

    private static String nameOf(ServiceBookedModel model) {
        if (model.getVariant() != null) {
            return model.getVariant().getName();
        }
        Service service = model.getService();
        return service == null ? "" : !TextUtils.isEmpty(service.getDisplayName()) ? service.getDisplayName() : service.getName();
    }

    /** The therapists chosen for the cart's services, joined with commas. */
    public static String getSelectedTherapistNames() {
        List<String> names = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            RequestedTherapist therapist = model.getRequestedTherapist();
            if (therapist != null) {
                // The display name is preferred over the name. Empty and repeated names are
                // skipped, so two services with the same therapist show that therapist once.
                String name = !TextUtils.isEmpty(therapist.getDisplayName()) ? therapist.getDisplayName() : therapist.getName();
                if (!TextUtils.isEmpty(name) && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    /** The quick-book services (main services) contain two in a common parallel group. */
    public static boolean hasParallelServiceGroup(List<QBApptService> services) {
        // Needs the session's parallel-booking switch on and at least two services.
        if (services == null || services.size() < 2 || !isParallelBookingEnabled()) {
            return false;
        }
        for (QBApptService service : services) {
            for (QBApptService other : services) {
                // Collections.disjoint returns false when the two lists share at least one key,
                // which is the case that counts here. Services without group keys never match.
                if (other != service && service.getParallelGroupFKs() != null && other.getParallelGroupFKs() != null
                        && !Collections.disjoint(service.getParallelGroupFKs(), other.getParallelGroupFKs())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One therapist for the whole booking: the session's requested therapist goes to every service. */
    public static void assignRequestedTherapist() {
        // The same therapist object is set on every entry. A null session therapist clears the
        // choice on every entry.
        RequestedTherapist therapist = AppSession.getInstance().getRequestedTherapist();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            model.setRequestedTherapist(therapist);
        }
    }

    // ---- appointment groups (the guest's appointments list) ----

    /** The distinct statuses (progress) of the group's services, in their order. */
    public static List<Integer> getAppointmentStatuses(AppointmentGroupWebstore group) {
        // Statuses keep the order in which they are first seen, without duplicates. Rows without
        // service details or progress are skipped.
        List<Integer> statuses = new ArrayList<>();
        if (group != null && group.getAppointmentDetails() != null) {
            for (AppointmentDetails details : group.getAppointmentDetails()) {
                Integer progress = details.getServiceDetails() != null ? details.getServiceDetails().getProgress() : null;
                if (progress != null && !statuses.contains(progress)) {
                    statuses.add(progress);
                }
            }
        }
        return statuses;
    }

    /** Whole minutes from now (the user's wall clock) to the start of the appointment. */
    public static long getMinutesUntilStart(AppointmentDetails details) {
        // Missing details or an unparsable start give 0, the same value as an appointment starting
        // now.
        if (details == null) {
            return 0;
        }
        java.util.Date start = DateUtils2.parse(details.getStartTime(), DateUtils2.SERVER_FORMAT);
        if (start == null) {
            return 0;
        }
        // Integer division truncates toward zero, so 89.9 minutes gives 89. A start 30 minutes in
        // the past gives -30.
        return (start.getTime() - DateUtils2.now().getTimeInMillis()) / 60000;
    }

    /** The first start time of the group, as "h:mm a" (24-hour when asked or when the device uses it). */
    public static String getAppointmentTime(AppointmentGroupWebstore group, boolean twentyFourHour) {
        // Keeps the start text of the earliest parsable start. The kept text is parsed again for
        // each comparison.
        String earliest = null;
        if (group != null && group.getAppointmentDetails() != null) {
            for (AppointmentDetails details : group.getAppointmentDetails()) {
                java.util.Date date = DateUtils2.parse(details.getStartTime(), DateUtils2.SERVER_FORMAT);
                if (date != null && (earliest == null || date.before(DateUtils2.parse(earliest, DateUtils2.SERVER_FORMAT)))) {
                    earliest = details.getStartTime();
                }
            }
        }
        if (earliest == null) {
            return "";
        }
        // 24-hour output is used when the caller asks for it or when the device uses it. The
        // caller cannot force 12-hour output.
        boolean use24 = twentyFourHour || DateUtils2.is24HourFormat(CmaApplication.getInstance());
        return DateUtils2.convertFormat(earliest, DateUtils2.SERVER_FORMAT, use24 ? "HH:mm" : "h:mm a");
    }

    /** Number of services of the group (add-ons not counted). */
    public static int countServices(AppointmentGroupWebstore group) {
        // A null group counts zero services.
        return group == null ? 0 : filterMainServices(group.getAppointmentDetails()).size();
    }

    /** The group's services without their add-ons. */
    public static List<AppointmentDetails> filterMainServices(List<AppointmentDetails> detailsList) {
        List<AppointmentDetails> main = new ArrayList<>();
        if (detailsList != null) {
            for (AppointmentDetails details : detailsList) {
                // Rows without service details are left out entirely rather than counted as main
                // services.
                if (details.getServiceDetails() != null && !Boolean.TRUE.equals(details.getServiceDetails().getIsAddon())) {
                    main.add(details);
                }
            }
        }
        return main;
    }

    /** "Scalp massage, Hot towel": the add-ons chosen with the service. */
    public static String joinAddonNames(AppointmentDetails details) {
        List<String> names = new ArrayList<>();
        // Only add-ons with a non-empty name appear. A missing chain gives an empty string.
        if (details != null && details.getServiceDetails() != null && details.getServiceDetails().getSelectedAddons() != null) {
            for (WebstoreCustomServiceModel addOn : details.getServiceDetails().getSelectedAddons()) {
                if (!TextUtils.isEmpty(addOn.getName())) {
                    names.add(addOn.getName());
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    /** The group that is going on now (started and not yet ended); null when none is. */
    public static AppointmentGroupWebstore findUpcomingWebstore(List<AppointmentGroupWebstore> groups) {
        if (groups == null) {
            return null;
        }
        long now = DateUtils2.now().getTimeInMillis();
        for (AppointmentGroupWebstore group : groups) {
            if (group.getAppointmentDetails() == null) {
                continue;
            }
            // For each group, the earliest parsable start and the latest parsable end are taken.
            long start = Long.MAX_VALUE;
            long end = Long.MIN_VALUE;
            for (AppointmentDetails details : group.getAppointmentDetails()) {
                java.util.Date s = DateUtils2.parse(details.getStartTime(), DateUtils2.SERVER_FORMAT);
                java.util.Date e = DateUtils2.parse(details.getEndTime(), DateUtils2.SERVER_FORMAT);
                if (s != null) {
                    start = Math.min(start, s.getTime());
                }
                if (e != null) {
                    end = Math.max(end, e.getTime());
                }
            }
            // The interval includes its start and excludes its end. A group from 10:00 to 11:00
            // matches at 10:30 but not at 11:00. A group without a parsable end never matches, and
            // the first match in list order is returned.
            if (start <= now && now < end) {
                return group;
            }
        }
        return null;
    }

    public static AppointmentGroupWebstore findWebstoreByGroupId(List<AppointmentGroupWebstore> groups, String appointmentGroupId) {
        // Case-insensitive match on the group id. A null id or list gives null.
        if (groups != null && appointmentGroupId != null) {
            for (AppointmentGroupWebstore group : groups) {
                if (appointmentGroupId.equalsIgnoreCase(group.getAppointmentGroupId())) {
                    return group;
                }
            }
        }
        return null;
    }

    /** A deposit was taken for the group. */
    public static boolean hasDeposit(AppointmentGroupWebstore group) {
        // Only a deposit strictly above zero counts.
        return group != null && group.getDepositAmount() != null && group.getDepositAmount() > 0;
    }

    /** The first service starts the given number of hours from now or later (still within the hours allowed for a change). */
    public static boolean isWithinHoursDetails(List<AppointmentDetails> detailsList, int hours) {
        // Only the first row is read, so the list is expected in start order. With 24 hours, a
        // start in 1500 minutes gives true and one in 1400 minutes gives false.
        if (detailsList == null || detailsList.isEmpty()) {
            return false;
        }
        return getMinutesUntilStart(detailsList.get(0)) >= hours * 60L;
    }

    /**
     * Self check-in opens the configured number of minutes before the start and stays open until the end; the button
     * shows for a new visit (check in) and for a checked-in one (undo).
     */
    public static boolean isCheckinButtonVisible(List<AppointmentDetails> detailsList, AppointmentGroupWebstore group) {
        if (detailsList == null || detailsList.isEmpty()) {
            return false;
        }
        // The statuses come from the group, while the times come from detailsList, so callers pass
        // the same group's rows.
        List<Integer> statuses = getAppointmentStatuses(group);
        if (!statuses.contains(AppointmentStatus.NEW.getValue()) && !statuses.contains(AppointmentStatus.CHECKIN.getValue())) {
            return false;
        }
        // With a window of 30 minutes, a start in 45 minutes hides the button, a start in 20
        // minutes shows it, and it stays shown after the start until the last row's end passes.
        long minutes = getMinutesUntilStart(detailsList.get(0));
        java.util.Date end = DateUtils2.parse(detailsList.get(detailsList.size() - 1).getEndTime(), DateUtils2.SERVER_FORMAT);
        // An end that cannot be parsed counts as not over, so the start test alone decides.
        boolean notOver = end == null || end.getTime() > DateUtils2.now().getTimeInMillis();
        return minutes <= AppConstants.CHECKIN_WINDOW_MINUTES && notOver;
    }

    public static boolean canCheckInNow(List<AppointmentDetails> detailsList, AppointmentGroupWebstore group) {
        // Requires a NEW status on top of the visibility test. A group that is only checked in can
        // show the button but cannot check in again.
        return isCheckinButtonVisible(detailsList, group) && getAppointmentStatuses(group).contains(AppointmentStatus.NEW.getValue());
    }

    /** The current time at the group's centre (the user's wall clock), "yyyy-M-d'T'HH:mm:ss". */
    public static String formatCurrentTimeInCenter(CenterDetails center) {
        // Delegates to DateUtils2's current-time string.
        return DateUtils2.getNowString();
    }

    // ---- forms of an appointment ----

    private static final HashMap<String, ArrayList<DigitalFormModel>> FORMS_BY_GROUP = new HashMap<>();

    /** Keeps the forms loaded for an appointment group (see EmailValidator.fetchFormsForAppointment). */
    static void storeForms(String appointmentGroupId, com.cytevik.customer.models.forms.FormResponseCombined response) {
        // Null input stores nothing and leaves any earlier list for that group in place.
        if (appointmentGroupId == null || response == null) {
            return;
        }
        // Guest forms come first, then service forms. Forms explicitly marked inactive are
        // dropped, while a null active flag keeps the form.
        ArrayList<DigitalFormModel> forms = new ArrayList<>();
        List<FormDetail> details = new ArrayList<>();
        if (response.getGuestFormDetails() != null) {
            details.addAll(response.getGuestFormDetails());
        }
        if (response.getServiceFormDetails() != null) {
            details.addAll(response.getServiceFormDetails());
        }
        for (FormDetail detail : details) {
            if (detail.getIsActiveForm() != null && !detail.getIsActiveForm()) {
                continue;
            }
            DigitalFormModel model = new DigitalFormModel();
            model.setFormDetail(detail);
            model.setServiceForm(detail.getServiceForm());
            model.setAppointmentGrpIdId(appointmentGroupId);
            model.setFormFilled(isFormDone(detail));
            forms.add(model);
        }
        // Replaces the whole list kept for that group, so a reload drops forms the server no
        // longer returns.
        FORMS_BY_GROUP.put(appointmentGroupId, forms);
    }

    private static boolean isFormDone(FormDetail detail) {
        // Any one of three signals marks a form as done: submitted, filled, or a status equal to
        // SUBMITTED.
        return detail != null && (Boolean.TRUE.equals(detail.getSubmitted()) || Boolean.TRUE.equals(detail.getFilled())
                || (detail.getFormFilledStatus() != null && detail.getFormFilledStatus() == com.cytevik.customer.models.enums.FormFilledStatus.SUBMITTED.getValue()));
    }

    /** The forms of the group, as loaded last for it (empty until they have been loaded). */
    public static ArrayList<DigitalFormModel> buildFormModelsFromWebstore(AppointmentGroupWebstore group) {
        // The cached list itself is returned, not a copy. Setting the centre id below changes the
        // cached models, and callers share them.
        ArrayList<DigitalFormModel> forms = group == null ? null : FORMS_BY_GROUP.get(group.getAppointmentGroupId());
        String centerId = group != null && group.getCenterDetails() != null ? group.getCenterDetails().getId() : null;
        if (forms == null) {
            forms = new ArrayList<>();
        }
        for (DigitalFormModel form : forms) {
            form.setCenterId(centerId);
        }
        return forms;
    }

    public static ArrayList<DigitalFormModel> getCustomForms(Appointment appointment) {
        // Returns the same cached list as buildFormModelsFromWebstore for that group id, or a new
        // empty list.
        ArrayList<DigitalFormModel> forms = appointment == null ? null : FORMS_BY_GROUP.get(appointment.getAppointmentGroupId());
        return forms != null ? forms : new ArrayList<>();
    }

    public static int countCompletedForms(ArrayList<DigitalFormModel> forms) {
        int count = 0;
        if (forms != null) {
            for (DigitalFormModel form : forms) {
                // Counts a form whose model flag is set, or whose details show it done since it
                // was stored.
                if (form.isFormFilled() || isFormDone(form.getFormDetail())) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getSubmittedFormCount(ArrayList<DigitalFormModel> forms) {
        return countCompletedForms(forms);
    }

    /** Every form of the group is done (true when it has none). */
    public static boolean areFormsFilled(AppointmentGroupWebstore group) {
        ArrayList<DigitalFormModel> forms = buildFormModelsFromWebstore(group);
        // No forms means 0 == 0, so a group whose forms were never loaded also counts as filled.
        return countCompletedForms(forms) == forms.size();
    }

    public static boolean isCustomFormComplete(AppointmentGroupWebstore group) {
        return areFormsFilled(group);
    }

    /** The service a form belongs to: its display name, else its service name. */
    public static String getFormServiceName(DigitalFormModel form) {
        if (form == null || form.getFormDetail() == null) {
            return "";
        }
        FormDetail detail = form.getFormDetail();
        // The display name is preferred, then the service name, then an empty string, so the
        // result is never null.
        return !TextUtils.isEmpty(detail.getServiceDisplayName()) ? detail.getServiceDisplayName()
                : detail.getServiceName() != null ? detail.getServiceName() : "";
    }

    // ---- centres ----

    /** The organisation catalog and whether it is loaded with its organisation. */
    public static android.util.Pair<Boolean, OrganisationCatalogResModel> getOrgCatalogWithFlag() {
        OrganisationCatalogResModel catalog = AppSession.getInstance().getOrgCatalog();
        // The flag is true only when the catalog and its organisation are both loaded. The catalog
        // itself may still be returned when the flag is false.
        return new android.util.Pair<>(catalog != null && catalog.getOrganization() != null, catalog);
    }

    /** The centre ids saved as the signed-in guest's favourites. */
    public static List<String> getGuestAssociatedValues() {
        HashMap<String, List<String>> favorites = loadCenterFavorites();
        // Looks up the current guest's id in the saved favourites. Missing favourites give a new
        // empty list that is not stored.
        List<String> ids = favorites != null ? favorites.get(AppSession.getInstance().getGuestId()) : null;
        return ids != null ? ids : new ArrayList<>();
    }

    /** Puts the location saved in the preferences (chosen place or last fix) into the session. */
    public static void applySavedLocation() {
        PrefsManager prefs = PrefsManager.getInstance();
        // Both coordinates must be saved. With only one present, the session location is left
        // unchanged.
        if (!prefs.has("latitude") || !prefs.has("longitude")) {
            return;
        }
        // The provider name "saved" only labels the Location. Distances use the coordinates alone.
        Location location = new Location("saved");
        location.setLatitude(prefs.getDouble("latitude", 0d));
        location.setLongitude(prefs.getDouble("longitude", 0d));
        AppSession.getInstance().setUserLocation(location);
    }

    public static boolean containsCenter(String centerId, List<CenterNew> centers) {
        // Case-insensitive id match. A null id or list gives false.
        if (centers != null && centerId != null) {
            for (CenterNew center : centers) {
                if (centerId.equalsIgnoreCase(center.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsCenterPicker(String centerId, List<CenterPickerModelNew> centers) {
        if (centers != null && centerId != null) {
            for (CenterPickerModelNew model : centers) {
                // Picker rows without a centre are skipped.
                if (model.getCenter() != null && centerId.equalsIgnoreCase(model.getCenter().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsZoneCenter(String centerId, List<com.cytevik.customer.screen.center.zonesearch.CenterListItem> items) {
        if (items != null && centerId != null) {
            for (com.cytevik.customer.screen.center.zonesearch.CenterListItem item : items) {
                // Rows without a centre are skipped, as in the picker variant above.
                if (item.getCenter() != null && centerId.equalsIgnoreCase(item.getCenter().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The centre of that id among the loaded centres (requested ones included), or null. */
    public static CenterNew getCenterById(String centerId) {
        com.cytevik.customer.models.center.CenterResponseModel response = AppSession.getInstance().getCenterResponse();
        if (response == null || centerId == null) {
            return null;
        }
        // Ordinary centres are searched before requested ones, and the first case-insensitive
        // match wins.
        List<CenterNew> all = new ArrayList<>();
        if (response.getCenters() != null) {
            all.addAll(response.getCenters());
        }
        if (response.getRequestedCenters() != null) {
            all.addAll(response.getRequestedCenters());
        }
        for (CenterNew center : all) {
            if (centerId.equalsIgnoreCase(center.getId())) {
                return center;
            }
        }
        return null;
    }

    /**
     * The centre's address: street lines, then city, state and zip. Multi-line puts the city line
     * under the street; otherwise everything is on one line.
     */
    public static StringBuilder formatCenterAddress(CenterNew center, boolean multiLine) {
        StringBuilder address = new StringBuilder();
        if (center == null || center.getAddressInfo() == null) {
            return address;
        }
        com.cytevik.customer.models.center.AddressInfo info = center.getAddressInfo();
        // For example, "1 Main St", an empty second line, "Springfield", "IL" and "62701" give "1
        // Main St, Springfield, IL 62701". With multiLine the city line follows a line break
        // instead.
        appendPart(address, info.getAddress1(), ", ");
        appendPart(address, info.getAddress2(), ", ");
        StringBuilder cityLine = new StringBuilder();
        appendPart(cityLine, info.getCity(), ", ");
        appendPart(cityLine, center.getState() != null ? center.getState().getName() : null, ", ");
        // The zip is joined with a space, not a comma, so the state and zip read "IL 62701".
        appendPart(cityLine, info.getZipCode(), " ");
        appendPart(address, cityLine.toString(), multiLine ? "\n" : ", ");
        return address;
    }

    private static void appendPart(StringBuilder builder, String part, String separator) {
        // Null, empty and whitespace-only parts are skipped, and the others are trimmed. The
        // separator goes only between two parts, so an empty street leaves no leading comma.
        if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part.trim());
        }
    }

    public static String getCenterAddress(CenterNew center, boolean multiLine) {
        return formatCenterAddress(center, multiLine).toString();
    }

    /** The address of an invoice's centre. */
    public static String formatCenterAddressFromCenter(AppointmentCenter center, boolean multiLine) {
        if (center == null) {
            return "";
        }
        // The loaded centre lists are searched first, and the session's selected centre is used
        // when its id matches. An unknown centre gives an empty string.
        CenterNew known = getCenterById(center.getId());
        if (known == null && AppSession.getInstance().getSelectedCenter() != null && center.getId() != null
                && center.getId().equalsIgnoreCase(AppSession.getInstance().getSelectedCenter().getId())) {
            known = AppSession.getInstance().getSelectedCenter();
        }
        return known != null ? getCenterAddress(known, multiLine) : "";
    }

    /** Distance from the user to the selected centre, rounded to two decimals (miles when the centre uses the imperial system). */
    public static double getCenterDistance() {
        CenterNew center = AppSession.getInstance().getSelectedCenter();
        if (center == null || center.getLocation() == null) {
            return 0d;
        }
        // Expects the session settings to be present, since getSettings() is dereferenced without
        // a check.
        double distance = distanceFromUser(center.getLocation().getLattitude(), center.getLocation().getLongitude(),
                AppSession.getInstance().getSettings().getEnableImperialSystem());
        // Rounds to two decimals: 3.146 becomes 314.6, rounds to 315 and gives 3.15.
        return Math.round(distance * 100d) / 100d;
    }

    /** "Cut, Color": the services a centre does not offer. */
    public static StringBuilder joinServiceNames(List<String> names) {
        StringBuilder builder = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                // Blank names are skipped, so a list holding "Cut", "" and "Color" gives "Cut,
                // Color".
                appendPart(builder, name, ", ");
            }
        }
        return builder;
    }

    /** The city of a location (reverse geocoding); empty when it cannot be found. */
    public static String getCityFromLocation(Location location, Context context) {
        if (location == null || context == null) {
            return "";
        }
        try {
            // Geocoder.getFromLocation blocks while it looks up the address. Only one result is
            // asked for.
            List<android.location.Address> addresses = new android.location.Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                android.location.Address address = addresses.get(0);
                // Uses the locality, falling back to the sub-administrative area, then to an empty
                // string.
                return address.getLocality() != null ? address.getLocality()
                        : address.getSubAdminArea() != null ? address.getSubAdminArea() : "";
            }
        } catch (java.io.IOException e) {
            // A failed lookup is logged and ends with an empty string, like a lookup that finds
            // nothing.
            timber.log.Timber.e(e);
        }
        return "";
    }

    /** A map marker icon drawn from a vector or bitmap drawable. */
    public static com.google.android.gms.maps.model.BitmapDescriptor drawableToMarkerIcon(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // The bitmap takes the drawable's intrinsic size. The resource therefore needs a positive
        // width and height, because createBitmap rejects sizes of zero or less.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // Bounds are set to the whole canvas so that the drawable fills the bitmap exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static void openDirections(Context context, String latitude, String longitude) {
        openMapsDirections(context, latitude, longitude);
    }

    /** Directions to the selected centre. */
    public static void openDirections(Context context) {
        CenterNew center = AppSession.getInstance().getSelectedCenter();
        // Nothing opens when no centre is selected or the centre has no location.
        if (center != null && center.getLocation() != null) {
            openMapsDirections(context, String.valueOf(center.getLocation().getLattitude()),
                    String.valueOf(center.getLocation().getLongitude()));
        }
    }

    public static void openCenterDirections(Context context) {
        openDirections(context);
    }

    // ---- converting between the models of the different calls ----

    public static CenterNew toCenter(CenterDetails details) {
        if (details == null) {
            return null;
        }
        CenterNew center = new CenterNew();
        center.setId(details.getId());
        center.setName(details.getName());
        center.setDisplayName(details.getDisplayName());
        center.setAddressInfo(details.getAddressInfo());
        // A location object is always attached, even when the details carry no coordinates.
        com.cytevik.customer.models.center.Location location = new com.cytevik.customer.models.center.Location();
        location.setLattitude(details.getLatitude());
        location.setLongitude(details.getLongitude());
        center.setLocation(location);
        return center;
    }

    public static CenterNew toCenterNew(CenterDetails details) {
        return toCenter(details);
    }

    public static CenterNew webstoreToCenterNew(CenterDetails details) {
        return toCenter(details);
    }

    /** A centre of the walk-in queue as a booking centre. */
    public static CenterNew toCenterNew(com.cytevik.customer.models.appointment.Center queueCenter) {
        if (queueCenter == null) {
            return null;
        }
        CenterNew center = new CenterNew();
        center.setId(queueCenter.getId());
        center.setName(queueCenter.getName());
        center.setDistance(queueCenter.getDistance());
        com.cytevik.customer.models.center.AddressInfo address = new com.cytevik.customer.models.center.AddressInfo();
        address.setAddress1(queueCenter.getAddress1());
        address.setCity(queueCenter.getCity());
        center.setAddressInfo(address);
        com.cytevik.customer.models.center.Location location = new com.cytevik.customer.models.center.Location();
        // Missing coordinates become 0,0 instead of staying null.
        location.setLattitude(queueCenter.getGeoLatitude() != null ? queueCenter.getGeoLatitude() : 0d);
        location.setLongitude(queueCenter.getGeoLongitude() != null ? queueCenter.getGeoLongitude() : 0d);
        center.setLocation(location);
        return center;
    }

    /** The centre of an appointment (id, name, phones) from a booking centre. */
    public static AppointmentCenter toCenter(CenterNew center) {
        if (center == null) {
            return null;
        }
        AppointmentCenter appointmentCenter = new AppointmentCenter();
        appointmentCenter.setId(center.getId());
        // The display name is preferred. Phone numbers are copied only when contact info is
        // present.
        appointmentCenter.setName(!TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName());
        if (center.getContactInfo() != null) {
            appointmentCenter.setPhone1(center.getContactInfo().getPhone1());
            appointmentCenter.setPhone2(center.getContactInfo().getPhone2());
        }
        return appointmentCenter;
    }

    public static AppointmentCenter toAppointmentCenter(CenterNew center) {
        return toCenter(center);
    }

    /** A booked appointment (confirmation) as a group of the appointments list. */
    public static AppointmentGroupWebstore toAppointmentGroupWebstore(Appointment appointment) {
        AppointmentGroupWebstore group = new AppointmentGroupWebstore();
        // A null appointment gives an empty group rather than null, so list screens can add it
        // without a check.
        if (appointment == null) {
            return group;
        }
        group.setAppointmentGroupId(appointment.getAppointmentGroupId());
        group.setGuestDetails(appointment.getGuest());
        CenterNew selected = AppSession.getInstance().getSelectedCenter();
        // Centre details are attached only when the appointment's centre is the selected centre,
        // matched by id and ignoring case. Otherwise the group has no centre.
        if (selected != null && appointment.getCenter() != null && selected.getId() != null
                && selected.getId().equalsIgnoreCase(appointment.getCenter().getId())) {
            group.setCenterDetails(toCenterDetails(selected));
        }
        List<AppointmentDetails> detailsList = new ArrayList<>();
        if (appointment.getAppointmentServices() != null) {
            for (AppointmentService service : appointment.getAppointmentServices()) {
                AppointmentDetails details = new AppointmentDetails();
                details.setId(service.getAppointmentId());
                // Each row takes its start from the service's start time in the centre, its
                // therapist from the requested therapist, and its id from the appointment id.
                details.setStartTime(service.getStartTimeInCenter());
                details.setTherapistDetails(service.getRequestedTherapist());
                WebstoreCustomServiceModel serviceModel = new WebstoreCustomServiceModel();
                if (service.getService() != null) {
                    serviceModel.setId(service.getService().getId());
                    serviceModel.setName(service.getService().getName());
                }
                // A null add-on flag is stored as false.
                serviceModel.setIsAddon(Boolean.TRUE.equals(service.getAddOn()));
                serviceModel.setAppointmentId(service.getAppointmentId());
                details.setServiceDetails(serviceModel);
                detailsList.add(details);
            }
        }
        group.setAppointmentDetails(detailsList);
        return group;
    }

    private static CenterDetails toCenterDetails(CenterNew center) {
        CenterDetails details = new CenterDetails();
        details.setId(center.getId());
        details.setName(center.getName());
        details.setDisplayName(center.getDisplayName());
        details.setAddressInfo(center.getAddressInfo());
        // Coordinates are copied only when the centre has a location.
        if (center.getLocation() != null) {
            details.setLatitude(center.getLocation().getLattitude());
            details.setLongitude(center.getLocation().getLongitude());
        }
        return details;
    }

    /** A service of an earlier appointment as a catalog service. */
    public static Service toService(WebstoreCustomServiceModel model) {
        // A null model gives an empty service, not null. The name is also used as the display
        // name.
        Service service = new Service();
        if (model != null) {
            service.setId(model.getId());
            service.setName(model.getName());
            service.setDisplayName(model.getName());
            service.setHasVariant(model.getHasVariant());
        }
        return service;
    }

    public static Variant toVariant(WebstoreCustomServiceModel model) {
        Variant variant = new Variant();
        // A null model gives an empty variant. Only id and name are copied.
        if (model != null) {
            variant.setId(model.getId());
            variant.setName(model.getName());
        }
        return variant;
    }

    public static AddOn toAddOn(WebstoreCustomServiceModel model) {
        AddOn addOn = new AddOn();
        if (model != null) {
            addOn.setId(model.getId());
            addOn.setName(model.getName());
            // The add-on's duration comes from the model's time. It is marked selected because it
            // was booked before.
            addOn.setDuration(model.getTime());
            addOn.setAppointmentId(model.getAppointmentId());
            addOn.setSelected(true);
        }
        return addOn;
    }

    /** A quick-book service (last visit) as a catalog service. */
    public static Service toServiceFromQb(QBApptService qbService) {
        Service service = new Service();
        if (qbService != null) {
            service.setId(qbService.getId());
            service.setName(qbService.getName());
            service.setDisplayName(qbService.getDisplayName());
            service.setHasVariant(qbService.getHasVariant());
            // A null enforce flag becomes false.
            service.setEnforcePreRequisites(Boolean.TRUE.equals(qbService.getEnforcePreRequisites()));
            service.setPreRequisiteValidityDays(qbService.getPreRequisiteValidityDays());
            // the add-ons booked with it last time
            List<AddOn> addOns = new ArrayList<>();
            if (qbService.getSelectedAddons() != null) {
                for (QBApptService selected : qbService.getSelectedAddons()) {
                    AddOn addOn = new AddOn();
                    addOn.setId(selected.getId());
                    addOn.setName(selected.getName());
                    addOn.setAppointmentId(selected.getAppointmentId());
                    addOns.add(addOn);
                }
            }
            service.setAddOns(addOns);
        }
        return service;
    }

    public static Service toServiceDetails(QBApptService qbService) {
        return toServiceFromQb(qbService);
    }

    public static String joinQBAddonNames(QBApptService qbService) {
        List<String> names = new ArrayList<>();
        if (qbService != null && qbService.getSelectedAddons() != null) {
            for (QBApptService addOn : qbService.getSelectedAddons()) {
                // The display name is preferred over the name, and add-ons with neither are
                // skipped.
                String name = !TextUtils.isEmpty(addOn.getDisplayName()) ? addOn.getDisplayName() : addOn.getName();
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    /** The signed-in guest as a guest of a booking. */
    public static com.cytevik.customer.models.appointment.Guest toGuest(com.cytevik.customer.models.login.GuestEmployee employee) {
        com.cytevik.customer.models.appointment.Guest guest = new com.cytevik.customer.models.appointment.Guest();
        // A null employee gives an empty guest, not null.
        if (employee != null) {
            guest.setId(employee.getId());
            guest.setFirstName(employee.getGuestFName());
            guest.setLastName(employee.getGuestLName());
            guest.setEmail(employee.getEmail());
        }
        return guest;
    }

    // ---- time slots and reservations ----

    /** The cart's booked services, one appointment service each, as the booking calls send them (without add-ons). */
    public static List<AppointmentService> buildAppointmentServices() {
        List<AppointmentService> services = new ArrayList<>();
        // One entry per cart row, in cart order. Add-ons are not included, unlike
        // buildSlotBookings.
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            services.add(toAppointmentService(model));
        }
        return services;
    }

    /** A booked service with its service (its variant's, where it has one) and requested therapist. */
    private static AppointmentService toAppointmentService(ServiceBookedModel model) {
        Service service;
        if (model.getVariant() != null) {
            // A variant is sent as a new Service carrying the variant's id, name and prerequisite
            // settings, so the parent service is not sent.
            service = new Service();
            service.setId(model.getVariant().getId());
            service.setName(model.getVariant().getName());
            service.setEnforcePreRequisites(model.getVariant().isEnforcePreRequisites());
            service.setPrerequisites(model.getVariant().getPrerequisites());
            service.setPreRequisiteValidityDays(model.getVariant().getPreRequisiteValidityDays());
        } else {
            service = model.getService();
        }
        AppointmentService appointmentService = new AppointmentService();
        appointmentService.setService(service);
        appointmentService.setAppointmentId(model.getAppointmentId());
        appointmentService.setRequestedTherapist(model.getRequestedTherapist());
        if (model.getRequestedTherapist() != null) {
            // The gender is copied as well, so a gender-only choice such as "any female" keeps its
            // gender.
            appointmentService.setRequestedTherapistGender(model.getRequestedTherapist().getGender());
        }
        return appointmentService;
    }

    /** The cart as the services of one guest's slot booking (add-ons chosen for a service follow it). */
    private static List<SlotBooking> buildSlotBookings() {
        List<AppointmentService> services = new ArrayList<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            AppointmentService appointmentService = toAppointmentService(model);
            // Rows without a service are skipped together with their add-ons.
            if (appointmentService.getService() == null) {
                continue;
            }
            services.add(appointmentService);
            if (model.getAddOn() != null) {
                // Add-ons follow right after their parent and take the parent's requested
                // therapist. They carry no appointment id.
                for (AddOn addOn : model.getAddOn()) {
                    Service addOnService = new Service();
                    addOnService.setId(addOn.getId());
                    addOnService.setName(addOn.getName());
                    AppointmentService addOnAppointment = new AppointmentService();
                    addOnAppointment.setService(addOnService);
                    addOnAppointment.setRequestedTherapist(model.getRequestedTherapist());
                    services.add(addOnAppointment);
                }
            }
        }
        // The whole cart goes into a single SlotBooking for the signed-in guest.
        SlotBooking slotBooking = new SlotBooking();
        slotBooking.setGuestId(AppSession.getInstance().getGuestId());
        slotBooking.setServices(services);
        List<SlotBooking> slotBookings = new ArrayList<>();
        slotBookings.add(slotBooking);
        return slotBookings;
    }

    /** Open slots of the cart at a centre from today on; checkFuture also asks which of the next days have slots. */
    public static AvailableTimeRequestModel buildAvailableTimeRequest(String centerId, boolean checkFuture) {
        AvailableTimeRequestModel request = new AvailableTimeRequestModel();
        // Today at midnight as year-month-day without zero padding, followed by "T00:00:00",
        // computed from DateUtils2's calendar.
        String today = DateUtils2.formatDate(DateUtils2.getCurrentCalendar().getTime(), "yyyy-M-d") + "T00:00:00";
        request.setCenterId(centerId);
        request.setCenterDate(today);
        // The slots start date uses the same value with a space in place of the "T".
        request.setStartDateForSlots(today.replace('T', ' '));
        request.setCheckFutureAvailiblity(checkFuture);
        request.setSlotBookings(buildSlotBookings());
        return request;
    }

    /** Open slots of the cart at the selected centre. */
    public static AvailableTimeRequestModel buildAvailableTimeRequest() {
        CenterNew center = AppSession.getInstance().getSelectedCenter();
        // Without a selected centre, the request carries a null centre id. Future availability is
        // always requested.
        return buildAvailableTimeRequest(center != null ? center.getId() : null, true);
    }

    public static AvailableTimeRequestModel getCurrentTimeRequest() {
        return buildAvailableTimeRequest();
    }

    public static AvailableTimeRequestModel buildTodayAvailableRequest() {
        return buildAvailableTimeRequest();
    }

    /** Open slots to move a booked group: the group's own appointments do not block its new time. */
    public static AvailableTimeRequestModel buildAvailableTimeRequestForTherapist(String appointmentGroupId) {
        AvailableTimeRequestModel request = buildAvailableTimeRequest();
        // The group id lets the slot search ignore that group's own appointments.
        request.setAppointmentGroupId(appointmentGroupId);
        return request;
    }

    /** Reserves the chosen slot for the request's services (a reschedule keeps the request's group). */
    public static ReserveSlotRequest prepareReserveSlotRequest(Context context, AvailableTimeRequestModel timeRequest,
                                                               OpenSlot slot, boolean isReschedule) {
        ReserveSlotRequest request = new ReserveSlotRequest();
        request.setCenterId(timeRequest.getCenterId());
        request.setCenterTime(slot.getTime());
        // Reuses the slot bookings of the time request, so the reservation holds exactly the
        // services that were searched for.
        request.setSlotBookings(timeRequest.getSlotBookings());
        request.setCreateInvoice(true);
        request.setKioskMode(false);
        request.setBookingSource(com.cytevik.customer.models.enums.BookingSource.KIOSK_CMA.getValue());
        // Every guest is reserved at the same time. The booking source is the KIOSK_CMA value with
        // kiosk mode off.
        request.setAllowBookingAtDifferentTimesForDifferentGuests(false);
        if (isReschedule) {
            // The appointment group id is set only for a reschedule. A new booking leaves it
            // unset.
            request.setAppointmentGroupId(timeRequest.getAppointmentGroupId());
        }
        return request;
    }

    public static ReserveSlotRequest buildReserveSlotRequest(Context context, AvailableTimeRequestModel timeRequest,
                                                             OpenSlot slot, boolean isReschedule) {
        return prepareReserveSlotRequest(context, timeRequest, slot, isReschedule);
    }

    /** Before the therapist step: the session's therapist choice is cleared for a fresh pick. */
    public static void prepareBooking(Context context) {
        AppSession.getInstance().setRequestedTherapist(null);
        // The selected slot is cleared as well, so a new pick starts without an old time.
        AppSession.getInstance().setSelectedSlot(null);
    }

    /** Keeps the session's category details in step with the cart (one entry a booked service). */
    public static void rebuildBookedServices(Context context) {
        List<ServiceCatDetails> details = AppSession.getInstance().getSelectedCategoryDetails();
        // The session's list is cleared and refilled in place, so screens holding it see the new
        // contents.
        details.clear();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            // Variant category details are preferred when present. Repeats by equals are skipped,
            // and the list keeps cart order.
            ServiceCatDetails catDetails = model.getVariant() != null && model.getServiceVariantCatDetails() != null
                    ? model.getServiceVariantCatDetails() : model.getServiceCatDetails();
            if (catDetails != null && !details.contains(catDetails)) {
                details.add(catDetails);
            }
        }
    }

    // ---- services of an invoice ----

    public static List<String> getAddOnNames(List<AppointmentService> services) {
        List<String> names = new ArrayList<>();
        if (services != null) {
            for (AppointmentService service : services) {
                // Only add-ons with a service are named. Names are not checked for null.
                if (Boolean.TRUE.equals(service.getAddOn()) && service.getService() != null) {
                    names.add(service.getService().getName());
                }
            }
        }
        return names;
    }

    /** The parallel group keys of the services, in order. */
    public static List<String> getGroupNames(List<AppointmentService> services) {
        List<String> names = new ArrayList<>();
        if (services != null) {
            for (AppointmentService service : services) {
                // Blank keys are skipped. Each key appears once, in first-seen order.
                String group = service.getRequestedParallelGroupFk();
                if (!TextUtils.isEmpty(group) && !names.contains(group)) {
                    names.add(group);
                }
            }
        }
        return names;
    }

    public static HashMap<String, List<AppointmentService>> getGroupedAppointments(List<AppointmentService> services) {
        HashMap<String, List<AppointmentService>> groups = new HashMap<>();
        if (services != null) {
            for (AppointmentService service : services) {
                String group = service.getRequestedParallelGroupFk();
                // Services without a group key go to getSingleAppointments instead of here.
                if (TextUtils.isEmpty(group)) {
                    continue;
                }
                if (!groups.containsKey(group)) {
                    groups.put(group, new ArrayList<>());
                }
                // Each group's list keeps the input order.
                groups.get(group).add(service);
            }
        }
        return groups;
    }

    /** The services booked on their own (in no parallel group). */
    public static List<AppointmentService> getSingleAppointments(List<AppointmentService> services) {
        List<AppointmentService> singles = new ArrayList<>();
        if (services != null) {
            for (AppointmentService service : services) {
                if (TextUtils.isEmpty(service.getRequestedParallelGroupFk())) {
                    singles.add(service);
                }
            }
        }
        return singles;
    }

    public static List<Long> getStartEndTimes(List<AppointmentService> services) {
        return getServiceTimeBounds(services);
    }

    /**
     * Null when no start can be parsed. Otherwise the group's earliest start.
     */
    public static java.util.Date getEarliestDate(List<AppointmentService> services) {
        List<Long> bounds = getServiceTimeBounds(services);
        return bounds.isEmpty() ? null : new java.util.Date(bounds.get(0));
    }

    public static String getAppointmentTimeText(List<AppointmentService> services, Context context) {
        return formatTimeRange(services, context);
    }

    public static String getAppointmentDateText(List<AppointmentService> services, Context context) {
        return formatServiceDate(services, context);
    }

    // ---- money ----

    /**
     * The deposit to pay now for the cart: the deposits of the booked services that enforce one,
     * at most the slot booking's final price.
     */
    public static double getDepositValue(Price price) {
        double deposit = 0d;
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            // Sums the deposits of the entries whose service enforces one. A variant entry counts
            // through its parent service's deposit.
            if (model.getService() != null && model.getService().isEnforceDeposit() && model.getService().getDeposit() != null
                    && model.getService().getDeposit().getDepositAmount() != null) {
                deposit += model.getService().getDeposit().getDepositAmount();
            }
        }
        if (price != null && price.getFinal() != null) {
            // Capped at the final price. Deposits of 20 and 30 with a final price of 40 give 40.
            // Without a price or final value the sum is not capped.
            deposit = Math.min(deposit, price.getFinal());
        }
        return deposit;
    }

    /**
     * What the payments paid towards the invoice's final price: each one's amount without the tip it carried, as the
     * final price leaves the tip out (checkout's payable amount is the final less this).
     */
    public static double sumPayments(List<Payment> payments) {
        double total = 0d;
        if (payments != null) {
            for (Payment payment : payments) {
                // Adds each payment's amount paid as given, skipping nulls. For example, 30 and
                // 12.5 give 42.5. A null list gives 0.
                if (payment.getAmountPaid() != null) {
                    total += payment.getAmountPaid();
                }
            }
        }
        return total;
    }

    public static double sumPayments(CheckoutResponseModel checkout) {
        // A null checkout or invoice gives 0.
        return checkout == null || checkout.getInvoice() == null ? 0d : sumPayments(checkout.getInvoice().getPayments());
    }

    /** Puts the currency symbol in a server text ("{currency}" or "$"). */
    public static String replaceCurrencyPlaceholder(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Both spellings of the currency placeholder are replaced everywhere. Other text stays
        // unchanged.
        return text.replace("{currency}", getCurrencySymbol()).replace("{Currency}", getCurrencySymbol());
    }

    /** Prices are shown with their tax included (the centre's invoice settings). */
    public static boolean isTaxInclusivePricingEnabled() {
        com.cytevik.customer.models.setting.InvoiceSettingResponse settings = AppSession.getInstance().getInvoiceSettings();
        // Only an explicit TRUE counts. Missing settings give false.
        return settings != null && settings.getSettings() != null && Boolean.TRUE.equals(settings.getSettings().getTaxInclusivePricing());
    }

    public static boolean isTaxInclusive() {
        return isTaxInclusivePricingEnabled();
    }

    /** The guest holds a membership that is active today. */
    public static boolean hasActiveMembership() {
        com.cytevik.customer.models.login.GuestEmployee guest = AppSession.getInstance().getGuest();
        if (guest == null || guest.getMemberships() == null) {
            return false;
        }
        for (com.cytevik.customer.models.appointment.Membership membership : guest.getMemberships()) {
            // Any membership with the Active status is enough. Memberships with a null status are
            // skipped.
            if (membership.getMembershipStatus() != null
                    && membership.getMembershipStatus() == com.cytevik.customer.models.enums.MembershipStatus.Active.getValue()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasActiveMembership2() {
        return hasActiveMembership();
    }

    /** One of the guest's packages has ended. */
    public static boolean hasExpiredPackage(List<com.cytevik.customer.models.packages.GuestPackageDetailsViewModel> packages) {
        if (packages == null) {
            return false;
        }
        // Uses the device clock. A package counts as ended only when its end date lies strictly
        // before now.
        java.util.Date now = new java.util.Date();
        for (com.cytevik.customer.models.packages.GuestPackageDetailsViewModel guestPackage : packages) {
            if (guestPackage.getDate() != null && guestPackage.getDate().getEnd() != null && guestPackage.getDate().getEnd().before(now)) {
                return true;
            }
        }
        return false;
    }

    // ---- guest ----

    /** The date of birth is under the given age (a minor). */
    public static boolean isYoungerThan(int day, int month, int year, Integer age) {
        if (age == null) {
            return false;
        }
        java.util.Calendar adult = java.util.Calendar.getInstance();
        // clear() zeroes the time fields, so the birth date starts at midnight. The month is
        // 1-based here and is converted to Calendar's 0-based month.
        adult.clear();
        adult.set(year, month - 1, day);
        // Adding age years gives the birthday on which the guest reaches that age. For an age of
        // 18, the guest counts as younger until that 18th birthday begins.
        adult.add(java.util.Calendar.YEAR, age);
        // Calendar is lenient by default, so an impossible day such as 31 in a 30-day month rolls
        // into the next month rather than failing.
        return adult.after(java.util.Calendar.getInstance());
    }

    /** Signs the guest out: clears the saved sign-in and the session, then opens the home screen. */
    public static void logout(Context context) {
        PrefsManager prefs = PrefsManager.getInstance();
        // The stored sign-in is cleared first, then the session, the cart and the add-on
        // questions, and finally EmailValidator's cache, so the next screen starts with no guest
        // data.
        prefs.putBoolean("is_loggedin", false);
        prefs.remove("access_token");
        prefs.remove("access_token_type");
        prefs.remove("login_response");
        prefs.remove("user_id");
        prefs.remove("password");
        AppSession.getInstance().setPassword(null);
        AppSession.getInstance().setGuest((com.cytevik.customer.models.login.GuestEmployee) null);
        AppSession.getInstance().setUserId(null);
        AppSession.getInstance().setLoginResponse(null);
        AppSession.getInstance().getBookedServices().clear();
        AppSession.getInstance().getMandatoryAddons().clear();
        EmailValidator.clearCache();
        if (context != null) {
            // The home screen depends on the queue flag. NEW_TASK with CLEAR_TASK drops the back
            // stack, so Back cannot return to signed-in screens.
            Intent intent = new Intent(context, FeatureFlags2.queueEnabled
                    ? com.cytevik.customer.screen.queue.home.QueueHomeActivity.class
                    : com.cytevik.customer.screen.home.HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    // ---- navigation ----

    private static void openClearingTask(Context context, Class<?> activity) {
        // A null context does nothing. Otherwise the screen becomes the only one in a new task.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** The booking home screen, with the back stack cleared. */
    public static void openHomeScreen(Context context) {
        openClearingTask(context, com.cytevik.customer.screen.home.HomeActivity.class);
    }

    public static void goToHome(Context context) {
        openHomeScreen(context);
    }

    /** The walk-in queue home screen, with the back stack cleared. */
    public static void openQueueHome(Context context) {
        openClearingTask(context, com.cytevik.customer.screen.queue.home.QueueHomeActivity.class);
    }

    /**
     * Request code to match in onRequestPermissionsResult for location requests made here.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 34;

    public static void requestLocationPermission(androidx.fragment.app.Fragment fragment) {
        // Fragment.requestPermissions delivers the result to the fragment's own
        // onRequestPermissionsResult. Both fine and coarse location are asked for.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    /** Asks for storage access (form attachments) when not granted yet. */
    public static void requestStoragePermissions(Activity activity, int requestCode) {
        // Only the write permission is checked, but both read and write are requested when it is
        // missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /** Closes the progress dialog shown by the current screen, if it is one of the app's base screens. */
    public static void dismissProgress(Context context) {
        // Contexts that are not a BaseActivity are ignored.
        if (context instanceof com.cytevik.customer.common.BaseActivity) {
            ((com.cytevik.customer.common.BaseActivity) context).showProgress(false);
        }
    }

    // ---- analytics sessions ----

    private static final String KEY_ANALYTICS_SESSION_START = "analytics_session_start";
    private static final String KEY_DAILY_ANALYTICS_DAY = "daily_analytics_day";

    /** Starts a new analytics session (its start time goes with the session-end event). */
    public static void startAnalyticsSession(Context context) {
        // Any earlier start time is overwritten, so starting twice measures from the second start.
        PrefsManager.getInstance().putLong(KEY_ANALYTICS_SESSION_START, System.currentTimeMillis());
        if (context != null) {
            AnalyticsHelper.initMixPanel(context.getApplicationContext());
        }
    }

    /** Ends the analytics session: logs its length in seconds. */
    public static void endAnalyticsSession(Context context) {
        long start = PrefsManager.getInstance().getLong(KEY_ANALYTICS_SESSION_START, 0L);
        // No stored start means no event. The key is removed either way, so a second end call logs
        // nothing.
        if (start > 0) {
            HashMap<String, Object> properties = new HashMap<>();
            // Whole seconds by integer division: 125,400 ms gives 125.
            properties.put("Duration", (System.currentTimeMillis() - start) / 1000);
            properties.put("Screen", AppSession.getInstance().getCurrentScreen());
            AnalyticsHelper.logEvent("Session Ended", properties);
        }
        PrefsManager.getInstance().remove(KEY_ANALYTICS_SESSION_START);
    }

    /** Logs the "daily active" event once a day. */
    public static void sendDailyAnalytics(Context context) {
        String today = DateUtils2.formatDate(DateUtils2.getCurrentCalendar().getTime(), "yyyy-M-d");
        // The day is stored before the event is logged, so later calls on the same day do nothing.
        // A new day, by DateUtils2's calendar, logs again.
        if (!today.equals(PrefsManager.getInstance().getString(KEY_DAILY_ANALYTICS_DAY, ""))) {
            PrefsManager.getInstance().putString(KEY_DAILY_ANALYTICS_DAY, today);
            HashMap<String, Object> properties = new HashMap<>();
            // "Logged In" is the negation of the session's guest flag.
            properties.put("Logged In", !AppSession.getInstance().isGuest());
            properties.put("Version", getCurrentVersionName());
            AnalyticsHelper.logEvent("Daily Active", properties);
        }
    }

    // ---- images ----

    /** The promotion banner of the referral programme (organisation's custom image). */
    public static com.cytevik.customer.models.customjson.Image getCmaPromotionBannerImage() {
        // Expects the session's JsonDataModel to be loaded.
        return AppSession.getInstance().getJsonDataModel().getCmaPromotionBannerImage();
    }

    // ---- deposits and AutoPay rules ----

    /**
     * A deposit is charged now: there is one, deposits are on, and either every guest pays it or
     * only some do and this guest has neither an active membership nor an active package.
     */
    public static boolean isDepositChargeApplicable(double depositAmount, boolean hasActivePackage) {
        // A zero or negative deposit, or deposits switched off, means no charge.
        if (depositAmount <= 0 || !AppSession.getInstance().getJsonDataModel().isEnableDeposits()) {
            return false;
        }
        // With the all-guests option every guest pays. Otherwise an active membership or package
        // exempts the guest. For example, a deposit of 25 with the "Some" option and an active
        // membership gives false.
        return isDepositForAllGuests() || (!hasActiveMembership() && !hasActivePackage);
    }

    private static com.cytevik.customer.models.setting.CenterSettings centerSettings() {
        // Null when the centre settings are not loaded. The AutoPay rules below read that null
        // case differently.
        com.cytevik.customer.models.setting.GetCenterSettingResponse response = AppSession.getInstance().getCenterSettings();
        return response != null ? response.getSettings() : null;
    }

    /** The centre places an AutoPay hold (pre-authorization) on the card; on unless the centre turns it off. */
    public static boolean isAutoPayAuthorizationEnabled() {
        com.cytevik.customer.models.setting.CenterSettings settings = centerSettings();
        // Missing settings or an unset flag count as on. Only an explicit FALSE turns the hold
        // off.
        return settings == null || !Boolean.FALSE.equals(settings.getAutoPayPreAuthorization());
    }

    public static boolean isPreAuthorizationDisabled() {
        return !isAutoPayAuthorizationEnabled();
    }

    /** The centre keeps the AutoPay hold when an appointment is cancelled. */
    public static boolean isAutoPayReleaseDisabled() {
        com.cytevik.customer.models.setting.CenterSettings settings = centerSettings();
        // Only an explicit TRUE counts. Missing settings mean the hold is released.
        return settings != null && Boolean.TRUE.equals(settings.getAutoPayReleaseDisabled());
    }

    /** The centre requires AutoPay for bookings. */
    public static boolean isAutoPayMandatory() {
        com.cytevik.customer.models.setting.CenterSettings settings = centerSettings();
        // Only an explicit TRUE counts. Missing settings mean AutoPay is optional.
        return settings != null && Boolean.TRUE.equals(settings.getAutoPayMandatory());
    }

    // ---- demo mode ----

    /**
     * The demo appointment shown in demo mode: the cart's first service (else one named by the
     * appointment label) at the selected centre for the signed-in guest, starting when self
     * check-in opens.
     */
    public static AppointmentGroupWebstore createAppointmentGroupWebstore() {
        AppointmentGroupWebstore group = new AppointmentGroupWebstore();
        // The group and its single row both use the id "demo".
        group.setAppointmentGroupId("demo");
        CenterNew center = AppSession.getInstance().getSelectedCenter();
        if (center != null) {
            group.setCenterDetails(toCenterDetails(center));
        }
        group.setGuestDetails(toGuest(AppSession.getInstance().getGuest()));
        java.util.Calendar start = DateUtils2.now();
        // The demo starts one check-in window from now, so isCheckinButtonVisible's test, minutes
        // until start at most the window, holds as soon as the demo is made.
        start.add(java.util.Calendar.MINUTE, AppConstants.CHECKIN_WINDOW_MINUTES);
        int minutes = 60;
        WebstoreCustomServiceModel service = new WebstoreCustomServiceModel();
        List<ServiceBookedModel> cart = AppSession.getInstance().getBookedServices();
        // The first cart entry's service supplies the id, the name and, when present, the
        // duration. nameOf gives a variant entry its variant name.
        if (!cart.isEmpty() && cart.get(0).getService() != null) {
            service.setId(cart.get(0).getService().getId());
            service.setName(nameOf(cart.get(0)));
            if (cart.get(0).getService().getDuration() != null) {
                minutes = cart.get(0).getService().getDuration();
            }
        } else {
            // With an empty cart, the appointment label names the demo service and the duration
            // stays at 60 minutes.
            service.setName(AppSession.getInstance().getJsonDataModel().getAppointmentLable());
        }
        service.setIsAddon(false);
        service.setTime(minutes);
        // The NEW status lets the check-in button appear for the demo.
        service.setProgress(AppointmentStatus.NEW.getValue());
        // The end is computed on a clone, so the start calendar is not moved. With a window of 30
        // and an empty cart, the demo starts in 30 minutes and lasts 60.
        java.util.Calendar end = (java.util.Calendar) start.clone();
        end.add(java.util.Calendar.MINUTE, minutes);
        AppointmentDetails details = new AppointmentDetails();
        details.setId("demo");
        details.setServiceDetails(service);
        details.setStartTime(DateUtils2.format(start, DateUtils2.SERVER_FORMAT));
        details.setEndTime(DateUtils2.format(end, DateUtils2.SERVER_FORMAT));
        List<AppointmentDetails> detailsList = new ArrayList<>();
        detailsList.add(details);
        group.setAppointmentDetails(detailsList);
        return group;
    }

    public static AppointmentGroupWebstore getDemoAppointments() {
        return createAppointmentGroupWebstore();
    }

    // ---- service frequency (a service may be booked again only after its frequency in days) ----

    /** Catalog frequency (days) of the cart's services that enforce one, by service or variant id. */
    private static HashMap<String, Integer> getCartFrequencies() {
        HashMap<String, Integer> frequencies = new HashMap<>();
        for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
            // Variant category details are preferred over the service's.
            ServiceCatDetails details = model.getVariant() != null && model.getServiceVariantCatDetails() != null
                    ? model.getServiceVariantCatDetails() : model.getServiceCatDetails();
            String id = idOf(model.getVariant() != null ? null : model.getService(), model.getVariant());
            // The frequency comes from the category details when they enable it. Otherwise it
            // comes from the service's catalog settings, still keyed by the entry's id, which is
            // the variant id for variant entries.
            if (details != null && details.isEnableCatalogServiceFrequency() && details.getCatalogServiceFrequency() != null && id != null) {
                // Keys are lower-cased so that appointment service ids can be matched regardless
                // of case.
                frequencies.put(id.toLowerCase(Locale.ROOT), details.getCatalogServiceFrequency());
            } else if (model.getService() != null && model.getService().isEnableCatalogServiceFrequency()
                    && model.getService().getCatalogServiceFrequency() != null && id != null) {
                frequencies.put(id.toLowerCase(Locale.ROOT), model.getService().getCatalogServiceFrequency());
            }
        }
        return frequencies;
    }

    /** The loaded upcoming groups that hold a cart service with a frequency; started ones or not yet started ones. */
    private static List<AppointmentGroupWebstore> getFrequencyGroups(boolean started) {
        List<AppointmentGroupWebstore> result = new ArrayList<>();
        com.cytevik.customer.models.appointment.GuestAppointmentResponse response = EmailValidator.getAppointments();
        HashMap<String, Integer> frequencies = getCartFrequencies();
        // With no appointments loaded, or no cart service with a frequency, the result is an empty
        // list.
        if (response == null || response.getAppointmentGroups() == null || frequencies.isEmpty()) {
            return result;
        }
        long now = DateUtils2.now().getTimeInMillis();
        for (AppointmentGroupWebstore group : response.getAppointmentGroups()) {
            if (group.getAppointmentDetails() == null || group.getAppointmentDetails().isEmpty()) {
                continue;
            }
            boolean matches = false;
            for (AppointmentDetails details : group.getAppointmentDetails()) {
                // A group matches when any row's service id, lower-cased, is a key in the cart
                // frequencies.
                if (details.getServiceDetails() != null && details.getServiceDetails().getId() != null
                        && frequencies.containsKey(details.getServiceDetails().getId().toLowerCase(Locale.ROOT))) {
                    matches = true;
                }
            }
            // Only the first row's start decides whether the group has started, with a start at or
            // before now counting as started. A group whose first start cannot be parsed is left
            // out.
            java.util.Date start = DateUtils2.parse(group.getAppointmentDetails().get(0).getStartTime(), DateUtils2.SERVER_FORMAT);
            if (matches && start != null && (start.getTime() <= now) == started) {
                result.add(group);
            }
        }
        return result;
    }

    /** Upcoming groups (not started yet) with a service of the cart that has a frequency. */
    public static List<AppointmentGroupWebstore> getPendingFrequencyGroups() {
        return getFrequencyGroups(false);
    }

    /** Groups going on now with a service of the cart that has a frequency. */
    public static List<AppointmentGroupWebstore> getCurrentFrequencyGroups() {
        return getFrequencyGroups(true);
    }

    /**
     * The days ("yyyy-M-d") on which the cart cannot be booked because of those groups: for a
     * service with a frequency of n days, the n - 1 days before and after its appointment, and
     * the day itself.
     */
    public static List<String> collectFrequencyDates(List<AppointmentGroupWebstore> groups) {
        List<String> dates = new ArrayList<>();
        HashMap<String, Integer> frequencies = getCartFrequencies();
        if (groups == null) {
            return dates;
        }
        for (AppointmentGroupWebstore group : groups) {
            if (group.getAppointmentDetails() == null) {
                continue;
            }
            for (AppointmentDetails details : group.getAppointmentDetails()) {
                String id = details.getServiceDetails() != null ? details.getServiceDetails().getId() : null;
                Integer frequency = id != null ? frequencies.get(id.toLowerCase(Locale.ROOT)) : null;
                java.util.Date start = DateUtils2.parse(details.getStartTime(), DateUtils2.SERVER_FORMAT);
                if (frequency == null || start == null) {
                    continue;
                }
                // A frequency of n blocks 2n - 1 days centred on the appointment. With n = 3 that
                // is two days before through two days after, five days in all. n = 1 blocks only
                // that day, and n = 0 blocks nothing.
                for (int day = -(frequency - 1); day <= frequency - 1; day++) {
                    // Each day starts from the appointment's start in the default time zone, so
                    // the day keys follow the device's zone.
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.setTime(start);
                    calendar.add(java.util.Calendar.DAY_OF_YEAR, day);
                    String key = DateUtils2.format(calendar.getTime(), "yyyy-M-d");
                    // Keys are deduplicated and kept in first-seen order, so overlapping windows
                    // add each day once.
                    if (!dates.contains(key)) {
                        dates.add(key);
                    }
                }
            }
        }
        return dates;
    }

    /**
     * Days from the guest's latest loaded appointment of the service on or before centerDate
     * ("yyyy-M-d HH:mm:ss") to centerDate; -1 when there is none.
     */
    public static int computeServiceOffset(String centerDate, Service service) {
        com.cytevik.customer.models.appointment.GuestAppointmentResponse response = EmailValidator.getAppointments();
        // Without parsable input, loaded appointments or a service id, the result is -1.
        java.util.Date day = DateUtils2.parse(centerDate, "yyyy-M-d HH:mm:ss");
        if (response == null || response.getAppointmentGroups() == null || day == null || service == null || service.getId() == null) {
            return -1;
        }
        int offset = -1;
        for (AppointmentGroupWebstore group : response.getAppointmentGroups()) {
            if (group.getAppointmentDetails() == null) {
                continue;
            }
            for (AppointmentDetails details : group.getAppointmentDetails()) {
                java.util.Date start = DateUtils2.parse(details.getStartTime(), DateUtils2.SERVER_FORMAT);
                if (start == null || details.getServiceDetails() == null
                        || !service.getId().equalsIgnoreCase(details.getServiceDetails().getId())) {
                    continue;
                }
                // TimeUnit.toDays truncates toward zero, so 10 days and 20 hours give 10.
                long days = java.util.concurrent.TimeUnit.MILLISECONDS.toDays(day.getTime() - start.getTime());
                // Appointments starting up to one day minus a millisecond after centerDate still
                // count. With centerDate at midnight, that covers the rest of the same day. Among
                // them the smallest day count wins, so appointments 3 and 10 days earlier give 3.
                if (start.getTime() <= day.getTime() + java.util.concurrent.TimeUnit.DAYS.toMillis(1) - 1
                        && (offset < 0 || days < offset)) {
                    // A later time on the same day gives a negative count, which is clamped to 0.
                    offset = (int) Math.max(days, 0);
                }
            }
        }
        return offset;
    }
}
