/*
 * Lets the user search for a place with the Places SDK and hands the chosen place name to the host
 * activity. searchPlaces asks for autocomplete predictions and shows each result set in a fresh
 * LocationPickerAdapter. A tapped row comes back through onPredictionSelected, which fetches that
 * place's id, name and coordinates. The name and coordinates are stored in PrefsManager before the
 * host is told the name. The host must implement LoadingListener2 and OnPlaceNameSelectedListener,
 * and searchPlaces needs placesClient from onCreate.
 */
package com.cytevik.customer.screen.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationPickerFragment extends BaseFragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, LocationPickerAdapter.OnPredictionSelectedListener, LocationScreenContract.ContractListener {
    private static String TAG = LocationPickerFragment.class.getSimpleName();

    @BindView(R.id.location_item_recyclerview)
    RecyclerView locationItemRecyclerview;
    @BindView(R.id.location_click_lyt)
    RelativeLayout locationClickLyt;

    private LoadingListener2 hostCallback;

    private PlacesClient placesClient;

    /**
     * The host activity, cast in onAttach; it is notified with the place name after the prefs are
     * written.
     */
    private LocationPickerFragment.OnPlaceNameSelectedListener listener;

    @Override
    public void onEventReceived(Object o) {
        onDataEvent((LocationScreenContract.ContractState) o);
    }

    public interface OnPlaceNameSelectedListener{
        public void onPlaceNameSelected(String s);
    }

    /**
     * The arguments are an empty Bundle, so the fragment carries no parameters and can be
     * recreated by the framework in the same state.
     */
    public static LocationPickerFragment newInstance() {

        Bundle args = new Bundle();

        LocationPickerFragment fragment = new LocationPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException during attach if the host lacks either interface, so
        // a mismatch shows up as soon as the fragment is added.
        hostCallback = (LoadingListener2) context;
        listener = (LocationPickerFragment.OnPlaceNameSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_picker, container, false);
        // Binding must come before the click listener is set, since locationClickLyt is null until
        // ButterKnife fills it.
        ButterKnife.bind(this, view);
        locationClickLyt.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The SDK is initialized with the key from resources before a client is created. If
            // either step throws, the trace is printed and placesClient stays null.
            Places.initialize(getActivity(), getString(R.string.google_map_api_key));
            placesClient = Places.createClient(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Results arrive on the main thread through the task listeners, and each successful call
     * replaces the list shown.
     */
    public void searchPlaces(String query) {
        // Create a new token for the autocomplete session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(query)
                .build();

        placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(@NonNull FindAutocompletePredictionsResponse response) {
                handlePredictions(response);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                logLookupError(exception);
            }
        });
    }

    /**
     * Copies the predictions in their given order, logging each place id and primary text. An
     * empty response gives an empty list, and so an empty RecyclerView.
     */
    private void handlePredictions(FindAutocompletePredictionsResponse response) {
        List<AutocompletePrediction> items = new ArrayList<>();
        for(AutocompletePrediction prediction: response.getAutocompletePredictions()) {
            Log.i(TAG, prediction.getPlaceId());
            Log.i(TAG, prediction.getPrimaryText(null).toString());
            items.add(prediction);
        }
        showPredictions(items);
    }

    private static void logLookupError(Exception exception) {
        // Only ApiException failures are logged, with their status code; other exception types
        // produce no log entry.
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            Log.e(TAG, "Place not found: " + apiException.getStatusCode());
        }
    }

    /**
     * A new adapter and layout manager are installed on each result, so earlier rows are replaced,
     * not merged. The adapter reads the list passed here.
     */
    private void showPredictions(List<AutocompletePrediction> items) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        LocationPickerAdapter adapter = new LocationPickerAdapter(items, this, getActivity());

        locationItemRecyclerview.setLayoutManager(manager);
        locationItemRecyclerview.setAdapter(adapter);

    }

    private void fetchPlace(String placeId) {
        if (placeId==null) {
            return; // nothing selected
        }

        // Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId, Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        // Only the id, name and coordinates are requested, which is what handlePlaceResponse
        // reads.
        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(@NonNull FetchPlaceResponse response) {
                handlePlaceResponse(response);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                logFetchError(exception);
            }
        });
    }

    /**
     * Stores the name under address_text and the coordinates under latitude and longitude, then
     * calls the listener, so the host can read them from PrefsManager when notified. Concatenating
     * with an empty string turns a missing name into the text "null".
     */
    private void handlePlaceResponse(FetchPlaceResponse response) {
        Place place = response.getPlace();
        Log.i(TAG, "Place found: " + place.getName());
        Log.i(TAG, "Place found: coordinates " + place.getLatLng().latitude + " , " + place.getLatLng().longitude);
        PrefsManager.getInstance().put("address_text", "" + place.getName());
        PrefsManager.getInstance().put("latitude", place.getLatLng().latitude);
        PrefsManager.getInstance().put("longitude", place.getLatLng().longitude);
        Location location = new Location("");
        location.setLatitude(place.getLatLng().latitude);
        location.setLongitude(place.getLatLng().longitude);
        listener.onPlaceNameSelected(place.getName() + "");
    }

    /**
     * Unlike logLookupError, this logs the exception message rather than a status code.
     */
    private static void logFetchError(Exception exception) {
        if (exception instanceof ApiException) {
            Log.e(TAG, "Place not found: " + exception.getMessage());
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Reached from the adapter's row click. A prediction without a place id stops in fetchPlace
     * without sending a request.
     */
    @Override
    public void onPredictionSelected(AutocompletePrediction prediction) {

        timber.log.Timber.i("location clicked"+ prediction.getPrimaryText(null));
        fetchPlace(prediction.getPlaceId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    public void onDataEvent(LocationScreenContract.ContractState event) {
    }
}
