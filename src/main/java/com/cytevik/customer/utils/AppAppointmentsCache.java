package com.cytevik.customer.utils;

import java.util.Set;

/** Sets of appointment ids kept in the preferences (e.g. the groups already notified on arrival). */
public class AppAppointmentsCache {

    public static void put(String key, Set<String> ids) {
        PrefsManager.putStringSet(key, ids);
    }

    public static Set<String> get(String key, Set<String> defValue) {
        return PrefsManager.getStringSet(key, defValue);
    }
}
