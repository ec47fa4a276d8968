package com.cytevik.customer.fitnessmodule.utils;

import android.text.TextUtils;

import com.cytevik.customer.utils.AppSession;

/**
 * Sign-in state as the fitness screens need it, and whether the classes part of the app is on.
 */
public class AuthUtils {

    public static final AuthUtils instance = new AuthUtils();

    /** A guest who signed in (not browsing as a visitor). */
    public static boolean isLoggedIn() {
        return !AppSession.getInstance().isGuest();
    }

    /** Signed in and holding an access token for the backend. */
    public static boolean isAuthenticated() {
        return isLoggedIn() && !TextUtils.isEmpty(AppSession.getInstance().getAccessToken());
    }

    /** Classes or workshops are switched on for this organisation. */
    public boolean isFitnessEnabled() {
        return CheckInRules.INSTANCE.isClassesEnabled() || CheckInRules.INSTANCE.isWorkshopEnabled();
    }
}
