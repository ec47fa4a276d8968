/*
 * Builds the analytics event payload sent to the custom event tracker. buildAnalyticsRequest fills
 * in session identity (organization, account and user, selected centre) only when AppSession has
 * it, then adds fixed source and type labels, the caller's event name and properties, the Wi-Fi
 * address, UTC time, the time zone and a device description map from buildPlatformInfo. That map
 * is keyed by string resources, and several request fields are read back out of it under those
 * same keys. The helpers reach Wi-Fi, connectivity and display metrics through the application
 * singleton, so callers pass no context.
 */
package com.cytevik.customer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cytevik.customer.models.analytics.AnalyticsReqModel;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfoUtils {

    /**
     * eventProperties is handed to setProperties unchanged, and eventName is set as given.
     */
    public static AnalyticsReqModel buildAnalyticsRequest(String eventName, HashMap eventProperties) {
        AnalyticsReqModel analyticsReqModel = new AnalyticsReqModel();
        String orgId = null;
        // Each session part is optional and checked on its own. When it is missing, the matching
        // request fields are simply left unset.
        if (AppSession.getInstance().getOrganizationInfo() != null && AppSession.getInstance().getOrganizationInfo().getOrganization() != null) {
            orgId = AppSession.getInstance().getOrganizationInfo().getOrganization().getId();
            analyticsReqModel.setOrgId(orgId);
        }
        String userId = null, accountName = null;
        // Without a login response, account and user id stay unset, while organization and centre
        // can still be filled in.
        if (AppSession.getInstance().getLoginResponse() != null) {
            accountName = AppSession.getInstance().getLoginResponse().getAccountName();
            // The user id comes from AppSession.getUserId, not from the login response whose
            // account name is read just above.
            userId = AppSession.getInstance().getUserId();
            analyticsReqModel.setAccount(accountName);
            analyticsReqModel.setUserId(userId);
        }
        String centerId = null, centerName = null;

        if (AppSession.getInstance().getSelectedCenter() != null) {
            centerId = AppSession.getInstance().getSelectedCenter().getId();
            centerName = AppSession.getInstance().getSelectedCenter().getName();
            analyticsReqModel.setCenterId(centerId);
            analyticsReqModel.setCenterName(centerName);
        }

        analyticsReqModel.setEventSource("CustomerAppAndroid");
        analyticsReqModel.setEventType("Client");
        analyticsReqModel.setEventName(eventName);
        analyticsReqModel.setProperties(eventProperties);
        // This is the device's address on its Wi-Fi interface, as reported by WifiManager. It is
        // not an address seen from outside the network.
        analyticsReqModel.setClientIP(getClientIp());
        analyticsReqModel.setClientEventTimeInUTC(DateUtils2.getCurrentUtcTime());
        analyticsReqModel.setTimezone(TimeZone.getDefault().getID());
        // The whole platform map is attached here. The lines below each build the map again just
        // to read one entry from it.
        analyticsReqModel.setMobilePlatformScpecifics(buildPlatformInfo());
        analyticsReqModel.setOs("Android");
        // The os_version entry holds the API level as text, for example 33.
        analyticsReqModel.setOsVersion(buildPlatformInfo().get(CmaApplication.getInstance().getResources().getString(R.string.os_version)));
        // This entry is read from a fresh buildPlatformInfo call, and each call draws its own
        // random UUID.
        analyticsReqModel.setUserContextId(buildPlatformInfo().get(CmaApplication.getInstance().getResources().getString(R.string.uuid)));
        // Height comes first, then width, with no spaces. A 1080 by 2340 pixel portrait display
        // gives 2340x1080.
        analyticsReqModel.setScreen(buildPlatformInfo().get(CmaApplication.getInstance().getResources().getString(R.string.screen_height)) + "x" + buildPlatformInfo().get(CmaApplication.getInstance().getResources().getString(R.string.screen_width)));
        return analyticsReqModel;
    }

    /**
     * formatIpAddress turns the integer from WifiInfo into dotted-quad text.
     */
    public static String getClientIp() {
        WifiManager wifiManager = (WifiManager) CmaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    /**
     * Builds a new map of 16 entries on every call, each keyed by a string resource. The values
     * come from Build, display metrics, the connectivity service and Settings.Secure, plus a fixed
     * app id and fixed version values.
     */
    private static HashMap<String, String> buildPlatformInfo() {
        HashMap<String, String> platformInfo = new HashMap<String, String>();
        // ANDROID_ID is read from Settings.Secure and, unlike the UUID below, stays the same
        // across calls.
        final String androidId = Settings.Secure.getString(CmaApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A new random UUID is made on every call and is not stored anywhere.
        UUID uuid = UUID.randomUUID();

        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.app_name_title), CmaApplication.getInstance().getResources().getString(R.string.app_name));
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.app_id), "com.example.salonapp");
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.app_version_name), "19.20.0");
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.app_version_code), "170");
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.manufacturer), Build.MANUFACTURER);
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.model), Build.MODEL);
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.product), Build.PRODUCT);
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.board), Build.BOARD);
        // os_version gets the numeric API level, while sdk_version gets the codename, which
        // release builds report as REL.
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.os_version), "" + Build.VERSION.SDK_INT);
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.sdk_version), "" + Build.VERSION.CODENAME);
        // The screen_density entry holds width then height with spaces, so a 1080 by 2340 display
        // gives 1080 x 2340.
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.screen_density), getScreenSizeText());
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.screen_height), "" + getScreenDimension(true));
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.screen_width), "" + getScreenDimension(false));
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.androidId), androidId);
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.uuid), uuid.toString());
        platformInfo.put(CmaApplication.getInstance().getResources().getString(R.string.network_type), getNetworkType());

        return platformInfo;
    }

    /**
     * Maps the active network to a label: WIFI, 2G, 3G or 4G for known cases, ? for a connected
     * network it cannot place, and - when nothing is connected.
     */
    public static String getNetworkType() {
        // Get connect mangager
        ConnectivityManager cManager = (ConnectivityManager) CmaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Get network info
        NetworkInfo activeNetwork = cManager.getActiveNetworkInfo();
        // Check if is connect Internet
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Check if is WIFI
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) { // It's mobile connection
                // The mobile subtype chooses the generation label, so an HSPA connection returns
                // 3G and an LTE connection returns 4G.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case 19:
                        return "4G";
                    // Any mobile subtype that is not listed, including newer ones, is reported as
                    // ?.
                    default:
                        return "?";
                }
            }
            // The network is connected but is neither Wi-Fi nor mobile, for example Ethernet.
            return "?";
        }
        // There is no active network, or it is not connected.
        return "-";
    }

    /**
     * Reads pixel sizes from the application resources' DisplayMetrics. Passing true returns the
     * height and false returns the width.
     */
    private static int getScreenDimension(boolean isHeight) {
        DisplayMetrics metrics = CmaApplication.getInstance().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return isHeight == true ? height : width;

    }

    /**
     * Width comes first here, which is the reverse of the order setScreen uses.
     */
    private static String getScreenSizeText() {
        return getScreenDimension(false) + " x " + getScreenDimension(true);
    }
}
