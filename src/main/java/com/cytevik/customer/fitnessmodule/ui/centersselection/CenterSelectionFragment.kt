/*
 * Lets the user pick a fitness center from a list, a Google map and a place search, then returns
 * the chosen center to the host activity as the result. Setup runs from onCreate (Places client)
 * through onCreateView (map) to onViewCreated, which wires adapters and listeners and asks the
 * view model for centers. The view model's center list is the shared state: the response observer,
 * the Filter, the location-changed event and place picks each rewrite or reorder it, then redraw
 * the markers and the header text. The stored coordinates (0.0, 0.0) mean "no location", and both
 * drawMapMarkers and the center observer branch on that value. Tapping a list row, or a marker's
 * Select button, saves the center, sets RESULT_OK and finishes the activity.
 */
package com.cytevik.customer.fitnessmodule.ui.centersselection

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.binding.FragmentCenterSelectionV2Binding
import com.cytevik.customer.fitnessmodule.events.CenterEvents
import com.cytevik.customer.fitnessmodule.utils.BookingHelper
import com.cytevik.customer.fitnessmodule.utils.LocationHelper
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter
import com.cytevik.customer.fitnessmodule.utils.navigation.hide
import com.cytevik.customer.fitnessmodule.utils.navigation.show
import com.cytevik.customer.fitnessmodule.utils.rxbus.RxBus
import com.cytevik.customer.models.center.AdditionalInfo
import com.cytevik.customer.models.center.CenterNew
import com.cytevik.customer.models.center.CenterPickerModelNew
import com.cytevik.customer.models.center.WorkingHour
import com.cytevik.customer.screen.location.LocationPickerAdapter
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.DialogUtils
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.myhavensalon.R

import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

import java.util.Locale

/**
 * The class's canonical name, returned by the companion's getTag so callers can add and look up
 * this fragment under one tag.
 */
private val TAG: String = CenterSelectionFragment::class.java.canonicalName
class CenterSelectionFragment : BaseFragment(), Filterable {
    private var googleMap: GoogleMap? = null
    /**
     * Each of these getters calls findViewById on every access, so they are valid only between
     * onCreateView and onDestroyView and throw from requireView outside that window.
     */
    private val btn_turn_on get() = requireView().findViewById<TextView>(R.id.btn_turn_on)
    private val center_picker_full_ll get() = requireView().findViewById<LinearLayout>(R.id.center_picker_full_ll)
    private val center_recyclerview get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.center_recyclerview)
    private val location_item_recyclerview get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.location_item_recyclerview)
    private val no_search_location_header get() = requireView().findViewById<TextView>(R.id.no_search_location_header)
    private val searchView_centers get() = requireView().findViewById<SearchView>(R.id.searchView_centers)
    private val tv_location_search_header get() = requireView().findViewById<TextView>(R.id.tv_location_search_header)
    private var mapFragment: SupportMapFragment? = null
    /**
     * (0.0, 0.0) is the "no location" value; it is reloaded from the "latitude" and "longitude"
     * preferences whenever a center response arrives.
     */
    private var currentLocation: LatLng = LatLng(0.0, 0.0)
    private var centerAdapter: CenterAdapter? = null
    private var placesClient: PlacesClient ?= null
    private var bottomSheetBehavior : BottomSheetBehavior<LinearLayout>?= null
    /**
     * Shared with LocationPickerAdapter and refilled in place by searchPlaces, so the adapter only
     * needs notifyDataSetChanged after each change.
     */
    private val predictions: MutableList<AutocompletePrediction> = ArrayList()
    private var locationAdapter: LocationPickerAdapter? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationPermissionFragment: LocationPermissionFragment2?= null
    private val handler = Handler()

    lateinit var viewModel: CenterSelectionViewModel
    lateinit var binding: FragmentCenterSelectionV2Binding
    lateinit var appGlobals: AppSession
    /**
     * Last chosen place name, read from the "place_name" preference; a blank value changes which
     * header text updateCenterList shows.
     */
    private var placeName = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that whatever it supplies is in place before onCreateView reads
        // viewModel.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        // The cast fails unless the host is CenterSelectionActivityV2; the fragment borrows that
        // activity's location client rather than building its own.
        fusedLocationClient = (activity as CenterSelectionActivityV2).getFusedLocationClient()
        try {
            Places.initialize(requireActivity(), getString(R.string.google_map_api_key))
            // If Places setup throws, placesClient stays null, and every later search or place
            // fetch is skipped through its null-safe calls.
            placesClient = Places.createClient(requireActivity())
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding=
            DataBindingUtil.inflate(inflater, R.layout.fragment_center_selectionv2, container, false)
        binding.lifecycleOwner=this
        binding.viewModel=viewModel
        try {
            // The map is requested only once; mapReadyCallback fills googleMap when it arrives.
            if (googleMap==null){
                mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
                mapFragment?.getMapAsync(mapReadyCallback)
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
        // Tells the view model which guest is booking before any center fetch starts in
        // onViewCreated.
        viewModel.setGuestId(BookingHelper.getCurrentGuest().id)
        return binding.root
    }

    companion object{
        fun newInstance() = CenterSelectionFragment()
        fun getTag() = TAG
    }

    private fun drawMapMarkers() {
        // Removes every marker first, so repeated calls from the observer, the Filter and location
        // events redraw the map without duplicates.
        googleMap?.clear()
        // Only a real stored location gets the "Mylocation" marker and the my-location layer.
        if(currentLocation.latitude!= 0.0 || currentLocation.longitude != 0.0){
            // A placeholder center tagged on the my-location marker; because servicesAvailable is
            // false, markerClickListener opens no dialog for it.
            val centerNew = CenterNew()
            val additionalInfo = AdditionalInfo()
            additionalInfo.servicesAvailable = false
            centerNew.additionalInfo = additionalInfo
            googleMap?.setMyLocationEnabled(true)
            // The map fragment's own views are found by their fixed ids "1" and "2"
            val locationButton = ((mapFragment?.view)?.findViewById<View>(Integer.parseInt("1"))
                ?.parent as View).findViewById<View>(Integer.parseInt("2"))
            // location button as bottom right
            val rlp = locationButton.layoutParams as RelativeLayout.LayoutParams
            // Passing 0 removes the top alignment, so the bottom rule takes effect; the margins
            // are in pixels and push the button 30 from the right and 300 from the bottom.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            rlp.setMargins(0, 0, 30, 300)
            // Uses a hue of 240 so this marker's colour differs from the center markers, which use
            // the default hue.
            val markerOptions = googleMap?.addMarker(
                MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(240f))
                    .position(
                        LatLng(
                            currentLocation.latitude,
                            currentLocation.longitude
                        )
                    ).title("Mylocation")
            )
            markerOptions?.tag = centerNew
        }
        // One marker per center in the current (possibly filtered) list, tagged with its CenterNew
        // so markerClickListener can read it back.
        viewModel.getCenterList().forEach{obj->
            val x = obj.center
            val markerOptions = googleMap?.addMarker(
                MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker())
                    .position(
                        LatLng(
                            x.location.lattitude,
                            x.location.longitude
                        )
                    )
            )
            markerOptions?.tag = x

        }
        // With my-location on, the camera centers on the user at zoom 9; otherwise it zooms out to
        // level 1 without moving, and only when there are centers to show.
        if (googleMap?.isMyLocationEnabled() == true) {
            googleMap?.moveCamera(
                CameraUpdateFactory.newLatLng(
                    currentLocation
                )
            )
            googleMap?.animateCamera(CameraUpdateFactory.zoomTo(9f))
        }else {
            if(viewModel.getCenterList().isNotEmpty()) {
                googleMap?.animateCamera(CameraUpdateFactory.zoomTo(1f))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The permission child fragment is added under the tag that onActivityResult later uses to
        // find it and forward results.
        locationPermissionFragment = LocationPermissionFragment2.newInstance()

        childFragmentManager.beginTransaction()
         .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
         .add(R.id.fl_permission, locationPermissionFragment!!, "location_permission_fragment")
         .commit()

        // Runs before the first center fetch, so the stored coordinates are either refreshed or
        // reset to (0,0) by clearLocation.
        requestLocation()
        // from() throws unless center_picker_full_ll has a BottomSheetBehavior in its layout
        // params.
        bottomSheetBehavior = BottomSheetBehavior.from(center_picker_full_ll)

        //Change org name
        val org=AppSession.getInstance()?.organisationCatalogResModel?.organization?.name
        // Shown until updateCenterList replaces this header text.
        org?.let {
            val textLocationSearchHeader = tv_location_search_header
            textLocationSearchHeader.text = String.format(getString(R.string.location_search),
                org)
        }

        val location = btn_turn_on
        location.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        btn_turn_on.setOnClickListener {
            val props = hashMapOf<String, Any>()
            AnalyticsHelper.logEvent(AnalyticsEvents.Location.TURN_ON_LOCATION, props)
            // Passing true asks the permission fragment to start its permission check from this
            // tap.
            locationPermissionFragment?.checkLocationPermission(true)
        }

        viewModel.getCenterResponse().observe(viewLifecycleOwner, Observer {
            val centers = it.centers
            // A null or empty center list skips processing and shows the "no centers" alert
            // instead.
            if (!centers.isNullOrEmpty()) {
                viewModel.processCenterResponse(it)
                // Re-read after processCenterResponse so the (0,0) check below sees the latest
                // stored location.
                currentLocation = LatLng(
                    PrefsManager.getInstance().getDouble("latitude", 0.0),
                    PrefsManager.getInstance().getDouble("longitude", 0.0))
                // With no location, the selected center is moved to the front; for example [A, B*,
                // C] with B selected becomes [B, A, C].
                if (currentLocation.latitude == 0.0 && currentLocation.longitude == 0.0 && viewModel.getCenterList()
                        .isNotEmpty()) {
                    viewModel.getCenterList().sortWith(Comparator { o1, o2 ->
                        0
                    })
                    val selected =
                        viewModel.getCenterList().find { c -> c.center.isSelected }
                    if (selected != null) {
                        viewModel.getCenterList().remove(selected)
                        viewModel.getCenterList().add(0, selected)
                    }
                }
                // The adapter wraps the same list object, so a notify is enough; markers and
                // header are then rebuilt from that list.
                centerAdapter?.notifyDataSetChanged()
                drawMapMarkers()
                updateCenterList(viewModel.getCenterList())
            }else{
                DialogUtils.showAlertDialog(activity, activity!!.getString(R.string.center_empty_title), activity!!.getString(R.string.center_empty_message))

            }
        })

        // Forwards loading state to the host's spinner; null values are skipped.
        viewModel.getLoading().observe(viewLifecycleOwner, Observer {
            it?.let {
                (activity as BaseActivity).showLoading(it)
            }
        })

        viewModel.fetchCenters(true, "zone", "working_hours", AppUtils.getCenterQueryParam())

        (activity as CenterSelectionActivityV2).onFragmentViewCreated()

        // Makes this fragment take part in the options menu.
        setHasOptionsMenu(true)

        // Keeps the search field expanded, and the maximum width lets it fill the toolbar.
        searchView_centers.setIconifiedByDefault(false)
        searchView_centers.maxWidth = Integer.MAX_VALUE
        locationAdapter = LocationPickerAdapter(
            predictions,
            locationPickerListener,
            activity
        )
        location_item_recyclerview.adapter = locationAdapter
        // Built on the view model's list itself, so the in-place edits made by the Filter and the
        // observer show up after notifyDataSetChanged.
        centerAdapter= CenterAdapter(viewModel.getCenterList(), centerSelectedListener)
        center_recyclerview.adapter = centerAdapter
        placeName = PrefsManager.getInstance().getString("place_name", "")

        searchView_centers.setOnQueryTextListener(queryTextListener)
        // Returning false lets SearchView apply its own close handling after the center picker is
        // shown again.
        searchView_centers.setOnCloseListener {
            setCenterPickerVisible(true)
            false
        }

        // Fires when another screen reports a location change: it re-reads the place name, marks
        // location on, refreshes the list and redraws everything on the main thread.
        addDisposable(RxBus.listen(CenterEvents.LocationChanged::class.java)
            .subscribeOn(Schedulers.trampoline())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                placeName = PrefsManager.getInstance().getString("place_name", "")
                viewModel.getLocationEnabled().postValue(true)
                viewModel.refreshCenterList()
                centerAdapter?.notifyDataSetChanged()
                updateCenterList(viewModel.getCenterList())
                drawMapMarkers()
            }, {
                it.printStackTrace()
            }))

    }

    /**
     * Builds a new Filter on each call; it matches centers by name, display name or first address
     * line without regard to case.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this method off the main thread, so it only reads getAllCenters and
             * builds a new list without touching views.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Lowercasing both sides with Locale.ROOT keeps the match independent of the
                // device language; for example "gym" matches "City GYM".
                val query = constraint?.toString()?.lowercase(Locale.ROOT)
                val filterResults = FilterResults()
                if (!query.isNullOrEmpty()) {
                    val list = viewModel.getAllCenters()
                    filterResults.values = list.filter { cpmn ->
                        cpmn.center.name.lowercase(Locale.ROOT).contains(query)||
                                cpmn.center.displayName.lowercase(Locale.ROOT).contains(query)||
                                cpmn.center.addressInfo.address1.lowercase(Locale.ROOT).contains(query)
                    }
                }else{
                    // A null or empty query restores every center.
                    filterResults.values =viewModel.getAllCenters()
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // The list is cleared and refilled in place, not replaced, because centerAdapter
                // holds that same list object.
                viewModel.getCenterList().clear()
                viewModel.getCenterList().addAll(results.values as ArrayList<CenterPickerModelNew>)
                centerAdapter?.notifyDataSetChanged()
                drawMapMarkers()
            }
        }
    }
    /**
     * Showing collapses the bottom sheet and makes it visible; hiding changes only a visible
     * picker, so a hidden one is left alone.
     */
    private fun setCenterPickerVisible(show:Boolean){
        if(show){
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            center_picker_full_ll.visibility = View.VISIBLE
        }
        else {
            if(center_picker_full_ll.visibility == View.VISIBLE)
                center_picker_full_ll.visibility = View.GONE
        }
    }

    private fun updateCenterList(centerList:List<CenterPickerModelNew>){
        // This sets a default header, which the branch below can overwrite.
        val org=AppSession.getInstance().organisationCatalogResModel?.organization?.name
        org?.let {
            val textLocationSearchHeader = tv_location_search_header
            textLocationSearchHeader.text = String.format(getString(R.string.location_search_no_center_subheader),
                org,
                LabelProvider.getCenterLabel())
        }
        // Only the first entry is checked, so the result depends on the list's order; an empty
        // list yields 0.0 and takes the else branch.
        val distance = centerList.firstOrNull()?.center?.distance ?: 0.0
        // For example, a first distance of 72.5 with placeName "Downtown" shows the "no center
        // near this place" banner and leaves the default header in place.
        if(distance > 50.0 && placeName.isNotBlank()) {
            val textLocationSearchHeader = no_search_location_header
            textLocationSearchHeader.text = String.format(getString(R.string.location_search_no_center_header),
                LabelProvider.getCenterLabel(), placeName)
            no_search_location_header.show()
        }else{
            no_search_location_header.hide()

            // With a place name, the header names the org, the center label and the place; without
            // one, it names only the org.
            if(AppSession.getInstance().organisationCatalogResModel?.organization  != null && placeName.isNotBlank()) {
                val textLocationSearchHeader = tv_location_search_header
                textLocationSearchHeader.text = String.format(getString(R.string.location_selection_google),
                    AppSession.getInstance().organisationCatalogResModel.organization.name,
                    LabelProvider.getCenterLabel(),
                    placeName)
            }else if(AppSession.getInstance().organisationCatalogResModel?.organization != null){
                val textLocationSearchHeader = tv_location_search_header
                textLocationSearchHeader.text = String.format(getString(R.string.organization_location),
                    AppSession.getInstance().organisationCatalogResModel.organization.name)
            }
        }

    }


    private val mapReadyCallback = object : OnMapReadyCallback {
        override fun onMapReady(map: GoogleMap) {
            // Until this runs googleMap is null, so map calls made through googleMap?. do nothing.
            googleMap = map
            googleMap?.setOnMarkerClickListener(markerClickListener)
            googleMap?.uiSettings?.setZoomControlsEnabled(true)
            googleMap?.uiSettings?.setCompassEnabled(true)
            googleMap?.setBuildingsEnabled(true)

        }
    }

    private val markerClickListener = object : GoogleMap.OnMarkerClickListener{
        override fun onMarkerClick(marker: Marker?): Boolean {
            // Every marker this fragment adds is tagged with a CenterNew, including the
            // my-location one, so the cast holds for them.
            val centerNew = marker?.tag as CenterNew
            Timber.d("Marker clicked" + centerNew.displayName)
            val additionalInfo = centerNew.additionalInfo
            // Only centers with servicesAvailable true open the details dialog; the others, such
            // as the my-location placeholder, fall through to return false.
            if (additionalInfo.servicesAvailable == true){
                appGlobals.centerNew = centerNew
                val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
                val inflater = LayoutInflater.from(requireContext())
                val v = inflater.inflate(R.layout.dialog_center_picker, null)
                val imgClose = v.findViewById<ImageView>(R.id.img_close)
                val btnSelect = v.findViewById<View>(R.id.btn_select) as Button
                val pickerPhone = v.findViewById<View>(R.id.picker_phone) as TextView
                // phone1 is preferred, and phone2 is used only when phone1 yields no number.
                var phoneNumber = centerNew.contactInfo?.phone1?.number?.let { CenterNameFormatter.format(it) }
                if (phoneNumber==null)
                    phoneNumber = centerNew.contactInfo?.phone2?.number?.let { CenterNameFormatter.format(it) }
                // -1 stays the country id when the branch taken has none.
                var countryId:Int = -1
                if((centerNew.contactInfo?.phone1?.countryId.toString()).trim().isNotEmpty()) {
                    centerNew.contactInfo?.phone1?.countryId?.let {
                        countryId = it
                    }
                }else if((centerNew.contactInfo?.phone2?.countryId.toString()).trim().isNotEmpty()){
                    centerNew.contactInfo?.phone2?.countryId?.let {
                        countryId = it
                    }
                }
                val pickerName = v.findViewById<TextView>(R.id.picker_name)
                // Falls back to the raw name when the center has no display name.
                pickerName.text = centerNew.displayName?.let { CenterNameFormatter.format(it) } ?: centerNew.name

                val address1 = centerNew.addressInfo?.address1?.trim() ?: ""
                val address2 = centerNew.addressInfo?.address2?.trim() ?: ""
                val city = centerNew.addressInfo?.city?.trim() ?: ""
                val state = centerNew.state?.name?.trim() ?: ""
                val zipCode = centerNew.addressInfo?.zipCode?.trim() ?: ""
                val pickerAddress = v.findViewById<TextView>(R.id.picker_address)
                // Trimmed parts that are empty are dropped before joining; for example "12 Main
                // St", "", "Springfield", "", "12345" gives "12 Main St, Springfield, 12345".
                pickerAddress.text = listOf(address1,
                    address2,
                    city,
                    state,
                    zipCode).filter { it.isNotEmpty() }.joinToString(separator = ", ")

                if (phoneNumber != null) {
                    pickerPhone.visibility = View.VISIBLE
                    pickerPhone.text =
                        PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().country)
                } else {
                    pickerPhone.visibility = View.GONE
                }
                // The text form of workingHours is parsed as a JSON array of WorkingHour, and only
                // the first entry's start and end times are shown.
                val workingHours =
                    GsonInstrumentation.fromJson(Gson(), centerNew.workingHours.toString(),
                        Array<WorkingHour>::class.java).toList()
                if (workingHours.isNotEmpty()) {

                    val pickerTimings = v.findViewById<TextView>(R.id.picker_timings)
                    pickerTimings.text = getString(R.string.class_hours,
                        LabelProvider.getCenterLabel(),
                        BookingHelper.formatTime(workingHours[0].startTime ?: ""),
                        BookingHelper.formatTime(workingHours[0].endTime ?: ""))

                }
                dialogBuilder.setView(v)

                val alertDialog = dialogBuilder.create()
                btnSelect.setOnClickListener {
                    // Selecting a center here also makes its coordinates the stored user location,
                    // so later screens read the center's position from the same preferences.
                    val location = Location("")
                    location.latitude = centerNew.location?.lattitude ?: 0.0
                    location.longitude = centerNew.location?.longitude ?: 0.0
                    PrefsManager.getInstance().putString("address_text", "${centerNew.name}")
                    PrefsManager.getInstance().putDouble("latitude", location.latitude)
                    PrefsManager.getInstance().putDouble("longitude", location.longitude)
                    appGlobals.setLocation(location)
                    PrefsManager.getInstance().putString("saved_center", GsonInstrumentation.toJson(Gson(), centerNew))
                    val resultIntent = Intent()
                    // The host reads the chosen center from the "default_center_id" extra before
                    // the activity finishes.
                    resultIntent.putExtra("default_center_id", centerNew)
                    activity?.setResult(Activity.RESULT_OK, resultIntent)
                    activity?.finish()
                    alertDialog.dismiss()
                }
                pickerPhone.setOnClickListener {

                    // The call is placed only when the center's country has a phone code;
                    // countryId is passed as found above.
                    if (centerNew.country?.phoneCode != null){
                        AppUtils.callPhoneNumber(
                            activity, phoneNumber, countryId
                        )

                    }
                }
                imgClose.setOnClickListener {
                    alertDialog.dismiss()
                }

                alertDialog.show()
            }

            // Returning false keeps the map's default marker behaviour, which moves the camera to
            // the marker and opens its info window, even when the dialog is shown.
            return false
        }


    }


    /**
     * Without permission, or when the fused client has no last location, the stored location is
     * reset so the rest of the screen behaves as "no location".
     */
    private fun requestLocation(){
        if(AppUtils.isLocationPermissionGranted(requireContext())) {
            fusedLocationClient?.lastLocation
                ?.addOnSuccessListener {
                    if (it != null) {
                        LocationHelper.updateLocation(it, requireContext())
                        // setValue is used because Task success listeners run on the main thread
                        // by default.
                        viewModel.getLocationEnabled().setValue(true)
                    } else {
                        clearLocation()
                    }
            }
        } else {
            clearLocation()
        }
    }

    /**
     * Writing 0.0 to both coordinates produces the (0,0) value that drawMapMarkers and the center
     * observer treat as no location.
     */
    private fun clearLocation() {
        PrefsManager.getInstance().putString("place_name", "")
        PrefsManager.getInstance().putBoolean("is_location_added", false)
        PrefsManager.getInstance().putString("address_text", "")
        PrefsManager.getInstance().putDouble("latitude", 0.0)
        PrefsManager.getInstance().putDouble("longitude", 0.0)
        appGlobals.setLocation(null)
        viewModel.getLocationEnabled().setValue(false)
    }


    private val locationPickerListener = object : LocationPickerAdapter.OnPredictionSelectedListener {
        override fun onPredictionSelected(prediction: AutocompletePrediction?) {
            Timber.i("jx location clicked" +prediction?.getPrimaryText(null).toString()+ "place id:: "+prediction?.placeId)

            // submit=false fills the field without calling onQueryTextSubmit.
            searchView_centers.setQuery(prediction?.getPrimaryText(null), false)
            val org=AppSession.getInstance()?.organisationCatalogResModel?.organization?.name
            org?.let {
                val textLocationSearchHeader = tv_location_search_header
                // Uses the previous placeName; once the fetch succeeds, updateCenterList rewrites
                // the header with the new place.
                textLocationSearchHeader.text = String.format(getString(R.string.location_selection_google),
                    org,
                    LabelProvider.getCenterLabel(),
                    placeName)
            }
            if (prediction?.placeId != null){
                // Only the id, name and coordinates are requested, which are the fields the
                // success handler reads.
                val placeFields = listOf(Place.Field.ID, Place.Field.NAME,
                    Place.Field.LAT_LNG)

                val request = FetchPlaceRequest.newInstance(prediction.placeId, placeFields)
                placesClient?.fetchPlace(request)?.addOnSuccessListener {
                    val location = Location("")
                    location.latitude = it.place.latLng?.latitude ?: 0.0
                    location.longitude = it.place.latLng?.longitude ?: 0.0
                    // The place becomes the stored location, so refreshCenterList and the header
                    // logic work from it.
                    placeName = it.place.name.toString()
                    PrefsManager.getInstance().putString("address_text", it.place.name + "")
                    PrefsManager.getInstance().putString("place_name", it.place.name + "")
                    PrefsManager.getInstance().putDouble("latitude", location.latitude)
                    PrefsManager.getInstance().putDouble("longitude", location.longitude)
                    appGlobals.setLocation(location)
                    // Clearing the predictions empties the suggestion list once a place is picked.
                    predictions.clear()
                    locationAdapter?.notifyDataSetChanged()
                    googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it.place.latLng, 9f))
                    viewModel.refreshCenterList()
                    centerAdapter?.notifyDataSetChanged()
                    updateCenterList(viewModel.getCenterList())
                }?.addOnFailureListener {
                    it.printStackTrace()
                }
            }

            // Runs at once and does not wait for fetchPlace, so the center picker reappears while
            // the place is still loading.
            setCenterPickerVisible(true)

        }
    }

    private val queryTextListener = object : SearchView.OnQueryTextListener{
        // Submit and every text change both start a prediction search; returning false leaves
        // SearchView's default handling in place.
        override fun onQueryTextSubmit(query: String?): Boolean {
            searchPlaces(query)
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            searchPlaces(newText)
            return false
        }

        private fun searchPlaces(query: String?) {
            // A blank query shows the center picker, and any text hides it so the prediction list
            // can be seen.
            setCenterPickerVisible(query.isNullOrBlank())
            // Each search gets a new session token, so predictions from one keystroke are not
            // grouped with the next.
            val token = AutocompleteSessionToken.newInstance()
            val request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(query)
                .build()
            placesClient?.findAutocompletePredictions(request)
                ?.addOnSuccessListener {
                    // Predictions are replaced only on success; on failure, the previous
                    // suggestions stay on screen.
                    predictions.clear()
                    for(prediction in it.autocompletePredictions){
                        Timber.i(TAG, prediction.placeId)
                        Timber.i(TAG, prediction.getPrimaryText(null).toString())
                        predictions.add(prediction)
                    }
                    locationAdapter?.notifyDataSetChanged()
                }
                ?.addOnFailureListener {
                    it.printStackTrace()
                }
        }

    }

    private val centerSelectedListener = object : CenterAdapter.CenterSelectListener {
        override fun onCenterSelected(cn: CenterNew) {
            Timber.d("Center selection " + cn?.name)
            activity?.apply {
                val centerNew = cn
                // Both the serialized center and its id travel back, so the caller can use
                // whichever it needs.
                var centerId: String? = centerNew?.id
                // Saved as JSON under "saved_center", the same key the marker dialog's Select
                // button writes.
                PrefsManager.getInstance()
                    .putString("saved_center", GsonInstrumentation.toJson(Gson(), centerNew))

                val appGlobal = AppSession.getInstance()
                appGlobal.centerNew = centerNew
                val storedCenter = appGlobals.centerNew
                Timber.d("Center selection after stored in appglobals " + storedCenter.name)

                val resultIntent = Intent()
                resultIntent.putExtra("default_center_id", centerNew)
                resultIntent.putExtra("center_id", centerId)
                resultIntent.putExtra("center_name",
                    if (!TextUtils.isEmpty(centerNew?.displayName)) centerNew?.displayName else centerNew?.name)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("jx onActivity result inside of centerSelection fragment ::" +requestCode+resultCode+ data?.data.toString())

        // Forwards every result to the permission child fragment added in onViewCreated, found by
        // its tag.
        childFragmentManager.findFragmentByTag("location_permission_fragment")?.
          onActivityResult(requestCode, resultCode, data)

    // A successful result is only logged here; the child fragment above handles it.
    if(resultCode==Activity.RESULT_OK) {
            Timber.d("jx centerSelection fragment result ok::" +
                requestCode+resultCode+ data?.extras.toString())
        }
    }

}
