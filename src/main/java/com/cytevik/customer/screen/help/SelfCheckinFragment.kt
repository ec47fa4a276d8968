/*
 * Runs the self check-in step: it asks the user to turn on location services and grant location
 * permission, records the choice through AppointmentUtils.getUserProfile, then routes to the next
 * screen. Routing depends on fromScreen and on the autopay and self-pay checks in AppUtils. The
 * self-pay path continues through view model live data: a card reader response sets the AVS and
 * processor flags, and a payment accounts response either finishes setup or opens the address
 * screen (request 138) or the web view payment (request 108). Location results come back under
 * request codes 111 and 105. avsSource, avsEnabled, eghlEnabled and billingInfo are shared fields
 * written by these callbacks and read when a payment screen is launched.
 */
package com.cytevik.customer.screen.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.cytevik.customer.booking.AppointmentUtils
import com.cytevik.customer.booking.GuestDetailsCallback
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.common.CustomHorizontalStepperComponent
import com.cytevik.customer.models.appointment.GuestDetailsResponse
import com.cytevik.customer.models.enums.AvsSourceType
import com.cytevik.customer.models.payment.BillingInfo
import com.cytevik.customer.models.payment.CardReaderResponse
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse
import com.cytevik.customer.models.payment.InitializePaymentRequest
import com.cytevik.customer.screen.payment.PaymentAddressActivity
import com.cytevik.customer.screen.webview.WebViewActivity
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.DialogUtils
import com.cytevik.customer.utils.FeatureFlags2
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.myhavensalon.R

/**
 * Acts as the click listener for its own three buttons; onClick tells them apart by view id.
 */
class SelfCheckinFragment : BaseFragment(), View.OnClickListener {

    internal lateinit var setPermissionsBtn: Button
    internal lateinit var queueNext: Button
    internal lateinit var denySelfCheckin: TextView
    internal lateinit var stepTv: TextView
    internal lateinit var selfCheckinInfo: TextView
    internal lateinit var selfCheckinHeaderTv: TextView
    internal lateinit var selfCheckinHeaderPointsTv: TextView
    internal lateinit var queueSelfCheckinHeaderTv: TextView
    internal lateinit var selfCheckinInfoTv: TextView
    internal lateinit var queueSelfCheckinInfoTv: TextView
    lateinit var selfCheckinFullLyt: RelativeLayout
    lateinit var cmaSelfCheckinLayout: RelativeLayout
    lateinit var queueSelfCheckinLayout: RelativeLayout
    /**
     * Each navigation method begins a new transaction and stores it here before committing, so a
     * value left from an earlier call is never reused.
     */
    private var fragmentTransaction: FragmentTransaction? = null
    val TAG = SelfCheckinFragment.javaClass.simpleName
    private var paymentAccountsObserver: Observer<GetUserPaymentAccountsResponse?>? = null
    private var progressObserver: Observer<Boolean?>? = null
    private var errorObserver: Observer<Boolean?>? = null
    private var cardReaderObserver: Observer<CardReaderResponse>? = null
    /**
     * avsEnabled and avsSource start at off and client, and stay that way unless a card reader
     * response carries processor settings; onPaymentAccountsResponse reads them to pick the
     * payment screen.
     */
    private var avsEnabled: Boolean = false
    private var avsSource: Int =
        AvsSourceType.client.value   //Default value to open payment address screen
    /**
     * Only ever set to true, so once a processor id matches it stays true for this fragment
     * instance; it is passed to the address screen.
     */
    private var eghlEnabled: Boolean = false
    lateinit var viewModel: SelfCheckinViewModel
    /**
     * Filled only from the address screen result (request 138) and attached to the web view
     * payment request when present.
     */
    private var billingInfo: BillingInfo? = null

    /**
     * Holds "fragment_z_go_configure" when opened from the configure screen, which hides the
     * stepper and makes showNextScreen go to the settings fragment; otherwise it stays empty.
     */
    private var fromScreen = ""

    companion object {
        /**
         * Stores screenFrom under the "from_screen" key that onCreateView reads back into
         * fromScreen.
         */
        fun createFragment(screenFrom: String): SelfCheckinFragment {
            val args = Bundle()
            val selfCheckinFragment = SelfCheckinFragment()
            args.putString("from_screen", screenFrom)
            selfCheckinFragment.arguments = args
            return selfCheckinFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_z_go_self_checkin, container, false)
        selfCheckinInfo = view.findViewById(R.id.z_go_self_checkin_info)
        setPermissionsBtn = view.findViewById(R.id.set_permissions)
        denySelfCheckin = view.findViewById(R.id.deny_self_checkin)
        stepTv = view.findViewById(R.id.z_go_self_checkin_step_tv)
        selfCheckinHeaderTv = view.findViewById(R.id.z_go_self_checkin_header_tv)
        selfCheckinHeaderPointsTv = view.findViewById(R.id.z_go_self_checkin_points_tv)
        queueSelfCheckinHeaderTv = view.findViewById(R.id.queue_z_go_self_checkin_header_tv)
        selfCheckinInfoTv = view.findViewById(R.id.z_go_self_checkin_info)
        queueSelfCheckinInfoTv = view.findViewById(R.id.queue_z_go_self_checkin_info)
        queueNext = view.findViewById(R.id.queue_Next) as Button
        selfCheckinFullLyt = view.findViewById(R.id.z_go_self_checkin_full_lyt)
        cmaSelfCheckinLayout = view.findViewById(R.id.cmaSelfCheckinLayout)
        queueSelfCheckinLayout = view.findViewById(R.id.queueSelfCheckinLayout)

        setPermissionsBtn.setOnClickListener(this)
        denySelfCheckin.setOnClickListener(this)
        queueNext.setOnClickListener(this)
        // fromScreen has to be set before updateStepper runs, because updateStepper checks it. A
        // missing key falls back to the empty default.
        if (arguments != null) {
            fromScreen = arguments!!.getString("from_screen", "")
        }
        (activity as CytevikGoActivity).findViewById<TextView>(R.id.toolbar_title)?.text = String.format(getString(R.string.cytevik_go_toolbar_title), AppSession.getInstance().shared.goLabel)
        updateStepper()
        fragmentTransaction = fragmentManager!!.beginTransaction()

        // Exactly one of the two layouts is shown. updateLabels applies the same flag to hide the
        // points text in queue mode.
        if (FeatureFlags2.queueEnabled) {
            queueSelfCheckinLayout.visibility = View.VISIBLE
            cmaSelfCheckinLayout.visibility = View.GONE

        } else {
            queueSelfCheckinLayout.visibility = View.GONE
            cmaSelfCheckinLayout.visibility = View.VISIBLE

        }
        return view
    }

      override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

          //create view model object
          viewModel = ViewModelProviders.of(this).get(SelfCheckinViewModel::class.java)
          // createObservers has to run before observeViewModel; if the fields were still null, the
          // let blocks would skip registration silently and no response would ever be handled.
          createObservers()
          observeViewModel()
          updateLabels()
    }

    /**
     * The first branch needs self-pay at the center, autopay and self check-in all true and calls
     * setProgress(4, 1). The second needs self check-in plus exactly one of autopay or self-pay
     * and calls setProgress(3, 1). For example, autopay true, self-pay false and check-in allowed
     * gives (3, 1). In every other case the stepper and stepTv are hidden.
     */
    fun updateStepper() {
        (activity as CytevikGoActivity).findViewById<RelativeLayout>(R.id.stepper_lyt)?.visibility = View.VISIBLE
        if (AppUtils.isSelfPayEnabledAtCenter2()
            && AppUtils.isAutoPayAvailable() && AppUtils.isSelfCheckinAllowed()
        ) {
            (activity as CytevikGoActivity).findViewById<CustomHorizontalStepperComponent>(R.id.custom_horizontal_stepper)
                ?.setProgress(4, 1)
        } else if (AppUtils.isSelfCheckinAllowed() && (AppUtils.isAutoPayAvailable() && !AppUtils.isSelfPayEnabledAtCenter2()
                    || !AppUtils.isAutoPayAvailable() && AppUtils.isSelfPayEnabledAtCenter2())
        ) {
            (activity as CytevikGoActivity).findViewById<CustomHorizontalStepperComponent>(R.id.custom_horizontal_stepper)
                ?.setProgress(3, 1)

        }else{
            (activity as CytevikGoActivity).findViewById<RelativeLayout>(R.id.stepper_lyt)?.visibility = View.GONE

            stepTv.visibility = View.GONE
        }
        // Runs after the branches above so that the configure-screen entry hides the stepper
        // whatever they decided.
        if (fromScreen.equals("fragment_z_go_configure")) {
            //hide the stepper
            (activity as CytevikGoActivity).findViewById<RelativeLayout>(R.id.stepper_lyt)?.visibility = View.GONE
            stepTv.visibility = View.GONE
        }


    }

    /**
     * The button text becomes "done" only when GPS/network are on and permission is held. onClick
     * compares this text, so it acts as a flag, but onClick also re-checks both conditions live in
     * case the text is stale.
     */
    fun updateLabels() {
        if (AppUtils.isGpsAndNetworkEnabled(context)
            && AppUtils.hasLocationPermission(context)
        ) {
            setPermissionsBtn.text = getString(R.string.done)
        } else {
            setPermissionsBtn.text = getString(R.string.set_permissions)
        }
        selfCheckinHeaderTv.text = String.format(
            getString(R.string.self_checkin_header),
            AppSession.getInstance().shared.checkinLabel,
            AppSession.getInstance().shared.checkinLabel
        )
        // Fills five placeholders in order: business label, appointment label, check-in label,
        // business label, check-in label. The format string must expect that order.
        selfCheckinInfoTv.text = String.format(
            getString(R.string.self_checkin_info),
            LabelProvider.getBusinessLabel2(),
            AppSession.getInstance().shared.appointmentLable, AppSession.getInstance().shared.checkinLabel,
            LabelProvider.getBusinessLabel2(), AppSession.getInstance().shared.checkinLabel
        )
        denySelfCheckin.text = String.format(
            getString(R.string.deny_self_checkin),
            AppSession.getInstance().shared.checkinLabel
        )
        queueSelfCheckinHeaderTv.text = String.format(
            getString(R.string.queue_self_checkin_header),
            AppSession.getInstance().shared.checkinLabel,
            LabelProvider.getBusinessLabel2(),
            AppSession.getInstance().shared.checkinLabel
        )
        queueSelfCheckinInfoTv.text = String.format(
            getString(R.string.queue_self_checkin_info),
            AppSession.getInstance().shared.checkinLabel,
            LabelProvider.getBusinessLabel2(),
            AppSession.getInstance().shared.checkinLabel
        )

        // The points text belongs to the non-queue layout only, so it is hidden when the queue
        // layout is shown.
        if (!FeatureFlags2.queueEnabled) {
            selfCheckinHeaderPointsTv.visibility = View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android 10
                selfCheckinHeaderPointsTv.text = getString(R.string.self_checkin_header_points)
            } else {
                selfCheckinHeaderPointsTv.text =
                    getString(R.string.self_checkin_header_points_below_ten_os)
            }
        } else {
            selfCheckinHeaderPointsTv.visibility = View.GONE
        }
    }

    /**
     * Registers against viewLifecycleOwner so that updates stop when the view is destroyed. The
     * casts adapt the nullable observer types to the non-null types the live data expects.
     */
    private fun observeViewModel() {
        paymentAccountsObserver?.let {
            viewModel.paymentAccountsLiveData.observe(viewLifecycleOwner, paymentAccountsObserver as Observer<GetUserPaymentAccountsResponse>)
        }
        errorObserver?.let {
            viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver as Observer<Boolean>)
        }

        progressObserver?.let { viewModel.progressLiveData.observe(viewLifecycleOwner, it) }
        cardReaderObserver?.let { viewModel.cardReaderLiveData.observe(viewLifecycleOwner, it) }
    }


    /**
     * Both response observers handle errors first: they show the error's message in a snackbar
     * with a dismiss action, or the generic error when the message is null, and then return
     * without handling the response. A null payment accounts response with no error does nothing.
     */
    private fun createObservers() {
        paymentAccountsObserver = Observer<GetUserPaymentAccountsResponse?> {
            if (it?.error != null) {
                it.error.message?.let { it1 -> showError(it1) }?:run{
                    showGenericError()
                }

                return@Observer
            }
            //Successful payment accounts response is received
            it?.let {
                onPaymentAccountsResponse(it)

            }
        }
        // A false or null value is ignored; only true shows the generic error.
        errorObserver = Observer<Boolean?> {
            if (it != null && it) {
                //Any error occurred
                showGenericError()
            }
        }
        cardReaderObserver = Observer<CardReaderResponse> {
            if (it?.error != null) {
                it.error.message?.let { it1 -> showError(it1) }?:run{
                    showGenericError()
                }
                return@Observer
            }else{
                onCardReaderResponse(it)
            }

        }

        // Forwards each non-null value to the host activity's progress indicator, so the host must
        // be a BaseActivity.
        progressObserver = Observer<Boolean?> {
            it?.let {
                (activity as BaseActivity).showProgress(it)
            }
        }
    }

    /**
     * Only the first card reader is read. A null or empty list changes no flag and skips the
     * updateUserPaymentConfigurations call. A null avsSource in the settings falls back to client.
     * The processor id is matched case-insensitively, so an id such as "EGHL-1" lowercases to
     * contain "eghl" and sets eghlEnabled.
     */
    fun onCardReaderResponse(cardReaderresponse: CardReaderResponse){
        if (cardReaderresponse.cardReaders != null && cardReaderresponse.cardReaders.size > 0) {
            val cardReader = cardReaderresponse.cardReaders[0]
            cardReader.processorSettings?.let {
                avsSource = cardReader.processorSettings.avsSource
                    ?: AvsSourceType.client.value
                avsEnabled = cardReader.processorSettings.avs
            }
            cardReader.processorId?.let {
                if (cardReader.processorId.lowercase().contains("eghl") || cardReader.processorId.lowercase().contains("airpay")) {
                    eghlEnabled = true
                }
            }

            viewModel.updateUserPaymentConfigurations()
        }
    }


    /**
     * With at least one saved account, setup is finished: the profile is refreshed and the
     * confirmation is shown. With none, a card must be added. If AVS is on with provider source,
     * or AVS is off, the web view opens directly. If AVS is on with any other source, the address
     * screen opens first, and its result later opens the web view. A null account list throws on
     * the !!.
     */
    fun onPaymentAccountsResponse(paymentAccountsResponse: GetUserPaymentAccountsResponse){
        if (paymentAccountsResponse.paymentAccounts!!.size > 0) {
            (activity as BaseActivity).showProgress(true)
            AppointmentUtils.getUserProfile(null, true, null, object : GuestDetailsCallback {
                override fun onSuccess(guestDetailsResponse: GuestDetailsResponse) {
                    (activity as BaseActivity).showProgress(false)
                    showSetupDone()
                }
            })
        } else if (avsEnabled) {
            if (avsSource == AvsSourceType.provider.value) {
                startWebViewPayment()
            } else {
                startPaymentAddressActivity()
            }
        } else {
            startWebViewPayment()
        }

    }

    /**
     * Both messages are anchored to the full-screen layout, so that view must already be inflated.
     */
    fun showGenericError() {
        AppUtils.showSnackBar(
            selfCheckinFullLyt,
            getString(R.string.something_wrong)
        )
    }

    fun showError(errorMsg: String) {
        AppUtils.showSnackBarWithDismiss(
            selfCheckinFullLyt,
            errorMsg, getString(R.string.ok_lable)
        )
    }

    /**
     * remove all the observers
     *
     */
    private fun removeObservers() {
        // Removes each observer by its instance; this is called from onDestroyView after the
        // superclass call.
        paymentAccountsObserver?.let { viewModel.paymentAccountsLiveData.removeObserver(it) }
        cardReaderObserver?.let { viewModel.cardReaderLiveData.removeObserver(it) }
        progressObserver?.let { viewModel.progressLiveData.removeObserver(it) }
        errorObserver?.let { viewModel.errorLiveData.removeObserver(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeObservers()
    }


    private fun startPaymentAddressActivity() {
        val paymentAddressInfoIntent = Intent(activity, PaymentAddressActivity::class.java)
        paymentAddressInfoIntent.putExtra("eghl_enabled", eghlEnabled)

        // Request code 138 is handled in onActivityResult, which reads the billing address and
        // then starts the web view payment.
        startActivityForResult(paymentAddressInfoIntent, 138)
    }

    /**
     * Opens the saved-card payment flow with an empty invoice id and the session's center id.
     * billingInfo is attached only when the address screen supplied it, while avsSource is always
     * passed. The result comes back under code 108.
     */
    private fun startWebViewPayment() {
        val webViewIntent = Intent(activity, WebViewActivity::class.java)
        webViewIntent.putExtra("invoice_id", "")
        webViewIntent.putExtra("center_id", AppSession.getInstance().center)
        webViewIntent.putExtra("saved_card_only", true)
        val initializePaymentRequest = InitializePaymentRequest()
        if (billingInfo != null) {
            initializePaymentRequest.billingInfo = billingInfo
        }
        initializePaymentRequest.setAvsSource(avsSource)
        webViewIntent.putExtra("payment_data", initializePaymentRequest)
        startActivityForResult(webViewIntent, 108)
    }


    /**
     * Checks run in priority order: the configure-screen entry, then autopay plus self-pay, then
     * autopay alone, then self-pay alone, then neither. For example, autopay false with self-pay
     * true skips the fragment switch and asks the view model for the payment account list instead.
     * Each fragment branch replaces R.id.container with slide animations under its own back stack
     * name.
     */
    fun showNextScreen() {
        if (fromScreen.equals("fragment_z_go_configure")) {
            val fragment = CytevikGoSettingsFragment.newInstance()
            fragmentTransaction = fragmentManager!!.beginTransaction()
            fragmentTransaction!!.setCustomAnimations(R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right)
            fragment?.let { fragmentTransaction!!.replace(R.id.container, it) }
            fragmentTransaction!!.addToBackStack("fragment_z_go_configure")
            fragmentTransaction!!.commit()
        }
        else if (AppUtils.isAutoPayAvailable() && AppUtils.isSelfPayEnabledAtCenter2()) {
            val fragment = PaymentChoiceFragment.newInstance()
            fragmentTransaction = fragmentManager!!.beginTransaction()
            fragmentTransaction!!.setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )
            fragment?.let { fragmentTransaction!!.replace(R.id.container, it) }
            fragmentTransaction!!.addToBackStack("fragment_payment_choice")
            fragmentTransaction!!.commit()
        }else if (AppUtils.isAutoPayAvailable()) {
            val fragment = AutoPayConfigFragment.createFragment("z_go_self_checkin")
            fragmentTransaction = fragmentManager!!.beginTransaction()
            fragmentTransaction!!.setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )
            fragment?.let { fragmentTransaction!!.replace(R.id.container, it) }
            fragmentTransaction!!.addToBackStack("fragment_autopay_configure")
            fragmentTransaction!!.commit()
        } else if (AppUtils.isSelfPayEnabledAtCenter2()) {
            // Navigation continues only if the view model answers through its live data and the
            // observers act on it.
            viewModel.fetchUserPaymentAccountList()
        } else {
            showSetupDone()
        }

    }

    /**
     * Checks the device location settings against a default LocationRequest. setAlwaysShow(true)
     * asks for the dialog to appear without a "never" choice. Only two status codes are handled:
     * RESOLUTION_REQUIRED opens the system dialog under code 111, and SETTINGS_CHANGE_UNAVAILABLE
     * is just logged. When the settings are already satisfied, nothing follows here.
     */
    private fun requestLocationSettings(context: Context) {
        val mGoogleApiClient: GoogleApiClient
        mGoogleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient.connect()

        // Create the location request
        val mLocationRequest = LocationRequest.create()

        // Create LocationSettingsRequest object using location request
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)

        // Check whether location settings are satisfied
        val task =
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
        task.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(locationSettingsResult: LocationSettingsResult) {
                val status = locationSettingsResult.status
                // If startResolutionForResult throws, the failure is only logged, and the user
                // stays on this screen with no message.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED // Location settings are not satisfied. But could be fixed by showing the user
                    // a dialog.
                    -> try {
                        Log.i(
                            TAG,
                            "Location settings are not satisfied. Attempting to upgrade " + "location settings "
                        )
                        // Show the dialog by calling startResolutionForResult(), and check the
                        // result in onActivityResult().
                        status.startResolutionForResult(activity, 111)
                    } catch (e: IntentSender.SendIntentException) {
                        Log.i(TAG, "PendingIntent unable to execute request.")
                    }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE // Location settings are inadequate, and cannot be fixed here. Dialog
                    // not created.
                    -> Log.i(
                        TAG,
                        "Location settings are inadequate, and cannot be fixed here. Dialog not created."
                    )
                }
            }
        })
    }

    /**
     * Used both when an existing payment account is found and after a successful payment, so both
     * paths end on the same confirmation screen.
     */
    fun showSetupDone() {
        val fragment = ConfirmationFragment.factory_instance()
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.setCustomAnimations(
            R.anim.slide_from_right,
            R.anim.slide_to_left,
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
        fragment?.let { fragmentTransaction!!.replace(R.id.container, it) }
        fragmentTransaction!!.addToBackStack("fragment_z_go_setup_done")
        fragmentTransaction!!.commit()
    }

    /**
     * Only request code 105 is handled. A single granted entry is enough, so with coarse granted
     * and fine denied the flow still proceeds. If everything is denied, nothing happens and the
     * user stays here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        var grantedResults = false
        when (requestCode) {
            105 -> {
                for (result in grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        grantedResults = true
                        break
                    }
                }
                if (grantedResults) {
                    (activity as BaseActivity).showProgress(true)
                    AppointmentUtils.getUserProfile(null, null, true, object : GuestDetailsCallback {
                        override fun onSuccess(guestDetailsResponse: GuestDetailsResponse) {
                            (activity as BaseActivity).showProgress(false)
                            showNextScreen()
                            // The configured flag is set only inside the success callback, after
                            // navigation has started. The deny path in onClick never sets it.
                            AppUtils.setCytevikGoConfiguredByUser(true)
                        }
                    })

                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.set_permissions -> {
                // Continues only when the button reads "done" and both conditions still hold live;
                // otherwise it falls through and requests whatever is still missing.
                if (setPermissionsBtn.text.toString()
                        .equals(getString(R.string.done), ignoreCase = true)
                    && AppUtils.isGpsAndNetworkEnabled(context)
                    && AppUtils.hasLocationPermission(context)
                ) {
                    (activity as BaseActivity).showProgress(true)
                    AppointmentUtils.getUserProfile(null, null, true, object : GuestDetailsCallback {
                        override fun onSuccess(guestDetailsResponse: GuestDetailsResponse) {
                            (activity as BaseActivity).showProgress(false)
                            showNextScreen()
                            AppUtils.setCytevikGoConfiguredByUser(true)
                        }
                    })
                } else {
                    // Both requests can fire from one click when GPS is off and permission is also
                    // missing, so the settings dialog and the permission prompt may both appear.
                    if (!AppUtils.isGpsAndNetworkEnabled(context)) {
                        context?.let {
                            requestLocationSettings(it)
                        }
                    }
                    if (!AppUtils.hasLocationPermission(context)) {
                        //   RequestPermission code
                        AppUtils.requestLocationPermission(this)
                    }

                }
            }
            R.id.queue_Next -> showNextScreen()
            // Passes false where the granted paths pass true, then navigates the same way without
            // marking the user as configured.
            R.id.deny_self_checkin -> {
                (activity as BaseActivity).showProgress(true)
                AppointmentUtils.getUserProfile(null, null, false, object : GuestDetailsCallback {
                    override fun onSuccess(guestDetailsResponse: GuestDetailsResponse) {
                        (activity as BaseActivity).showProgress(false)
                        showNextScreen()
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A settings dialog result other than OK is ignored. After OK, a missing permission
            // leads to a permission request, whose outcome arrives in onRequestPermissionsResult.
            111 -> if (resultCode == Activity.RESULT_OK) {
                if (AppUtils.hasLocationPermission(context)) {
                    (activity as BaseActivity).showProgress(true)
                    AppointmentUtils.getUserProfile(null, null, true, object : GuestDetailsCallback {
                        override fun onSuccess(guestDetailsResponse: GuestDetailsResponse) {
                            (activity as BaseActivity).showProgress(false)
                            showNextScreen()
                            AppUtils.setCytevikGoConfiguredByUser(true)
                        }
                    })
                } else {
                    AppUtils.requestLocationPermission(this)
                }
            }
            108 -> if (resultCode == Activity.RESULT_OK) {
                //payment is successful
                (activity as BaseActivity).showProgress(true)
                AppointmentUtils.getUserProfile(null, true, null, object : GuestDetailsCallback {
                    override fun onSuccess(guestDetailsResponse: GuestDetailsResponse) {
                        (activity as BaseActivity).showProgress(false)
                        showSetupDone()
                    }
                })
            } else {
                // Other non-OK result codes are ignored, and a canceled result shows an alert only
                // when the "error_messages" extra is present.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        val error =
                            data.getStringExtra("error_messages")
                        if (error != null) {
                            DialogUtils.showAlertDialog(context, "", error)
                        }
                    }
                }
            }
            138 -> {
                // Without OK and data, the payment step does not continue. When they are present,
                // the returned billing address is stored before the web view is opened, so it is
                // attached to that payment request.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        billingInfo =
                            data.getParcelableExtra("billing_address_info")
                        startWebViewPayment()
                    }
                }
            }
        }
    }
}
