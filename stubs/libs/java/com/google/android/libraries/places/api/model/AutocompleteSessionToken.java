// Stand-in for the Places SDK (com.google.android.libraries.places, not served here): place
// search without Google's servers. Predictions come from the device's own Geocoder (no host of
// our own is called); places found are kept in memory for fetchPlace. Only the members the app
// calls.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {

    private final String id;

    private AutocompleteSessionToken(String id) {
        this.id = id;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return id;
    }
}
