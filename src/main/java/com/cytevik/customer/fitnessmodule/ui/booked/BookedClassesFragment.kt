/*
 * Shows the signed-in user's booked class sessions in a list, split into upcoming and past tabs or
 * pinned to a single session taken from the arguments. From each row the user can cancel, check in
 * (through a waiver form and a location check), undo a check-in or give feedback. Adapter
 * callbacks set selectedClassSession and selectedPosition first. The view model observers and
 * onActivityResult then write results back into sessions at that index. A one-minute RxJava poll
 * re-evaluates checkInEnabled on virtual sessions while the fragment is resumed and the list is
 * non-empty.
 */
package com.cytevik.customer.fitnessmodule.ui.booked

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
import com.cytevik.customer.fitnessmodule.geofence.GeofenceNotificationHelper
import com.cytevik.customer.fitnessmodule.utils.AuthUtils
import com.cytevik.customer.fitnessmodule.utils.BookingHelper
import com.cytevik.customer.fitnessmodule.utils.CheckInHelper
import com.cytevik.customer.fitnessmodule.utils.CheckInRules
import com.cytevik.customer.fitnessmodule.utils.ClassSessionUtils
import com.cytevik.customer.fitnessmodule.utils.navigation.makeGone
import com.cytevik.customer.fitnessmodule.utils.navigation.makeVisible
import com.cytevik.customer.fitnessmodule.utils.navigation.scrollTo
import com.cytevik.customer.fitnessmodule.utils.showConfirmCancelDialog
import com.cytevik.customer.fitnessmodule.utils.showConfirmationDialog
import com.cytevik.customer.fitnessmodule.utils.showErrorDialog
import com.cytevik.customer.models.appointment.DigitalFormModel
import com.cytevik.customer.models.setting.GetCenterSettingResponse
import com.cytevik.customer.screen.feedback.FeedbackActivity
import com.cytevik.customer.screen.help.CytevikGoActivity
import com.cytevik.customer.screen.home.HomeFragment
import com.cytevik.customer.screen.webview.digitalforms.HtmlFormWebActivity
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.DateUtils2
import com.cytevik.customer.utils.DialogUtils
import com.cytevik.customer.utils.EmailValidator
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.myhavensalon.R
import dagger.android.support.AndroidSupportInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * These view lookups call findViewById on every access, so each requireView() chain below finds
 * the view again rather than caching it.
 */
private val View.layout_refresh_bookings get() = findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.layout_refresh_bookings)
private val View.rv_booked_sessions get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_booked_sessions)
private val View.selfCheckinText get() = findViewById<android.widget.TextView>(R.id.selfCheckinText)
private val View.selfCheckinView get() = findViewById<androidx.cardview.widget.CardView>(R.id.selfCheckinView)
private val View.tab_past_upcoming get() = findViewById<TabLayout>(R.id.tab_past_upcoming)

class BookedClassesFragment : BaseFragment() {

    // Must be assigned before onCreateView, which binds it into the layout and reads it from every
    // observer and click handler.
    lateinit var viewModel: BookedClassViewModel

    lateinit var binding: FragmentBookedClassesBinding

    // Null until onViewCreated builds it, which is why every use goes through the safe-call
    // operator.
    var adapter: BookedClassAdapter? = null
        private set
    // Handed to the adapter and refilled in place by filterSessions with clear and addAll; row
    // updates index into it with selectedPosition.
    val sessions = ArrayList<BookedSession>()

    // Set only from the "classes" argument; when non-null, filterSessions hides the tabs and shows
    // just this session unless a loaded session matches classRegistrationId.
    private var classSession: BookedSession? = null
    // When a loaded session has this registrationId, filterSessions shows that session alone and
    // it takes precedence over classSession.
    private var classRegistrationId: Int? = null
    private var callback: HomeFragment.Companion.MessageListener? = null
    // Written by each adapter callback before any view model call; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var selectedClassSession: BookedSession
    // Results from cancel, check-in, undo, waiver and feedback are all applied to sessions at this
    // index.
    private var selectedPosition = 0
    // Read from the arguments together with classSession and passed to
    // CheckInHelper.requiresWaiver to decide whether the self check-in card shows.
    private var enableCheckInAlreadyShown = false

    private var locationClient: FusedLocationProviderClient? = null
    // Cached result of the most recent successful lastLocation lookup; a null result leaves the
    // previous value in place.
    private var lastLocation: Location? = null

    // Injection runs before super.onCreate so injected members exist before the fragment restores
    // state; the location lookup starts early so a fix may be cached by the time the user taps
    // check-in.
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // Null when the host does not implement MessageListener, so the title update in
        // onCreateView is then skipped.
        callback = context as? HomeFragment.Companion.MessageListener
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        requestLastLocation()
    }

    // Asynchronous: callers that read lastLocation straight after calling this see the previously
    // cached value, and the new fix lands later. Without location permission nothing is requested.
    private fun requestLastLocation() {
        if (AppUtils.hasLocationPermission(context))
            locationClient?.lastLocation?.addOnSuccessListener { location: Location? ->
                location?.let {
                    lastLocation = location
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_booked_classes, container, false)
        // Setting the lifecycle owner lets LiveData expressions in the layout update the bound
        // views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        callback?.setTitle(getString(R.string.classes))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().rv_booked_sessions.layoutManager = LinearLayoutManager(requireContext())
        adapter = BookedClassAdapter(requireContext(), sessions, adapterListener)
        requireView().rv_booked_sessions.adapter = adapter

        // Pull-to-refresh reloads with the same arguments as the first load and clears the spinner
        // at once; progress is shown through viewModel.loading instead.
        requireView().layout_refresh_bookings.setOnRefreshListener {
            viewModel.loadPastClasses(viewModel.userId, 1)
            requireView().layout_refresh_bookings?.isRefreshing = false

        }


        // Switching tabs only refilters the already loaded data; no reload happens.
        requireView().tab_past_upcoming.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                filterSessions(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Unselected tab text uses the foreground colour at half alpha, and the selected tab uses
        // it at full alpha.
        val tabForegroundColor = ContextCompat.getColor(requireContext(), R.color.nav_foreground_color)
        AppUtils.withAlpha(tabForegroundColor, 0.5F).let { tabForegroundColorDisabled ->
            requireView().tab_past_upcoming.setTabTextColors(tabForegroundColorDisabled, tabForegroundColor)
        }

        requireView().selfCheckinView.setOnClickListener {
            if (isAdded) {
                val intent = Intent(activity, CytevikGoActivity::class.java)
                intent.putExtra("from_screen", "upcoming")
                startActivity(intent)
            }
        }

        requireView().selfCheckinText.text =
            String.format(getString(R.string.configurable_text),
                LabelProvider.getCheckInLabel())

        // Hidden until filterSessions decides from the list and CheckInHelper.requiresWaiver
        // whether it belongs.
        requireView().selfCheckinView.makeGone()

        // An empty string comes back when no user id is stored, which sends the flow to the error
        // branch below.
        viewModel.userId = PrefsManager.getInstance().getString("user_id", "")

        if (!TextUtils.isEmpty(viewModel.userId)) {
            viewModel.sessionCancelled.value = false
            // The registration id is read before filterSessions runs so that a matching loaded
            // session can be found.
            if (arguments != null && arguments?.containsKey("class_registration_id") == true) {
                classRegistrationId = requireArguments().getInt("class_registration_id")
            }
            // With a session passed in, the list is filled straight from the argument without a
            // network load; otherwise the full list is loaded and filled when bookedClasses emits.
            if (arguments != null && arguments?.containsKey("classes") == true) {
                classSession = requireArguments().getParcelable("classes")
                enableCheckInAlreadyShown = requireArguments().getBoolean("enable_check_in_already_shown", false)
                filterSessions(requireView().tab_past_upcoming.selectedTabPosition)
            } else {
                viewModel.loadPastClasses(viewModel.userId, 1)
            }
        } else {
            viewModel.message.value = resources.getString(R.string.something_wrong)
            // filterSessions also sets sessionCancelled to sessions.size == 0, so true here drives
            // the same state as an empty list.
            viewModel.sessionCancelled.value = true
        }
        observeViewModel()

        // The cast requires the host activity to be a BaseActivity; a null value is ignored.
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            it?.let {
                (activity as BaseActivity).setLoading(it)
            }
        })
    }


    private fun observeViewModel() {
        // Every new load refilters for whichever tab is currently selected.
        viewModel.bookedClasses.observe(viewLifecycleOwner, Observer {
            filterSessions(requireView().tab_past_upcoming.selectedTabPosition)
        })

        // A successful cancel marks the selected row with status 1 and inactive, then drops its
        // scheduled geofence notifications by registrationId. A failure shows the error, and
        // dismissing it navigates back.
        viewModel.cancelResult.observe(viewLifecycleOwner, Observer {
            with(it) {
                if (this.success) {
                    sessions[selectedPosition].status = 1
                    sessions[selectedPosition].active = false
                    GeofenceNotificationHelper.cancelScheduledNotifications(sessions[selectedPosition].registrationId)
                    adapter?.notifyItemChanged(selectedPosition)
                    activity?.let {
                        it.showConfirmCancelDialog(getString(R.string.successfully_cancelled), getString(R.string.cancelled), getString(R.string.cancel_registration),null,null, selectedClassSession)
                    }
                } else {
                    activity?.let {
                        it.showErrorDialog(getString(R.string.error), error.message) {
                            activity?.onBackPressed()
                        }
                    }
                }
            }
        })

        // Any emission, whatever its value, switches the screen to the generic error state.
        viewModel.updating.observe(viewLifecycleOwner, Observer{
            viewModel.message.value = resources.getString(R.string.something_wrong)
            viewModel.sessionCancelled.value = true
        })

        // On success the row takes status 3, the value onSessionCancelClick treats as undoable.
        // Its registration id is added to the stored string set of recent check-ins. Status code
        // 481 restarts the waiver flow, and -1 replaces the server message with a generic one.
        viewModel.checkInResult.observe(viewLifecycleOwner, Observer { res ->
            res?.let {
                val error = it.error
                if (error == null) {
                    sessions[selectedPosition].status = 3
                    val recentClassesCheckIns = PrefsManager.getStringSet("classes_check_in_recent_class_registration_id", HashSet())
                    recentClassesCheckIns.add(selectedClassSession.registrationId.toString())
                    PrefsManager.putStringSet("classes_check_in_recent_class_registration_id", recentClassesCheckIns)
                    adapter?.notifyItemChanged(selectedPosition)
                } else if (error.statusCode == 481) {
                    startCheckInFlow()
                } else {
                    activity?.let {
                        it.showErrorDialog(getString(R.string.error),
                            if (error.statusCode == -1) getString(R.string.something_wrong) else error.message)
                    }
                }
            }
        })

        // A successful undo resets the row's status to 0, which re-enables the check-in branch in
        // onSessionCancelClick.
        viewModel.undoCheckInResult.observe(viewLifecycleOwner, Observer { res ->
            res?.let {
                val error = it.error
                if (error == null) {
                    sessions[selectedPosition].status = 0
                    adapter?.notifyItemChanged(selectedPosition)
                } else {
                    activity?.let {
                        it.showErrorDialog(getString(R.string.error),
                            if (error.statusCode == -1) getString(R.string.something_wrong) else error.message)
                    }
                }
            }
        })
    }

    // Rebuilds sessions for a tab. With no pinned session, tab 0 keeps sessions whose utcStartTime
    // isUpcoming, sorted ascending. Otherwise the rest, including any with a null utcStartTime,
    // are sorted descending. Example: starts at now+2h, now-1h and now+30m give [now+30m, now+2h]
    // on tab 0 and [now-1h] on tab 1.
    private fun filterSessions(tabPosition: Int) {
        sessions.clear()
        // Looked up on every call, so a matching session in a fresh load replaces the argument
        // copy.
        val sess = viewModel.bookedClasses.value?.sessions?.firstOrNull { session -> session.registrationId == classRegistrationId }
        if (classSession == null && sess == null) {
            if (tabPosition == 0) {
                viewModel.bookedClasses.value?.sessions?.let {
                    val sessionList = it
                        .filter { session -> session.utcStartTime?.let { ClassSessionUtils.isUpcoming(it) } == true }
                        .sortedBy { session -> session.utcStartTime }
                    sessions.addAll(sessionList)
                }
                // The empty-state message is set whether or not the filtered list is empty.
                viewModel.message.value = resources.getString(R.string.no_upcoming_schedules)
            } else {
                viewModel.bookedClasses.value?.sessions?.let {
                    val sessionList = it
                        .filter { session -> session.utcStartTime?.let { ClassSessionUtils.isUpcoming(it) } != true }
                        .sortedByDescending { session -> session.utcStartTime }
                    sessions.addAll(sessionList)
                }
                viewModel.message.value = resources.getString(R.string.no_past_bookings)
            }
        } else {
            // Pinned mode: the tabs are hidden and pull-to-refresh is disabled, so the single row
            // cannot be swapped for a full list.
            requireView().tab_past_upcoming.makeGone()
            requireView().layout_refresh_bookings.isRefreshing = false
            requireView().layout_refresh_bookings.isEnabled = false
            if (sess != null) {
                sessions.add(sess)
            } else {
                sessions.add(classSession!!)
                // Only the argument-supplied session posts a fixed height of _120sdp; in the other
                // cases the height comes from onHeightMeasured.
                EventBus.getDefault().post(ClassesRefreshEvent().apply {
                    height = resources.getDimension(R.dimen._120sdp).toInt()
                })
            }
        }

        viewModel.sessionCancelled.value = sessions.size == 0

        if(sessions.isNotEmpty()) {
            if(CheckInHelper.requiresWaiver(requireActivity(), enableCheckInAlreadyShown)) {
                requireView().selfCheckinView.makeVisible()
            } else {
                requireView().selfCheckinView.makeGone()
            }
        }else{
            requireView().selfCheckinView.makeGone()
        }

        adapter?.notifyDataSetChanged()
        // Resubscribing runs pollOnce at once through doOnSubscribe, so the new list's check-in
        // flags are evaluated right away.
        restartPolling()

        if (sessions.isNotEmpty()) {
            requireView().rv_booked_sessions.scrollTo(0)
        }
    }

    // Initialized with the fragment, so it already exists when onViewCreated passes it to the
    // adapter.
    private val adapterListener = object : BookedClassAdapter.OnSessionActionListener {
        override fun onHeightMeasured(height: Int?) {
            // requireView throws without a view, so the isAdded check keeps late measurement
            // callbacks from crashing. The posted height is the row height, with null as 0, plus
            // the self check-in card's measured height.
            if(isAdded) {
                EventBus.getDefault().post(ClassesRefreshEvent().apply {
                    this.height = (height ?: 0) + requireView().selfCheckinView.measuredHeight
                })
            }
        }

        // Builds the cancel confirmation. Status 4 uses waitlist wording, and every other status
        // uses booking wording. Status 0 also adds a late-cancel fee message when cancelPolicyTime
        // is set and isLateCancellation holds. lateCancelFee must then be non-null or the !!
        // throws. Confirming calls cancelSession, whose result arrives in the cancelResult
        // observer.
        override fun onSessionInfoClick(session: BookedSession?, position: Int) {
            selectedClassSession = session!!
            selectedPosition = position
            val sessionImgUrl = selectedClassSession.imageUrls?.get("px100")
            // The start time is parsed with the pattern yyyy-M-d'T'HH:mm:ss and shown as, for
            // example, 6:30 PM.
            val startDate = DateUtils2.formatDate(selectedClassSession.startTime, "yyyy-M-d'T'HH:mm:ss", "h:mm a")
            val sessionDuration = DateUtils2.computeDuration(selectedClassSession.startTime, selectedClassSession.duration)
            var confMsg: String? = null
            val confTitle: String
            val confActionBtnText: String
            if (session.status == 4) {
                confTitle = getString(R.string.alert_cancel_waitlist)
                confActionBtnText = getString(R.string.remove_from_waitlist_)
            } else {
                confTitle = getString(R.string.alert_cancel_booking)
                confActionBtnText = getString(R.string.cancel_booking_)
                if (session.status == 0 && selectedClassSession.cancelPolicyTime != null &&
                    ClassSessionUtils.isLateCancellation(selectedClassSession.utcStartTime, selectedClassSession.cancelPolicyTime)
                ) {
                    confMsg = getString(R.string.late_cancellation_message, AppUtils.formatPrice(selectedClassSession.lateCancelFee!!))
                }
            }
            activity?.let {
                it.showConfirmationDialog(confActionBtnText, selectedClassSession.displayName ?: selectedClassSession.fallbackName ?: "", selectedClassSession.description?:"", sessionImgUrl, getString(R.string.class_start_and_duration, startDate, sessionDuration), BookingHelper.getStatusText(requireContext(), session.status, session.subStatus)
                    , confTitle, confMsg) {
                    viewModel.cancelSession(selectedClassSession.registrationId)
                }
            }
        }

        // Despite its name, this routes check-in actions. Status 3 asks to undo the check-in.
        // Status 0 with waiverFlag "0" goes through the waiver flow first, and everything else
        // goes straight to the location check. A null waiverFlag counts as "2", so it skips the
        // waiver flow.
        override fun onSessionCancelClick(session: BookedSession?, position: Int) {
            selectedClassSession = session!!
            selectedPosition = position
            if (session.status == 3) {
                DialogUtils.showDialog(activity, getString(R.string.confirmation), getString(R.string.msg_undo_check_in),
                    getString(R.string.confirm),
                    getString(R.string.cancel), object : DialogUtils.DialogClickListener {
                        override fun onClickDialog(ok: Boolean) {
                            if (ok) {
                                viewModel.undoCheckIn(context, selectedClassSession.staffId, selectedClassSession.registrationId, selectedClassSession.checkInCode ?: "")
                            }
                        }
                    })
            } else {
                if (selectedClassSession.status == 0 && selectedClassSession.waiverFlag ?: "2" == "0") {
                    startCheckInFlow()
                } else {
                    checkInIfNearCenter()
                }
            }
        }

        // Request code 141 pairs with onActivityResult, which sets feedbackStatus to 3 on the
        // selected row when the result is OK.
        override fun onSessionFeedbackClick(session: BookedSession?, position: Int) {
            selectedClassSession = session!!
            selectedPosition = position
            startActivityForResult(Intent(activity, FeedbackActivity::class.java).apply {
                putExtra("appointment_group_id", selectedClassSession.appointmentGroupId)
                putExtra("center_id", selectedClassSession.centerId)
                putExtra("is_from_fitness_feedback", true)
            }, 141)
        }
    }

    // When CheckInHelper.canCheckIn allows it, the center settings are fetched first. Otherwise
    // the waiver form opens directly.
    private fun startCheckInFlow() {
        if (CheckInHelper.canCheckIn(requireContext(), selectedClassSession.selfCheckinAllowed)) {
            viewModel.loading.value = true
            viewModel.loadBookingDetails(this@BookedClassesFragment.selectedClassSession.centerId,
                object : EmailValidator.CenterSettingsCallback {
                    // customSignInFormEnabled defaults to 2 when missing. Only 1, together with
                    // CheckInRules.isWaiverRequired, offers the choice of proceeding to the form
                    // or skipping to the location check. An error or any other value opens the
                    // form without asking.
                    override fun onSettingsLoaded(response: GetCenterSettingResponse?) {
                        viewModel.loading.value = false
                        if (response?.error == null) {
                            val waiverRequired = response!!.settings?.customSignInFormEnabled ?: 2
                            if (waiverRequired == 1 && CheckInRules.isWaiverRequired()) {
                                activity?.let {
                                    it.showConfirmCancelDialog(
                                        getString(R.string.waiver_form_required_title),
                                        getString(R.string.waiver_required),
                                        getString(R.string.proceed),
                                        getString(R.string.skip_lable_normal),
                                        { openWaiverFormPage() },
                                        { checkInIfNearCenter() })
                                }
                                // The return keeps the dialog path from also falling through to
                                // openWaiverFormPage.
                                return
                            }
                        }
                        openWaiverFormPage()
                    }

                })
        } else {
            openWaiverFormPage()
        }
    }

    // Opens a blank form, both as the single form and as a one-item list. A RESULT_OK under
    // request code 117 sets the row's waiverFlag to "1", so the next check-in tap skips the waiver
    // flow in onSessionCancelClick.
    private fun openWaiverFormPage() {
        val form = DigitalFormModel()
        startActivityForResult(Intent(activity, HtmlFormWebActivity::class.java).apply {
            putExtra("form_data", form)
            putExtra("is_guest_form_from_classes", true)
            putExtra("is_multiple_forms", false)
            putParcelableArrayListExtra("form_data_list", arrayListOf(form))
            putExtra("is_service_form", false)
        }, 117)
    }

    // Checks in order: permission, enabled location services, a known center position, a cached
    // fix, then distance. The first failing check shows its dialog and stops. With the default
    // radius of 100, a distance of 80 checks in, while a distance of 100 shows the away message,
    // because the comparison is >=.
    private fun checkInIfNearCenter() {
        requestLastLocation()
        // A session without its own radius uses 100.
        val radius = selectedClassSession.checkInRadius ?: 100
        val sessionLocation = Location("location_provider")
        // Missing coordinates become 0.0, which the center-not-set branch below catches.
        sessionLocation.latitude = selectedClassSession.latitude ?: 0.0
        sessionLocation.longitude = selectedClassSession.longitude ?: 0.0

        if (!AppUtils.hasLocationPermission(activity)) {
            // When AppUtils.isLocationPermissionGranted returns true, permission is requested
            // again. Otherwise the dialog offers to open this app's page in the system settings.
            if (AppUtils.isLocationPermissionGranted(activity)) {
                AppUtils.requestLocationPermission(this@BookedClassesFragment)
            } else {
                DialogUtils.showDialog(activity,
                    String.format(resources.getString(R.string.checkin_message_for_providing_location_access), getString(R.string.app_name)),
                    resources.getString(R.string.go_to_setting),
                    resources.getString(R.string.cancel_lable),
                    object : DialogUtils.DialogClickListener {
                        override fun onClickDialog(ok: Boolean) {
                            if (ok) {
                                val myAppSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity?.packageName, null))
                                startActivity(myAppSettings)
                            }
                        }
                    })
            }
        } else if (!AppUtils.isGpsAndNetworkEnabled(activity)) {
            requestLocationSettings(requireContext())
        } else if (sessionLocation.latitude == 0.0 || sessionLocation.longitude == 0.0) {
            DialogUtils.showAlert(activity, "",
                String.format(getString(R.string.checkin_message_for_center_location_not_set), LabelProvider.getBusinessLabel2()))

        } else if (lastLocation == null) {
            DialogUtils.showAlert(activity, "",
                getString(R.string.checkin_message_for_generic_error))
        } else if (AppUtils.distanceBetween(lastLocation!!, sessionLocation) >= radius) {
            DialogUtils.showAlert(activity, "",
                String.format(getString(R.string.checkin_message_for_user_away_from_center), LabelProvider.getBusinessLabel2()))
        } else if (AppUtils.distanceBetween(lastLocation!!, sessionLocation) < radius) {
            viewModel.checkIn(context, selectedClassSession.staffId, selectedClassSession.registrationId)
        } else {
            DialogUtils.showAlert(activity, "", getString(R.string.checkin_message_for_generic_error))
        }
    }

    // Asks Play services whether the current location settings satisfy a default request. SUCCESS
    // fetches a fresh location. RESOLUTION_REQUIRED shows the system dialog through the activity
    // with request code 111, so its result goes to the activity rather than to this fragment's
    // onActivityResult.
    private fun requestLocationSettings(context: Context) {
        val googleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API).build()
        googleApiClient!!.connect()

        val locationRequest = LocationRequest.create()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        // setAlwaysShow makes the resolution dialog show without a "never" option.
        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(locationSettingsResult: LocationSettingsResult) {
                val status = locationSettingsResult.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> requestLastLocation()
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            status.startResolutionForResult(activity, 111)
                        } catch (e: IntentSender.SendIntentException) {
                            Log.i("TAG", "PendingIntent unable to execute request.")
                        }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                        Log.i("TAG", "Location settings are inadequate, and cannot be " + "fixed here. Dialog not created.")
                }
            }
        })
    }

    // Both branches update sessions at selectedPosition, the row the user acted on before leaving.
    // Other request codes and cancelled results are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 117 && resultCode == Activity.RESULT_OK) {
            sessions[selectedPosition].waiverFlag = "1"
            adapter?.notifyItemChanged(selectedPosition)
        } else if (requestCode == 141 && resultCode == Activity.RESULT_OK) {
            sessions[selectedPosition].feedbackStatus = 3
            adapter?.notifyItemChanged(selectedPosition)
        }
    }

    // Refreshes the cached fix whenever the fragment becomes visible, so a later check-in compares
    // against a recent position.
    override fun onStart() {
        super.onStart()
        requestLastLocation()
    }

    // Polling resumes only after a poll has run at least once, since needsRefresh is set only in
    // pollOnce. The self check-in card is then re-evaluated with the same rule filterSessions
    // uses.
    override fun onResume() {
        super.onResume()

        if (needsRefresh)
            restartPolling()

        if(isAdded)
            if(sessions.isNotEmpty()) {
                if (CheckInHelper.requiresWaiver(requireActivity(), enableCheckInAlreadyShown)) {
                    requireView().selfCheckinView.makeVisible()
                    adapter?.notifyDataSetChanged()
                } else {
                    requireView().selfCheckinView.makeGone()
                }
            }
            else{
                requireView().selfCheckinView.makeGone()
            }
    }

    // Holds the single active poll subscription. It is disposed on pause, on destroy, when
    // pollOnce finds nothing to do, or when no session qualifies for updates.
    private var pollDisposable: Disposable? = null
    private var needsRefresh = false
    // Re-evaluates the sessions' check-in availability every minute
    private val pollTimer = Observable.interval(1, TimeUnit.MINUTES)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { pollOnce() }
        .doOnEach { pollOnce() }

    // Ends its own subscription when the fragment is detached, the user is not authenticated or
    // the list is empty.
    private fun pollOnce() {
        needsRefresh = true
        if (isAdded && AuthUtils.isAuthenticated() && sessions.size > 0)
            updateSessionStatuses()
        else pollDisposable?.dispose()
    }

    // Only sessions with sessionType other than 1, a non-empty virtualLinkUrl and status 0 or 3
    // are evaluated. When none qualify, polling stops. Worked check: a currentTimeToStart of 45
    // gives 15 > 0 and is out of range, while 30 gives 0 and passes the first test.
    private fun updateSessionStatuses() {
        var updatesCount = 0
        var changed = false
        sessions.filter { it.sessionType != 1 && !it.virtualLinkUrl.isNullOrEmpty() && listOf(0, 3).contains(it.status) }.forEach { session ->
            updatesCount++
            val date: String?
            val timeZone: String?
            if (session.utcStartTime != null) {
                date = session.utcStartTime
                // A UTC start uses getSessionTimeZone(true), and the local start time falls back
                // to the default zone.
                timeZone = ClassSessionUtils.getSessionTimeZone(true)
            } else {
                date = session.startTime
                timeZone = ClassSessionUtils.getSessionTimeZone()
            }
            val currentTimeToStart = DateUtils2.toMillis(date, timeZone)
            val endOfVirtualWindow = DateUtils2.toMillis(session.startTime, session.timeZone) + 1 + 30

            // Both values are minutes from now (now is 0): check-in stays enabled from 30 minutes
            // before the start up to, but not including, the window end 31 minutes after it.
            val inRange = (currentTimeToStart - 30 <= 0) && (0 < endOfVirtualWindow)
            if (inRange && !session.checkInEnabled)
                session.checkInEnabled = true
            else if (!inRange && session.checkInEnabled)
                session.checkInEnabled = false
            else return@forEach
            changed = true
        }
        if (changed && isAdded) adapter?.notifyDataSetChanged()
        if (updatesCount == 0) pollDisposable?.dispose()
    }

    // Disposing first keeps only one interval running. The timer is cold, so each subscribe starts
    // a new one-minute cycle with an immediate poll.
    private fun restartPolling() {
        pollDisposable?.dispose()
        pollDisposable = pollTimer.subscribe()
    }

    // Stops polling while the fragment is not in the foreground; onResume restarts it.
    override fun onPause() {
        super.onPause()
        pollDisposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Disposes the subscription so no tick runs pollOnce after the fragment is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        pollDisposable?.dispose()
    }

    companion object {
        /**
         * The check-in flag is stored only alongside a session. A null or -1 registration id is
         * left out. For example, newInstance(null, null, -1) yields empty arguments, so
         * onViewCreated loads the full list. An id alone still loads the full list, and
         * filterSessions then pins the matching session.
         */
        fun newInstance(classSession: BookedSession?, enableCheckInAlreadyShown: Boolean?, classRegistrationId: Int?): BookedClassesFragment {
            val fragment = BookedClassesFragment()
            val args = Bundle()
            if (classSession != null) {
                args.putParcelable("classes", classSession)
                args.putBoolean("enable_check_in_already_shown", enableCheckInAlreadyShown ?: false)
            }

            classRegistrationId?.let {
                if (classRegistrationId != -1)
                    args.putInt("class_registration_id", it)
            }

            fragment.arguments = args
            return fragment
        }
    }
}
