package com.cytevik.customer.fitnessmodule.utils;

import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.utils.AppSession;

/**
 * The organisation's switches for classes, workshops and the class waiver (the custom guest form),
 * read from the app's custom settings.
 */
public class CheckInRules {

    public static final CheckInRules INSTANCE = new CheckInRules();

    private static JsonDataModel settings() {
        return AppSession.getInstance().getJsonData();
    }

    /** Guests sign the waiver (custom guest form) before checking in to a class. */
    public static boolean isWaiverRequired() {
        JsonDataModel settings = settings();
        return settings != null && settings.getEnableGuestCustomForm();
    }

    public boolean isClassesEnabled() {
        JsonDataModel settings = settings();
        return settings != null && settings.getEnableClasses();
    }

    public boolean isWorkshopEnabled() {
        JsonDataModel settings = settings();
        return settings != null && settings.getEnableWorkshops();
    }

    /** The settings hold no picture for the classes tile, so the tile shows its default logo. */
    public String getClassesImageUrl() {
        return null;
    }

    /** The settings hold no picture for the workshops tile, so the tile shows its default logo. */
    public String getWorkshopImageUrl() {
        return null;
    }
}
