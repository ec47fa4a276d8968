/*
 * Holds the app's server settings as mutable static fields that are seeded from bundled string
 * resources when the class first loads. applyConfiguration replaces them as a set, and
 * loadConfiguration (saved JSON), setConfiguration and applyDefaultConfiguration all route through
 * it. getAuthorization chooses the request header: a stored token when the user is logged in,
 * otherwise the API-key header built from client id, access key and organization id. The static
 * initializers call CmaApplication.getInstance(), so the class relies on that already returning
 * the running application when it is first touched.
 */
package com.cytevik.customer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.myhavensalon.R;

/**
 * The application configuration class.
 */
public class AppConfig {

    public static long requestTimeout = 10 * 1000;
    public static String grantType = "password";
    /**
     * These values are read from resources once, at class load. Afterwards only applyConfiguration
     * changes them, and it never touches trackerUrl or betaTrackerUrl.
     */
    public static String baseUrl = CmaApplication.getInstance().getString(R.string.base_url);
    public static String clientId = CmaApplication.getInstance().getString(R.string.client_id);
    public static String accessKey = CmaApplication.getInstance().getString(R.string.access_key);
    public static String organizationId = CmaApplication.getInstance().getString(R.string.organization_id);
    public static String loginAppId = CmaApplication.getInstance().getString(R.string.login_app_id);
    public static String loginAppSecret = CmaApplication.getInstance().getString(R.string.login_app_secret);
    public static String betaTrackerUrl = "https://qa-events.example";
    public static String trackerUrl = CmaApplication.getInstance().getString(R.string.event_tracker_url);
    public static String saveEventsPath = "/api/events/saveEvents";

    public static String defaultAuthHeader;

    /**
     * The chained assignment gives both fields the same string. For example, client id c1, access
     * key k1 and organization o1 produce apikey AN:c1|k1|OID:o1.
     */
    public static String apiKeyHeader = defaultAuthHeader = String.format("apikey AN:%1$s|%2$s|OID:%3$s",
            CmaApplication.getInstance().getString(R.string.client_id),
            CmaApplication.getInstance().getString(R.string.access_key),
            CmaApplication.getInstance().getString(R.string.organization_id));
    public static String mapApiUrl = CmaApplication.getInstance().getString(R.string.map_api_url);
    public static String helpUrl = CmaApplication.getInstance().getString(R.string.help_url);

    // The same settings under the names the login and token calls use; kept in step by applyConfiguration.
    public static String endPoint = baseUrl;
    /**
     * These are snapshots taken at class load and do not follow later changes to clientId or
     * loginAppId on their own. applyConfiguration rewrites them so the two sets of names stay
     * equal.
     */
    public static String CLIENT_ID = clientId;
    public static String GRANT_TYPE = grantType;
    public static String appId = loginAppId;
    public static String appSecret = loginAppSecret;
    public static String APP_ID = loginAppId;
    public static String APP_SECRET = loginAppSecret;
    public static String CLIENT_SECRET = loginAppSecret;
    /** Where the custom analytics events are posted. */
    public static String EVENT_TRACKER = trackerUrl + saveEventsPath;

    /**
     * Method to get Authorization token
     *
     * @return value of authorization key
     */
    public static String getAuthorization() {
        // Fetch from user preferences if the user is logged in
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)
                && !TextUtils.isEmpty(PrefsManager.getInstance().getString("access_token", ""))
                && !TextUtils.isEmpty(PrefsManager.getInstance().getString("access_token_type", ""))) {
            // The token type and the token are joined by one space, so type Bearer with token abc
            // gives Bearer abc. This branch needs all three: the logged-in flag true and both
            // stored strings non-empty.
            return PrefsManager.getInstance().getString("access_token_type", "") + " "
                    + PrefsManager.getInstance().getString("access_token", "");
        } else {
            // This falls back to the API-key header, which reflects whatever applyConfiguration
            // last built.
            return defaultAuthHeader;
        }
    }

    /**
     * Method to load configuration from preferences
     */
    public static void loadConfiguration() {
        // The null default tells a missing key apart from a stored value. When nothing is stored,
        // every field keeps its current value.
        String configuration = PrefsManager.getInstance().getString("config_params", (String) null);
        if (configuration != null && !TextUtils.isEmpty(configuration)) {
            Gson gson = new Gson();
            // Gson throws on malformed JSON. Nothing here catches it, so the exception reaches the
            // caller.
            ConfigurationModel configurationModel = gson.fromJson(configuration, ConfigurationModel.class);
            applyConfiguration(configurationModel);
        }
    }

    /**
     * Method to apply configuration
     *
     * @param configurationModel The configuration
     */
    public static void applyConfiguration(ConfigurationModel configurationModel) {
        // Fields are copied from the model with no null checks. A null in the model replaces the
        // current value, and String.format below would then write the text null into the header.
        baseUrl = configurationModel.getEndPoint();
        clientId = configurationModel.getClientId();
        accessKey = configurationModel.getAccessKey();
        organizationId = configurationModel.getOrganisationId();
        loginAppId = configurationModel.getAppId();
        loginAppSecret = configurationModel.getAppSecret();

        // The header is rebuilt so that getAuthorization's fallback uses the new credentials
        // rather than the bundled ones.
        apiKeyHeader = defaultAuthHeader = String.format("apikey AN:%1$s|%2$s|OID:%3$s",
                clientId, accessKey, organizationId);
        endPoint = baseUrl;
        // The map and help pages keep their bundled paths but move onto the newly configured
        // server.
        mapApiUrl = onServer(R.string.map_api_url);
        helpUrl = onServer(R.string.help_url);
        CLIENT_ID = clientId;
        // The chained assignments keep the duplicate names equal to the new login app id and
        // secret.
        appId = APP_ID = loginAppId;
        appSecret = APP_SECRET = CLIENT_SECRET = loginAppSecret;
    }

    /** The page a bundled setting names (its path), on the configured server. */
    private static String onServer(int setting) {
        // Only the path of the bundled URL is kept, so its host, query and fragment are dropped.
        // If the bundled help URL has path /help/faq, the result is baseUrl followed by /help/faq.
        // A baseUrl ending in a slash yields a double slash, as in //help/faq.
        return baseUrl + Uri.parse(CmaApplication.getInstance().getString(setting)).getPath();
    }

    /** Switches to a configuration chosen in the (debug) configuration picker. */
    public static void setConfiguration(ConfigurationModel configurationModel) {
        // This delegates directly. Nothing is saved to preferences here, so the choice lasts only
        // until the next apply or restart.
        applyConfiguration(configurationModel);
    }

    /**
     * Method to apply default configuration
     * @param context The application context
     */
    public static void applyDefaultConfiguration(Context context) {
        // The model is rebuilt from the same resources the static initializers read, which
        // restores the bundled credentials. The map and help URLs are re-derived on the bundled
        // base URL through onServer.
        ConfigurationModel configurationModel = new ConfigurationModel();
        configurationModel.setEndPoint(context.getResources().getString(R.string.base_url));
        configurationModel.setClientId(context.getResources().getString(R.string.client_id));
        configurationModel.setAccessKey(context.getResources().getString(R.string.access_key));
        configurationModel.setOrganisationId(context.getResources().getString(R.string.organization_id));
        configurationModel.setAppId(context.getResources().getString(R.string.login_app_id));
        configurationModel.setAppSecret(context.getResources().getString(R.string.login_app_secret));

        applyConfiguration(configurationModel);
    }
}
