// Stand-in for the Places SDK (com.google.android.libraries.places, not served here): place
// search without Google's servers. Predictions come from the device's own Geocoder (no host of
// our own is called); places found are kept in memory for fetchPlace. Only the members the app
// calls.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PlacesClient {

    private static final int MAX_PREDICTIONS = 5;
    // Places found by a search, by id, so that fetchPlace can return them.
    private static final Map<String, Place> KNOWN_PLACES = new ConcurrentHashMap<>();
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    /** Places whose address matches the query, looked up with the device's Geocoder. */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.call(WORKER, () -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            String query = request.getQuery();
            if (query == null || query.trim().isEmpty() || !Geocoder.isPresent()) {
                return new FindAutocompletePredictionsResponse(predictions);
            }
            List<Address> addresses;
            try {
                addresses = new Geocoder(context).getFromLocationName(query, MAX_PREDICTIONS);
            } catch (IOException e) {
                throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
            }
            if (addresses != null) {
                for (Address address : addresses) {
                    if (!address.hasLatitude() || !address.hasLongitude()) {
                        continue;
                    }
                    String name = nameOf(address, query);
                    String id = address.getLatitude() + "," + address.getLongitude() + "|" + name;
                    KNOWN_PLACES.put(id, new Place(id, name, new LatLng(address.getLatitude(), address.getLongitude())));
                    predictions.add(new AutocompletePrediction(id, name, areaOf(address)));
                }
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    /** A place returned by an earlier search; fails with NOT_FOUND for any other id. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Place place = request.getPlaceId() == null ? null : KNOWN_PLACES.get(request.getPlaceId());
        if (place == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND")));
        }
        return Tasks.forResult(new FetchPlaceResponse(place));
    }

    private static String nameOf(Address address, String query) {
        if (address.getFeatureName() != null) {
            return address.getFeatureName();
        }
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        return query.trim();
    }

    private static String areaOf(Address address) {
        StringBuilder area = new StringBuilder();
        for (String part : new String[]{address.getLocality(), address.getAdminArea(), address.getCountryName()}) {
            if (part != null && !part.isEmpty()) {
                if (area.length() > 0) {
                    area.append(", ");
                }
                area.append(part);
            }
        }
        return area.toString();
    }
}
