// Stand-in for com.google.android.gms.iid.InstanceID (legacy instance-id tokens of Google Cloud
// Messaging, part of play-services-iid, which no served registry has in a version that runs here).
// Push delivery is an outside service: this plain stand-in gives each app install one random id,
// kept in its own preferences, and a token per sender id and scope made from it, so the app's
// registration code runs and sends a stable token that changes only with the install.
// Only the members the app uses.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.stand-in";
    private static InstanceID instance;
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context);
        }
        return instance;
    }

    /** The install's id, created on first use. */
    public String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    /** A token that lets authorizedEntity (the sender id) send messages of the given scope here. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return getId() + ":" + scope + ":" + authorizedEntity;
    }
}
