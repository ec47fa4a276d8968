// Stand-in for the Places SDK (com.google.android.libraries.places, not served here): place
// search without Google's servers. The places it knows are the addresses of the organisation's
// centres, as the booking server lists them to the app (network.ApiClient); places found are kept
// in memory for fetchPlace. Only the members the app calls.
package com.google.android.libraries.places.api.net;

import android.content.Context;

import com.cytevik.customer.models.center.AddressInfo;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.network.ApiClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PlacesClient {

    private static final int PAGE_SIZE = 20;
    // Places found by a search, by id, so that fetchPlace can return them.
    private static final Map<String, Place> KNOWN_PLACES = new ConcurrentHashMap<>();
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    public PlacesClient(Context context) {
    }

    /** The centres' addresses that contain the query (in any case): the street, then city, state and zip code. */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.call(WORKER, () -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
            if (query.isEmpty()) {
                return new FindAutocompletePredictionsResponse(predictions);
            }
            for (int page = 1; ; page++) {
                List<CenterNew> centers = ApiClient.getInstance().getCentersWithDetails(true, null, null, null, null, null, null,
                        page, PAGE_SIZE, null).toBlocking().first().getCenters();
                for (CenterNew center : centers) {
                    AddressInfo address = center.getAddressInfo();
                    String area = join(address.getCity(), center.getState() == null ? null : center.getState().getName(), address.getZipCode());
                    if (!(address.getAddress1() + ", " + area).toLowerCase(Locale.ROOT).contains(query)) {
                        continue;
                    }
                    LatLng latLng = new LatLng(center.getLocation().getLattitude(), center.getLocation().getLongitude());
                    KNOWN_PLACES.put(center.getId(), new Place(center.getId(), address.getAddress1(), latLng));
                    predictions.add(new AutocompletePrediction(center.getId(), address.getAddress1(), area));
                }
                if (centers.size() < PAGE_SIZE) {
                    return new FindAutocompletePredictionsResponse(predictions);
                }
            }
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

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.toString();
    }
}
