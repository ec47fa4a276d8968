package com.cytevik.customer.fitnessmodule.utils;

import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;

/**
 * The signed-in member as the fitness screens know them: the guest id stored at sign-in and the
 * guest's name.
 */
public class FitnessUserInfo {

    public static String getUserId() {
        return PrefsManager.getInstance().getString("user_id", "");
    }

    /** Members are the app's guests, so the member id is the guest id. */
    public static String getMemberId() {
        GuestEmployee guest = AppSession.getInstance().getGuest();
        return guest != null && guest.getId() != null ? guest.getId() : getUserId();
    }

    public static String getMemberName() {
        GuestEmployee guest = AppSession.getInstance().getGuest();
        if (guest == null) {
            return "";
        }
        String first = guest.getGuestFName() == null ? "" : guest.getGuestFName();
        String last = guest.getGuestLName() == null ? "" : guest.getGuestLName();
        return (first + " " + last).trim();
    }
}
