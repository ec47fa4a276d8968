/*
 * Shows a list of centers on a Google map and lets the user pick one by tapping its marker. The
 * list comes in through the fragment arguments and is read when the view is created, while the map
 * is requested asynchronously. onMapReady positions the camera and calls updateMarkers, which
 * clears the map and draws the user's location plus one distance-labelled marker per center. Each
 * center marker carries its CenterNew as a tag. onMarkerClick reads that tag, stores the choice in
 * AppSession, notifies the host activity and then redraws so the highlight moves. The host
 * activity must implement OnCenterSelectedListener.
 */
package com.cytevik.customer.screen.center;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class CenterPickerMapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    SupportMapFragment mapFragment;
    /**
     * Starts empty and is replaced by the argument list in onCreateView; onMapReady reads its
     * first entry.
     */
    List<CenterPickerModelNew> centers = new ArrayList<>();
    private OnCenterSelectedListener listener;
    /**
     * Set only in onMapReady, so updateMarkers must not run before the map is ready.
     */
    private GoogleMap googleMap;


    public static CenterPickerMapFragment newInstance(List<CenterPickerModelNew> centerPickerModelsNew) {
        CenterPickerMapFragment fragment = new CenterPickerMapFragment();
        Bundle args = new Bundle();
        // The raw cast requires the list to be an ArrayList at runtime, or it throws
        // ClassCastException.
        args.putParcelableArrayList("center_list", (ArrayList) centerPickerModelsNew);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The hosting context must implement OnCenterSelectedListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (OnCenterSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_center_pickup_map, container, false);


        try {
            // The map is requested each time the view is created, so a recreated view gets its
            // own map and onMapReady draws the markers on it.
            FragmentManager fm = getChildFragmentManager();
            mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (getArguments() != null) {
            centers = getArguments().getParcelableArrayList("center_list");
        }


        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);

        // The first center sets the starting camera, so the list must not be empty; get(0) throws
        // on an empty list.
        CenterNew selectedCenter = centers.get(0).getCenter();

        if (selectedCenter != null && selectedCenter.getLocation() != null) {

            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedCenter.getLocation().getLattitude(),
                    selectedCenter.getLocation().getLongitude())));


            // Animates one zoom level in from the center's position.
            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        }

        Location location = AppSession.getInstance().getCurrentLocation();
        if (location != null) {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .title(getActivity().getResources().getString(R.string.mylocation)))
                    .setTag(null);

            // When the user's location is known, this second animation moves to the user at zoom
            // level 11.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 11F));
        }

        updateMarkers();

    }

    // Redraws the user's location marker and one distance-labelled marker per center
    private void updateMarkers() {

        // Clearing first removes every marker, including the one added in onMapReady, so each call
        // draws a complete fresh set and no duplicates build up.
        googleMap.clear();

        IconGenerator iconGenDefault = new IconGenerator(getActivity());
        iconGenDefault.setTextAppearance(R.style.iconGenDefault);
        int colorPrimary = R.color.map_marker_color_selected;
        iconGenDefault.setBackground(getActivity().getDrawable(colorPrimary));


        Location location = AppSession.getInstance().getCurrentLocation();
        Bitmap icon = iconGenDefault.makeIcon(getString(R.string.my_location));
        // A latitude or longitude of exactly zero counts as having no location, so no user marker
        // is drawn.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {

            // The null tag makes a tap on the user's own marker select nothing in onMarkerClick.
            googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .title(getString(R.string.my_location))
            ).setTag(null);
        }


        for (CenterPickerModelNew center : centers) {
            CenterNew currentCenter = center.getCenter();
            IconGenerator iconGenerator = new IconGenerator(getActivity());
            // Matching uses CenterNew.equals against the session's selected center. The selected
            // style wins even if that center's services are unavailable.
            if (currentCenter.equals(AppSession.getInstance().getSelectedCenter())) {
                iconGenerator.setTextAppearance(R.style.iconGenSelected);
                int buttonBGPrimary = R.color.button_bg_color;
                iconGenerator.setBackground(getActivity().getDrawable(buttonBGPrimary));
            } else if (currentCenter.getAdditionalInfo() != null && currentCenter.getAdditionalInfo().getServicesAvailable() != null && !currentCenter.getAdditionalInfo().getServicesAvailable()) {
                iconGenerator.setTextAppearance(R.style.iconGenSelected);
                int buttonBGPrimary = R.color.map_service_not_avl;
                iconGenerator.setBackground(getActivity().getDrawable(buttonBGPrimary));
            } else {
                iconGenerator.setTextAppearance(R.style.iconGenDefault);
                int colorPrimary1 = R.color.icon_fixed_color;
                iconGenerator.setBackground(getActivity().getDrawable(colorPrimary1));
            }


            // Centers with no location, or with a zero coordinate, are skipped and get no marker.
            if (currentCenter.getLocation() != null && currentCenter.getLocation().getLattitude() != 0 && currentCenter.getLocation().getLongitude() != 0) {

                String units = AppSession.getInstance().getSettings().getEnableImperialSystem() ? " mi" : " km";

                // The label is the value from AppUtils.distanceFromUser followed by the unit, for
                // example "<value> km" when the imperial setting is off.
                String distance = AppUtils.distanceFromUser(currentCenter.getLocation().getLattitude(),
                        currentCenter.getLocation().getLongitude(),
                        AppSession.getInstance().getSettings().getEnableImperialSystem()) + units;
                icon = iconGenerator.makeIcon(distance);

                // The tag lets onMarkerClick recover which center was tapped.
                googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .position(new LatLng(currentCenter.getLocation().getLattitude(), currentCenter.getLocation().getLongitude()))).setTag(currentCenter);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tag is null for the user's location marker, and that case falls through without
        // selecting anything.
        CenterNew centerNew = (CenterNew) marker.getTag();
        // Selection happens only when services are known to be available; a center without
        // additional info or without the flag is not selected.
        if (centerNew != null && centerNew.getAdditionalInfo() != null && centerNew.getAdditionalInfo().getServicesAvailable() != null && centerNew.getAdditionalInfo().getServicesAvailable()) {
            AppSession.getInstance().setSelectedCenter(centerNew);
            listener.onCenterSelected(centerNew);
        }
        // The markers are redrawn after every tap, selected or not, so the styling follows the
        // session's current selection.
        updateMarkers();
        // Returning false keeps the map's default marker behaviour, which moves the camera to the
        // marker and opens its info window if it has one.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Called only for a tapped center whose services are flagged available, after it has been
     * stored in AppSession.
     */
    public interface OnCenterSelectedListener {
        void onCenterSelected(CenterNew center);
    }
}
