// Stand-in for the Places SDK (com.google.android.libraries.places, not served here): place
// search without Google's servers. The places it knows are the addresses of the organisation's
// centres, as the booking server lists them to the app (network.ApiClient); places found are kept
// in memory for fetchPlace. Only the members the app calls.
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
