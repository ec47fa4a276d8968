// Stand-in for the Places SDK (com.google.android.libraries.places, not served here): place
// search without Google's servers. Predictions come from the device's own Geocoder (no host of
// our own is called); places found are kept in memory for fetchPlace. Only the members the app
// calls.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {

    private final Place place;

    FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
