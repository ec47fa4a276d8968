/*
 * Shows the signed-in user's booked class sessions in a list. The list is either split into
 * upcoming and past tabs or narrowed to one session, passed in through arguments or matched by
 * registration id. onViewCreated reads the user id, wires the list, tabs and refresh, then either
 * builds from the arguments or asks the view model to load. LiveData observers rebuild the shared
 * sessions list through updateSessionList and react to cancel results and loading state. Adapter
 * row actions drive feedback, cancellation, undo check-in, guest forms and a location-gated
 * check-in, each storing the tapped session and position for dialog callbacks and
 * onActivityResult.
 */
package com.cytevik.customer.fitnessmodule.ui.bookedclasses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.tabs.TabLayout
import com.cytevik.customer.binding.FragmentBookedClassesBinding
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.events.ClassesRefreshEvent
import com.cytevik.customer.fitnessmodule.data.model.BookedSession
import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult
import com.cytevik.customer.fitnessmodule.data.workshop.ActionResult
import com.cytevik.customer.fitnessmodule.ui.booked.BookedClassAdapter
import com.cytevik.customer.fitnessmodule.ui.booked.BookedClassViewModel
import com.cytevik.customer.fitnessmodule.utils.CheckInHelper
import com.cytevik.customer.fitnessmodule.utils.ClassSessionUtils
import com.cytevik.customer.fitnessmodule.utils.navigation.makeGone
import com.cytevik.customer.fitnessmodule.utils.navigation.makeVisible
import com.cytevik.customer.fitnessmodule.utils.navigation.scrollToPosition
import com.cytevik.customer.fitnessmodule.utils.showErrorDialog
import com.cytevik.customer.fitnessmodule.utils.showWorkshopRegCancelConfirmationDialog
import com.cytevik.customer.models.appointment.DigitalFormModel
import com.cytevik.customer.screen.feedback.FeedbackActivity
import com.cytevik.customer.screen.help.CytevikGoActivity
import com.cytevik.customer.screen.home.HomeFragment.Companion.MessageListener
import com.cytevik.customer.screen.webview.digitalforms.HtmlFormWebActivity
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.DialogUtils
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.myhavensalon.R
import dagger.android.support.AndroidSupportInjection
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * The host context may implement MessageListener to receive the title, and the host activity must
 * be a BaseActivity for the loading indicator.
 */
class BookedClassesFragment : BaseFragment() {

    /**
     * lateinit: it must be assigned before onCreateView binds it, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: BookedClassViewModel
    lateinit var binding: FragmentBookedClassesBinding
    /**
     * Created in onViewCreated and given the sessions list, so it stays null until then; callers
     * use ?. for that reason.
     */
    var adapter: BookedClassAdapter? = null
        private set
    /**
     * Session passed in under the "classes" argument; while non-null, updateSessionList shows only
     * it (or a loaded match) and hides the tabs.
     */
    private var classSession: BookedSession? = null
    /**
     * Each of these getters runs findViewById through requireView on every read, so they work only
     * while the view exists and throw IllegalStateException before onCreateView returns or after
     * the view is destroyed.
     */
    private val layout_refresh_bookings get() = requireView().findViewById<SwipeRefreshLayout>(R.id.layout_refresh_bookings)
    private val rv_booked_sessions get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_booked_sessions)
    private val selfCheckinText get() = requireView().findViewById<android.widget.TextView>(R.id.selfCheckinText)
    private val selfCheckinView get() = requireView().findViewById<androidx.cardview.widget.CardView>(R.id.selfCheckinView)
    private val tab_past_upcoming get() = requireView().findViewById<TabLayout>(R.id.tab_past_upcoming)
    /**
     * Read from the "class_registration_id" argument; when set, a loaded session with this
     * registrationId takes priority over classSession.
     */
    private var classRegistrationId: Int? = null
    /**
     * Null when the context does not implement MessageListener, in which case no title is set.
     */
    private var listener: MessageListener? = null
    /**
     * Set by every row-action handler before a dialog or activity is launched; the dialog
     * callbacks and the workshopResult observer read it later, so it must be set before those
     * fire.
     */
    private lateinit var selectedClassSession: BookedSession
    /**
     * Index into sessions of the last tapped row; onActivityResult updates the entry at this
     * index.
     */
    private var selectedPosition: Int = 0
    /**
     * Passed to CheckInHelper.requiresWaiver in onResume to decide whether the self check-in card
     * shows.
     */
    private var enableCheckInAlreadyShown = false
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Compared against the session's coordinates during check-in; while it is null, check-in shows
     * the generic error.
     */
    private var lastLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, the order dagger.android's AndroidSupportInjection
        // expects, so injected members exist before the rest of setup.
        AndroidSupportInjection.inject(this)
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // as? yields null instead of throwing when the context does not implement MessageListener.
        listener = context as? MessageListener
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        loadDataPlaceholder()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager adds binding.root to the container
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_booked_classes,
            container,
            false
        )
        // Setting the lifecycle owner lets layout expressions observe the view model's LiveData.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        listener?.setTitle(getString(R.string.workshop))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rv_booked_sessions.layoutManager = LinearLayoutManager(requireContext())
        // The adapter holds the sessions list by reference, so updateSessionList changes it in
        // place and notifies rather than building a new adapter.
        adapter = BookedClassAdapter(requireContext(), sessions, sessionActionListener)
        rv_booked_sessions.adapter = adapter

        // Adding swipe refresh handling
        layout_refresh_bookings.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh repeats the initial load call; the spinner is cleared at once instead of
                // when data arrives, and progress is shown through the loading observer.
                viewModel.loadPastClasses(viewModel.userId, 3)
                layout_refresh_bookings.isRefreshing = false
            }
        })

        // reloading the list when the upcoming or past tab is selected
        tab_past_upcoming.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only a change of tab rebuilds the list; reselecting the current tab does
                // nothing.
                updateSessionList(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // changing the tab color
        val activeTabColor =
            ContextCompat.getColor(requireContext(), R.color.nav_foreground_color)
        // Unselected tabs use the same color at 50% alpha.
        val inActiveTabColor = AppUtils.withAlpha(activeTabColor, 0.5f)
        tab_past_upcoming.setTabTextColors(
            inActiveTabColor,
            activeTabColor
        )

        // Binding and adding the self checkin view
        selfCheckinView.setOnClickListener(View.OnClickListener {
            // The card opens the check-in activity with "from_screen" set to "upcoming".
            val intent = Intent(activity, CytevikGoActivity::class.java)
            intent.putExtra("from_screen", "upcoming")
            startActivity(intent)
        })

        selfCheckinText.text = String.format(
            getString(R.string.configurable_text),
            LabelProvider.getCheckInLabel()
        )
        // Hidden at first; onResume decides whether it shows.
        makeGone(selfCheckinView)

        // reading the user id and loading the sessions
        viewModel.userId =
            PrefsManager.getInstance().getString("user_id", "")
        // An empty or missing user id skips loading entirely and reports the generic error through
        // the view model.
        if (!TextUtils.isEmpty(viewModel.userId)) {
            // Cleared before any list is built; updateSessionList sets it again from the list
            // size.
            viewModel.sessionCancelled.value = false
            // containsKey is checked first because getInt returns 0 for a missing key, which would
            // otherwise look like a real registration id.
            if ((arguments != null) && (arguments!!.containsKey("class_registration_id"))) {
                classRegistrationId = arguments?.getInt("class_registration_id")
            }
            // With a session in the arguments no load is requested here; the list is built
            // straight from it.
            if ((arguments != null) && (arguments!!.containsKey("classes"))) {
                classSession = arguments?.getParcelable<BookedSession>("classes")
                enableCheckInAlreadyShown =
                    arguments?.getBoolean("enable_check_in_already_shown", false) ?: false
                updateSessionList(tab_past_upcoming.selectedTabPosition)
            } else {
                // Otherwise sessions come from the view model and arrive through the bookedClasses
                // observer.
                viewModel.loadPastClasses(viewModel.userId, 3)
            }
        } else {
            viewModel.message.value = resources.getString(R.string.something_wrong)
            viewModel.sessionCancelled.value = true
        }

        // Registered last; LiveData still delivers a value it already holds once the view
        // lifecycle is started, so an earlier load is not missed.
        observeViewModel()
    }

    private fun observeViewModel() {
        // Every new result rebuilds the list for whichever tab is currently selected.
        viewModel.bookedClasses.observe(viewLifecycleOwner, object : Observer<ClassSessionResult> {
            override fun onChanged(result: ClassSessionResult) {
                updateSessionList(tab_past_upcoming.selectedTabPosition)
            }
        })

        viewModel.workshopResult.observe(viewLifecycleOwner, object : Observer<ActionResult> {
            override fun onChanged(result: ActionResult) {
                // A null error means the cancellation succeeded.
                if (result.error == null) {
                    // update session status
                    sessions.filter { it.registrationId == selectedClassSession.registrationId }.forEach {
                        it.status = 1
                        it.canCancel = false
                    }
                    adapter?.notifyDataSetChanged()

                    // show confirmation
                    if (this@BookedClassesFragment.activity != null) {
                        selectedClassSession.status = 1
                        this@BookedClassesFragment.activity!!.showWorkshopRegCancelConfirmationDialog(
                            getString(R.string.successfully_cancelled),
                            selectedClassSession,
                            getString(R.string.cancel_registration)
                        ) { }
                    }
                } else {
                    // show error
                    if (this@BookedClassesFragment.activity != null) {
                        // Dismissing the error dialog presses back, leaving this screen.
                        this@BookedClassesFragment.activity!!.showErrorDialog(
                            getString(R.string.error),
                            result.error.message
                        ) {
                            this@BookedClassesFragment.activity?.onBackPressed()
                        }
                    }
                }
            }
        })

        // Any emission, true or false, sets the generic error message and flags the list as empty.
        viewModel.updating.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean?) {
                viewModel.message.value = resources.getString(R.string.something_wrong)
                viewModel.sessionCancelled.value = true
            }
        })

        viewModel.loading.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isLoading: Boolean?) {
                // The host must be a BaseActivity or the cast throws ClassCastException; null
                // values are ignored.
                isLoading?.let { (activity as BaseActivity).showLoading(it) }

            }
        })
    }

    /**
     * Rebuilds sessions in place. Single-session mode wins when classSession is set or a loaded
     * session matches classRegistrationId; otherwise position 0 shows upcoming sessions by
     * ascending startTime and any other position shows past ones by descending startTime. Example:
     * on tab 1 with past sessions at 9:00 and 11:00 on the same day, the list reads 11:00 then
     * 9:00.
     */
    private fun updateSessionList(position: Int) {
        sessions.clear()
        // With a null classRegistrationId every candidate fails the predicate, so session stays
        // null.
        val session =
            viewModel.bookedClasses.value?.sessions?.firstOrNull { (classRegistrationId != null) && (it.registrationId == classRegistrationId) }
        if ((classSession != null) || (session != null)) {
            // hiding tabs
            makeGone(tab_past_upcoming)
            // Pull-to-refresh is switched off while a single session is shown.
            layout_refresh_bookings.isRefreshing = false
            layout_refresh_bookings.isEnabled = false

            // adding selected session
            if (session != null) sessions.add(session) else {
                // classSession is non-null here because session was null and the outer check
                // required one of the two.
                sessions.add(classSession!!)
                // Posts a height from the _120sdp dimension, converted to pixels and truncated to
                // Int.
                EventBus.getDefault()
                    .post(ClassesRefreshEvent().apply {
                        height = resources.getDimension(R.dimen._120sdp).toInt()
                    })
            }
        } else {
            if (position == 0) {

                // adding upcoming classes
                viewModel.bookedClasses.value?.sessions?.filter {
                    ClassSessionUtils.isUpcoming(
                        it.startTime
                    )
                }
                    ?.sortedBy { it.startTime }?.let { sessions.addAll(it) }

                // showing empty message
                viewModel.message.value = resources.getString(R.string.no_upcoming_schedules)
            } else {
                // adding past classes
                viewModel.bookedClasses.value?.sessions?.filter {
                    !ClassSessionUtils.isUpcoming(
                        it.startTime
                    )
                }
                    ?.sortedByDescending { it.startTime }?.let { sessions.addAll(it) }

                // showing empty message
                viewModel.message.value = resources.getString(R.string.no_past_bookings)
            }
        }
        // True exactly when the rebuilt list has no rows, including when bookedClasses holds no
        // value yet.
        viewModel.sessionCancelled.value = (sessions.size == 0)
        adapter?.notifyDataSetChanged()

        // Returns to the top after each rebuild; skipped for an empty list.
        if (!sessions.isEmpty()) {
            scrollToPosition(rv_booked_sessions, 0)
        }
    }

    private fun loadDataPlaceholder() {
    }

    companion object {
        /**
         * Builds the arguments read in onViewCreated. The check-in flag is stored only alongside a
         * session, and a null or -1 registration id is left out. Example: newInstance(null, true,
         * -1) yields an empty bundle, so the fragment loads from the view model and shows tabs.
         */
        fun newInstance(
            classSession: BookedSession?,
            enableCheckInAlreadyShown: Boolean?, classRegistrationId: Int?
        ): BookedClassesFragment {
            val args = Bundle()

            val instance = BookedClassesFragment()
            if (classSession != null) {
                args.putParcelable("classes", classSession)
                args.putBoolean("enable_check_in_already_shown", enableCheckInAlreadyShown ?: false)
            }

            // Null maps to -1, so both null and -1 skip the key and the !! below never sees null.
            if ((classRegistrationId ?: -1) != -1)
                args.putInt("class_registration_id", classRegistrationId!!)

            instance.arguments = args
            return instance
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val sessionActionListener: BookedClassAdapter.OnSessionActionListener =
        object : BookedClassAdapter.OnSessionActionListener {
            // Ignored once the fragment is no longer added, since selfCheckinView needs the view.
            override fun onHeightMeasured(contentHeight: Int?) {
                if (isAdded) {
                    val event = ClassesRefreshEvent()
                    // Adds the card's measured height to the content height: content 400 and card
                    // 60 post 460, while a null content height posts just 60.
                    event.height = (contentHeight ?: 0) + selfCheckinView.measuredHeight
                    EventBus.getDefault().post(event)
                }
            }

            // Opens feedback for the session with request code 141; onActivityResult marks the row
            // when it returns RESULT_OK.
            override fun onSessionFeedbackClick(session: BookedSession?, position: Int) {
                // session must be non-null; !! throws otherwise.
                this@BookedClassesFragment.selectedClassSession = session!!
                this@BookedClassesFragment.selectedPosition = position
                val intent = Intent(activity, FeedbackActivity::class.java)

                intent.putExtra(
                    "appointment_group_id",
                    selectedClassSession.appointmentGroupId
                )
                intent.putExtra("center_id", selectedClassSession.centerId)
                intent.putExtra("is_from_fitness_feedback", true)
                startActivityForResult(intent, 141)
            }

            // Asks to confirm a cancellation: status 4 uses the waitlist wording, other statuses
            // the booking wording. Confirming calls cancelWorkshop, whose result reaches the
            // workshopResult observer.
            override fun onSessionInfoClick(session: BookedSession?, position: Int) {
                this@BookedClassesFragment.selectedClassSession = session!!
                this@BookedClassesFragment.selectedPosition = position

                var title: String
                var message: String
                var hint: String? = null
                if (session.status == 4) {
                    title = getString(R.string.remove_from_waitlist_)
                    message = getString(R.string.alert_cancel_waitlist)
                } else {
                    title = getString(R.string.cancel_booking_)
                    message = getString(R.string.alert_workshop_reg_cancel_confirm)
                    // A late-cancellation fee hint is added only for status 0 with a cancellation
                    // window where isCancellable returns true; cancellationFee must then be
                    // non-null or !! throws.
                    if ((session.status == 0) && (selectedClassSession.cancellationWindow != null) && ClassSessionUtils.isCancellable(
                            selectedClassSession.startTime,
                            selectedClassSession.cancellationWindow
                        )
                    )
                        hint =
                            getString(
                                R.string.late_cancellation_message,
                                AppUtils.formatPrice(selectedClassSession.cancellationFee!!)
                            )
                }

                if (this@BookedClassesFragment.activity != null) {
                    this@BookedClassesFragment.activity!!.showWorkshopRegCancelConfirmationDialog(
                        title, session, message, hint
                    ) {
                        viewModel.cancelWorkshop(
                            selectedClassSession.registrationId, selectedClassSession.bookingId
                        )
                    }
                }
            }

            // Routes by state: status 3 offers undo check-in, status 0 with formId "0" opens the
            // guest form, and everything else goes through the location-gated check-in.
            override fun onSessionCancelClick(session: BookedSession?, position: Int) {
                this@BookedClassesFragment.selectedClassSession = session!!
                this@BookedClassesFragment.selectedPosition = position
                if (session.status == 3) {
                    DialogUtils.showConfirmationDialog(
                        this@BookedClassesFragment.activity,
                        getString(R.string.confirmation),
                        getString(R.string.msg_undo_check_in),
                        getString(R.string.confirm),
                        getString(R.string.cancel),
                        object : DialogUtils.DialogClickListener {

                            override fun onClickDialog(status: Boolean) {
                                if (status) {
                                    // A missing checkInCode is sent as an empty string.
                                    viewModel.undoCheckIn(
                                        context,
                                        selectedClassSession.bookingId,
                                        selectedClassSession.registrationId,
                                        selectedClassSession.checkInCode ?: ""
                                    )
                                }
                            }
                        })
                } else if ((selectedClassSession.status == 0) && (selectedClassSession.formId!! == "0")) {
                    // An empty form model is sent both alone and as a one-item list; request code
                    // 117 lets onActivityResult set formId to "1", so this branch no longer
                    // matches that row.
                    val formModel = DigitalFormModel()
                    val intent = Intent(
                        this@BookedClassesFragment.activity,
                        HtmlFormWebActivity::class.java
                    )
                    intent.putExtra("form_data", formModel)
                    intent.putExtra("is_guest_form_from_classes", true)
                    intent.putExtra("is_multiple_forms", false)
                    intent.putParcelableArrayListExtra(
                        "form_data_list",
                        arrayListOf<DigitalFormModel?>(formModel)
                    )
                    intent.putExtra("is_service_form", false)
                    startActivityForResult(intent, 117)
                } else {
                    loadDataPlaceholder()

                    // building the session's location
                    val checkInRadius = selectedClassSession.checkInRadius ?: 100
                    // Missing coordinates become 0.0, which the later check treats as no venue
                    // location configured.
                    val currentLocation = Location("location_provider").apply {
                        latitude = selectedClassSession.latitude ?: 0.0
                        longitude = selectedClassSession.longitude ?: 0.0
                    }

                    // verifying if user has access the location permission
                    if (!AppUtils.hasLocationPermission(this@BookedClassesFragment.activity)) {

                        // showing the normal location permission request dialog
                        if (AppUtils.isLocationPermissionGranted(this@BookedClassesFragment.activity)) {
                            AppUtils.requestLocationPermission(this@BookedClassesFragment)
                        }

                        // otherwise opening the app settings
                        else {
                            val msg = java.lang.String.format(
                                resources.getString(R.string.checkin_message_for_providing_location_access),
                                getString(R.string.app_name)
                            )

                            DialogUtils.showConfirmationDialog(activity,
                                msg,
                                resources.getString(R.string.go_to_setting),
                                resources.getString(R.string.cancel_lable),
                                object : DialogUtils.DialogClickListener {
                                    override fun onClickDialog(status: Boolean) {
                                        if (status) {
                                            val intent =
                                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            // A "package" URI with this app's package name opens
                                            // its own details screen in system settings.
                                            val uri = Uri.fromParts(
                                                "package",
                                                this@BookedClassesFragment.activity?.packageName,
                                                null
                                            )
                                            intent.data = uri
                                            startActivity(intent)
                                        }
                                    }
                                })
                        }
                    }
                    // verifying if user has turned on the GPS
                    else if (!AppUtils.isGpsAndNetworkEnabled(this@BookedClassesFragment.activity)) {
                        // With permission granted but location services off, this only starts the
                        // settings check; no check-in is made in this branch.
                        requestLocationSettings(requireContext())
                    } else if ((currentLocation.latitude != 0.0) && (currentLocation.longitude != 0.0)) {
                        if (lastLocation == null) {
                            // displaying error
                            DialogUtils.showMessageDialog(
                                this@BookedClassesFragment.activity,
                                "",
                                getString(
                                    R.string.checkin_message_for_generic_error
                                )
                            )
                        } else if (AppUtils.distanceBetween(
                                lastLocation,
                                currentLocation
                            )
                            >= checkInRadius
                        ) {
                            DialogUtils.showMessageDialog(
                                this@BookedClassesFragment.activity,
                                "",
                                java.lang.String.format(
                                    getString(R.string.checkin_message_for_user_away_from_center),
                                    LabelProvider.getBusinessLabel2()
                                )
                            )
                        } else {
                            if (AppUtils.distanceBetween(
                                    lastLocation,
                                    currentLocation
                                ) < checkInRadius
                            ) {
                                // Only starts the check-in; its outcome is handled by the view
                                // model.
                                viewModel.checkIn(
                                    context,
                                    selectedClassSession.bookingId,
                                    selectedClassSession.registrationId
                                )
                            } else {
                                // display error
                                DialogUtils.showMessageDialog(
                                    this@BookedClassesFragment.activity,
                                    "",
                                    getString(
                                        R.string.checkin_message_for_generic_error
                                    )
                                )
                            }
                        }
                    } else { // displaying message
                        DialogUtils.showMessageDialog(
                            this@BookedClassesFragment.activity,
                            "",
                            java.lang.String.format(
                                getString(R.string.checkin_message_for_center_location_not_set),
                                LabelProvider.getBusinessLabel2()
                            )
                        )
                    }
                }
            }
        }

    /**
     * Asks Play services whether location settings satisfy a default LocationRequest;
     * setAlwaysShow(true) marks location as required, which changes how the system dialog is
     * presented.
     */
    private fun requestLocationSettings(context: Context) {

        val client = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API)
            .build()

        // connect() returns at once; the settings check below is issued on the same client.
        client.connect()

        val locationRequest = LocationRequest.create()
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)

        LocationServices.SettingsApi.checkLocationSettings(client, builder.build())
            .setResultCallback(object : ResultCallback<LocationSettingsResult> {
                override fun onResult(result: LocationSettingsResult) {
                    val status = result.status

                    when (status.statusCode) {
                        LocationSettingsStatusCodes.SUCCESS -> {
                            // Location settings are initially satisfied, no need to show the dialog
                            loadDataPlaceholder()
                        }
                        // Shows the system dialog to turn location on, delivered to the activity
                        // passed in with request code 111.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {

                            // Location settings are not satisfied, but can be resolved by showing the dialog
                            try {
                                status.startResolutionForResult(
                                    this@BookedClassesFragment.activity,
                                    111
                                )
                            } catch (exception: IntentSender.SendIntentException) {
                                // A failure to launch the dialog is only logged; the user sees
                                // nothing.
                                Log.i("TAG", "PendingIntent unable to execute request.")
                            }

                        }
                        // Settings that cannot be resolved are only logged, and any other status
                        // code is ignored.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            Log.i(
                                "TAG",
                                "Location settings are inadequate, and cannot be fixed here. Dialog not created."
                            )
                        }
                    }
                }
            })
    }

    /**
     * Handles only RESULT_OK from the form (117) and feedback (141) launches, updating the row at
     * selectedPosition and redrawing just that item.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 117) && (resultCode == Activity.RESULT_OK)) {
            // Marks the form as done so onSessionCancelClick no longer opens the form for this
            // row.
            sessions[selectedPosition].formId = "1"
            adapter?.notifyItemChanged(selectedPosition)
        } else if ((requestCode == 141) && (resultCode == Activity.RESULT_OK)) {
            // Records feedbackStatus 3 for the row after feedback returns successfully.
            sessions[selectedPosition].feedbackStatus = 3
            adapter?.notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Shared with the adapter by reference since onViewCreated; changed in place, and each change
     * here is followed by an adapter notify.
     */
    val sessions: ArrayList<BookedSession> = ArrayList()

    override fun onStart() {
        super.onStart()
        loadDataPlaceholder()
    }

    /**
     * Shows the self check-in card only when there are rows and CheckInHelper.requiresWaiver
     * returns true, then redraws all rows; otherwise the card is hidden.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded) {
            if (!sessions.isEmpty() && CheckInHelper.requiresWaiver(
                    requireActivity(),
                    enableCheckInAlreadyShown
                )
            ) {
                makeVisible(selfCheckinView)
                adapter?.notifyDataSetChanged()
            } else
                makeGone(selfCheckinView)
        }
    }
}
