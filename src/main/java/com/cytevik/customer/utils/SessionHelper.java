package com.cytevik.customer.utils;

/** Steps that follow a saved login. */
public class SessionHelper {

    /** The login saved a new time zone: reload it for the date helpers. */
    public static void onLoginSaved() {
        DateUtils2.reset();
    }
}
