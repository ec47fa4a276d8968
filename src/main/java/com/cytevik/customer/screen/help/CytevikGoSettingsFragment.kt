/*
 * Shows and edits the guest's settings for self check-in, self pay and auto pay, along with the
 * card and default tip that auto pay uses. onCreateView binds the views and routes their clicks to
 * onClick. onViewCreated builds the view model, creates and registers its observers, and then runs
 * refreshSettings, first loading center settings if the session lacks them. refreshSettings
 * derives the opt-in flags from the session and asks the view model for auto pay and card readers,
 * and the card-reader answer in turn triggers the payment-accounts fetch. The observers pass
 * results to the handle methods, which store them in fields and repaint through
 * updateAutoPayVisibility, updateSavedCardDisplay and updateToggleState. Every toggle repaint ends
 * in updateConfirmationBanner, so the banner follows whatever flags are set at that moment.
 */
package com.cytevik.customer.screen.help

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.CustomDefaultTipComponent
import com.cytevik.customer.models.appointment.GuestDetailsResponse
import com.cytevik.customer.models.enums.AvsSourceType
import com.cytevik.customer.models.payment.AuthorizationResponseModel
import com.cytevik.customer.models.payment.AutoPayConfigRequest
import com.cytevik.customer.models.payment.AutoPayConfigResponse
import com.cytevik.customer.models.payment.AutoPayGetResponse
import com.cytevik.customer.models.payment.CardReaderResponse
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse
import com.cytevik.customer.models.payment.PaymentAccount
import com.cytevik.customer.models.setting.GetCenterSettingResponse
import com.cytevik.customer.models.setting.InvoiceSettingResponse
import com.cytevik.customer.booking.AppointmentUtils
import com.cytevik.customer.booking.GuestDetailsCallback
import com.cytevik.customer.screen.payment.PaymentSavedCCAdapter
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppConstants
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.DateUtils2
import com.cytevik.customer.utils.EmailValidator
import com.cytevik.customer.utils.FeatureFlags2
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.customer.utils.ErrorReporter.AnalyticsLoggerHolder
import com.cytevik.myhavensalon.R
import com.cytevik.customer.common.BaseFragment
import java.util.HashMap
import java.util.Locale

/**
 * Implements View.OnClickListener so that one onClick, switching on the view id, handles every
 * tappable view wired in onCreateView.
 */
class CytevikGoSettingsFragment : BaseFragment(), View.OnClickListener {

    private lateinit var selfCheckinLyt: RelativeLayout
    private lateinit var queueSelfCheckinLyt: LinearLayout
    private lateinit var selfPayLyt: LinearLayout
    private lateinit var autoPayLyt: LinearLayout
    private lateinit var selfCheckinSelectedIv: ToggleButton
    private lateinit var selfPaySelectedIv: ToggleButton
    private lateinit var autoPaySelectedIv: ToggleButton
    private lateinit var selfPayTv: TextView
    private lateinit var selfCheckinTv: TextView
    private lateinit var selfCheckinDescriptionTv: TextView
    private lateinit var queueSelfCheckinTv: TextView
    private lateinit var autoPayTv: TextView
    private lateinit var payWithHeader : TextView
    private lateinit var howItWorksBtn : TextView
    private lateinit var upgradedToGoHeader : TextView
    private lateinit var confirmationHeaderInfo : TextView
    private lateinit var tipHeader : TextView
    private lateinit var confirmationImageLyt : LinearLayout
    /**
     * Comes from the session's self check-in flag. The self check-in toggle shows as on only when
     * this and deviceLocationEnabled are both true.
     */
    private var selfCheckinOpted : Boolean = false
    private var selfPayOpted : Boolean = false
    /**
     * Written by refreshSettings and the auto-pay handlers, and also by updateToggleState whenever
     * autoPaySelectedIv is repainted, so painting that toggle also changes this flag.
     */
    private var autoPayEnabled : Boolean = false
    /**
     * True when self check-in is allowed and AppUtils.isCanCheckIn passes for this context. The
     * self check-in toggle path also sets it to true once GPS, network and permission are present.
     */
    private var deviceLocationEnabled : Boolean = false
    /**
     * Set in onCreateView from the session guest, or from the "user_id" preference with "" as its
     * default. Every view model call that needs a guest passes it.
     */
    private lateinit var guestId: String
    private lateinit var viewModel: CytevikGoViewModel
    private lateinit var confirmFullLyt: RelativeLayout
    private lateinit var savedcardLyt: LinearLayout
    private lateinit var savedCardImage: ImageView
    private lateinit var changeCardText: TextView
    private lateinit var ccName: TextView
    private lateinit var ccExpiry : TextView
    /**
     * Starts as an empty PaymentAccount. It is replaced when the preferred account id from auto
     * pay matches a loaded account, or when the user picks a card.
     */
    private var defaultPaymentAccount: PaymentAccount = PaymentAccount()
    /**
     * Assigned only when a non-null accounts response arrives. handleAutoPayGet checks
     * isInitialized before asking handlePaymentAccounts to reuse it.
     */
    private lateinit var paymentAccountsList: List<PaymentAccount>
    private lateinit var defaultTipTextView: TextView
    private lateinit var defaultTipComponent: CustomDefaultTipComponent
    private lateinit var defaultTipEdittext: EditText
    private lateinit var goSettingsHeaderTv: TextView
    /**
     * Starts empty. Its preferedPaymentAccount decides which loaded card becomes
     * defaultPaymentAccount, and its defaultTipRatio fills the tip field.
     */
    private var autoPayResponse : AutoPayGetResponse= AutoPayGetResponse()
    /**
     * Defaults to the client source. It is overwritten from the first card reader's processor
     * settings and passed, with avsEnabled and needsRedirectPayment, to SavedCardsBottomSheet.
     */
    private var avsSource : Int = AvsSourceType.client.value
    private var avsEnabled : Boolean = false
    /**
     * Only ever set to true here, by handleCardReaders when the processor id names a
     * redirect-style processor.
     */
    private var needsRedirectPayment : Boolean = false
    /**
     * Holds the last transaction built by showTermsFragment, showSelfCheckinFragment or the
     * how-it-works click.
     */
    private var fragmentTransaction: FragmentTransaction? = null
    private val fragmentTag: String = CytevikGoSettingsFragment.javaClass.simpleName
    
    /**
     * The observers are kept in fields so that the same instances can be passed to removeObserver
     * in unregisterObservers.
     */
    private var cardReaderObserver: Observer<CardReaderResponse>? = null
    private var paymentAccountsObserver: Observer<GetUserPaymentAccountsResponse>? = null
    private var paymentConfigObserver: Observer<List<Any>>? = null
    private var autoPayObserver: Observer<AutoPayGetResponse>? = null
    private var authorizationObserver: Observer<AuthorizationResponseModel>? = null
    private var errorObserver: Observer<Boolean>? = null
    private var progressObserver: Observer<Boolean>? = null
    
    /**
     * Binds every lateinit view field. No other method may touch those fields before this has run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.fragment_cytevik_go_confirmation, container, false)
        savedCardImage = fragmentView.findViewById(R.id.ic_card_image)
        savedcardLyt = fragmentView.findViewById(R.id.z_go_confirmation_card_lyt)
        confirmFullLyt = fragmentView.findViewById(R.id.z_go_confirm_full_lyt)
        ccName = fragmentView.findViewById(R.id.ccText)
        ccExpiry = fragmentView.findViewById(R.id.ccExpiryText)
        changeCardText = fragmentView.findViewById(R.id.z_go_confirmation_card_change_text)
        defaultTipComponent = fragmentView.findViewById(R.id.confirm_tip_lyt)
        // The tip edit text and the change-text view come from the custom tip component rather
        // than from the fragment layout.
        defaultTipEdittext = defaultTipComponent.getTipEditText()
        defaultTipTextView = defaultTipComponent.getChangeTextView()
        selfCheckinLyt = fragmentView.findViewById(R.id.z_go_confirmation_self_checkin_lyt)
        queueSelfCheckinLyt = fragmentView.findViewById(R.id.queue_z_go_confirmation_self_checkin_lyt)
        selfPayLyt = fragmentView.findViewById(R.id.z_go_confirmation_self_pay_lyt)
        autoPayLyt = fragmentView.findViewById(R.id.z_go_confirmation_auto_pay_lyt)
        selfCheckinSelectedIv = fragmentView.findViewById(R.id.toggleSelfCheckin)
        selfPaySelectedIv = fragmentView.findViewById(R.id.toggleSelfPay)
        autoPaySelectedIv = fragmentView.findViewById(R.id.toggleAutoPay)
        selfPayTv = fragmentView.findViewById(R.id.z_go_confirmation_self_pay_tv)
        selfCheckinTv = fragmentView.findViewById(R.id.z_go_confirmation_self_checkin_tv)
        selfCheckinDescriptionTv = fragmentView.findViewById(R.id.z_go_confirmation_self_checkin_enable_device_loc_tv)
        queueSelfCheckinTv = fragmentView.findViewById(R.id.queue_z_go_confirmation_self_checkin_tv)
        autoPayTv = fragmentView.findViewById(R.id.z_go_confirmation_auto_pay_tv)
        payWithHeader = fragmentView.findViewById(R.id.z_go_confirmation_go_pay_with_header)
        howItWorksBtn = fragmentView.findViewById(R.id.z_go_confirmation_how_it_works_btn)
        upgradedToGoHeader = fragmentView.findViewById(R.id.z_go_confirmation_upgraded_to_go)
        confirmationHeaderInfo = fragmentView.findViewById(R.id.z_go_confirmation_header_info_txt)
        confirmationImageLyt = fragmentView.findViewById(R.id.z_go_confirmation_image_lyt)
        tipHeader = fragmentView.findViewById(R.id.z_go_confirmation_default_tip_header)
        goSettingsHeaderTv = fragmentView.findViewById(R.id.z_go_confirmation_go_settings_header)

        // All seven views share this fragment as their listener. onClick tells them apart by id.
        defaultTipEdittext.setOnClickListener(this@CytevikGoSettingsFragment)
        defaultTipTextView.setOnClickListener(this@CytevikGoSettingsFragment)
        savedcardLyt.setOnClickListener(this@CytevikGoSettingsFragment)
        selfCheckinSelectedIv.setOnClickListener(this@CytevikGoSettingsFragment)
        selfPaySelectedIv.setOnClickListener(this@CytevikGoSettingsFragment)
        autoPaySelectedIv.setOnClickListener(this@CytevikGoSettingsFragment)
        howItWorksBtn.setOnClickListener(this@CytevikGoSettingsFragment)

        // The toolbar belongs to the host activity, so this fragment only works inside
        // CytevikGoActivity. The cast fails in any other host.
        val toolbarTitle = (activity as CytevikGoActivity).findViewById<TextView>(R.id.toolbar_title)
        // The activity's toolbar title is formatted with the session's goLabel.
        toolbarTitle?.text =  (String.format(getString(R.string.cytevik_go_settings_toolbar_title),AppSession.getInstance().jsonDateModel.goLabel))

        val toolbar = (activity as CytevikGoActivity).findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        // This is null when the fragment has no context, and the let below then skips tinting.
        val navigationIconColor = context?.resources?.getColor(R.color.nav_foreground_color)
        navigationIconColor?.let {
            (activity as CytevikGoActivity).findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.setTint(it)
        }
        (activity as CytevikGoActivity).findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(object :
            View.OnClickListener {
            // The back arrow finishes the whole activity with RESULT_OK and clears
            // AppConstants.fromScreen, the value the screen event at the end of onCreateView logs.
            override fun onClick(v: View) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
                AppConstants.fromScreen = ""
            }
        })
        val steperLyt = (activity as CytevikGoActivity).findViewById<RelativeLayout>(R.id.stepper_lyt)
        // The host's stepper is hidden because this screen is a settings page, not a step of a
        // flow.
        steperLyt?.visibility = View.GONE
        goSettingsHeaderTv.text = String.format(getString(R.string.z_go_go_settings),AppSession.getInstance().jsonDateModel.goLabel)

        // The session guest wins. The stored "user_id" preference is used only when there is no
        // guest in the session.
        guestId = if (AppSession.getInstance().guest != null) {
            AppSession.getInstance().guest.id
        } else {
            PrefsManager.getInstance().getString("user_id", "")
        }
        
        // ✅ LOG SCREEN ANALYTICS
        val map = HashMap<String, String>()
        // The screen event name serves as the map key, and the value records which screen the user
        // came from.
        map[AnalyticsEvents.ScreenEvents.settingsScreen] = AppConstants.fromScreen
        AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.settingsScreen, map)

        return fragmentView
    }

    /**
     * The view model is scoped to this fragment. Observers must be created before registering,
     * because registerObservers skips any that are still null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this)[CytevikGoViewModel::class.java]
        createObservers()
        registerObservers()
        // Without center settings in the session, they are loaded first and refreshSettings runs
        // from the callback. Otherwise refreshSettings runs at once.
        if( AppSession.getInstance().centerSettings == null){
            val centerId = if(AppSession.getInstance().guestBaseCenterId != null){
                AppSession.getInstance().guestBaseCenterId
            } else {
                ""
            }
            // An empty center id is only logged. The load is still attempted with "".
            if(centerId.isNullOrEmpty()){
                AnalyticsLoggerHolder.getLogger().logError("CenterId is empty")
            }
            EmailValidator.loadCenterSettings(
                centerId, object : EmailValidator.CenterSettingsCallback {
                    override fun onCenterSettingsLoaded(centerSettingResponse: GetCenterSettingResponse) {
                        AppSession.getInstance().centerSettings = centerSettingResponse
                        // The callback can arrive after the view is gone, and refreshSettings
                        // repaints bound views, so it runs only while the fragment is added and
                        // still has a view.
                        if (isAdded && this@CytevikGoSettingsFragment.view != null) {
                            refreshSettings()
                        }
                    }
                })
        } else {
            refreshSettings()
        }
    }

    /**
     * Only logs the failure under the "Cytevik Go" feature. Nothing is shown to the user.
     */
    fun showGenericError() {
        AnalyticsLoggerHolder.getLogger().logFeatureError(getString(R.string.something_wrong), "Cytevik Go")
    }

    /**
     * Shows the server message in a snackbar on the root layout and logs it under the "Auto Pay"
     * label, whichever call failed.
     */
    fun showApiError(errorMessage: String, errorCode: Int?) {
        AppUtils.showSnackBar(confirmFullLyt, errorMessage)
        AnalyticsLoggerHolder.getLogger().logFeatureError("Api Error, Error : $errorMessage, code: $errorCode", "Auto Pay")
    }

    /**
     * Three cases. When self check-in isn't allowed, both rows are hidden. When it is allowed and
     * the queue flag is off, the classic row shows with its toggle repainted. When the queue flag
     * is on, the queue row shows and its toggle is left unpainted here.
     */
    fun updateSelfCheckinVisibility() {
        if (AppUtils.isSelfCheckinAllowed()) {
            if (!FeatureFlags2.isQueueEnabled) {
                selfCheckinLyt.visibility = View.VISIBLE
                queueSelfCheckinLyt.visibility = View.GONE
                if (selfCheckinOpted && deviceLocationEnabled) {
                    updateToggleState(selfCheckinSelectedIv, true)
                } else {
                    updateToggleState(selfCheckinSelectedIv, false)
                }
            } else {
                selfCheckinLyt.visibility = View.GONE
                queueSelfCheckinLyt.visibility = View.VISIBLE
            }
        } else {
            selfCheckinLyt.visibility = View.GONE
            queueSelfCheckinLyt.visibility = View.GONE
        }
    }

    /**
     * When self pay is enabled at the center, the self pay row shows and the auto pay row is
     * hidden. For example, updateAutoPayVisibility with auto pay available but off and the self
     * pay flag set calls this and ends with the auto pay row gone.
     */
    fun updateSelfPayVisibility() {
        if (AppUtils.isSelfPayEnabledAtCenter2()) {
            selfPayLyt.visibility = View.VISIBLE
            if (selfPayOpted) {
                updateToggleState(selfPaySelectedIv, true)
            } else {
                updateToggleState(selfPaySelectedIv, false)
            }
            autoPayLyt.visibility = View.GONE
        } else {
            selfPayLyt.visibility = View.GONE
        }
    }

    /** Logic to show cards */
    private fun handleCardReaders(cardReaderResponse: CardReaderResponse?) {
        cardReaderResponse?.let { response ->
            response.cardReaders?.let { cardReader ->
                if (cardReader.size > 0) {
                    cardReader[0].let { data ->
                        data.processorSettings?.let {
                            // A null avsSource from the processor falls back to the client source.
                            avsSource = it.avsSource?: AvsSourceType.client.value
                            avsEnabled = it.avs
                        }
                        // The processor id is lower-cased before matching. For example, "EGHL-01"
                        // becomes "eghl-01", which contains "eghl", so needsRedirectPayment
                        // becomes true.
                        data.processorId?.let { processorId ->
                            if (processorId.lowercase(Locale.getDefault()).contains("eghl", false)) {
                                needsRedirectPayment = true
                            } else if (processorId.lowercase(Locale.getDefault()).contains("airpay", false)) {
                                needsRedirectPayment = true
                            }
                        }
                    }

                    // Get payment account
                    viewModel.fetchPaymentAccounts()
                }
            }
        }
    }

    /**
     * Recomputes every flag from the session and then repaints. Auto pay is fetched before card
     * readers. handlePaymentAccounts can match the preferred card only once the auto-pay response
     * has been stored; handleAutoPayGet matches it again when the cards' answer came first.
     */
    fun refreshSettings() {
        // The invoice settings are only stored in the session. Nothing in this fragment waits for
        // them.
        EmailValidator.loadInvoiceSettings(
            AppSession.getInstance().guestBaseCenterId,
            object : EmailValidator.InvoiceSettingCallback {
                override fun onInvoiceSetting(invoiceSettingResponse: InvoiceSettingResponse) {
                    AppSession.getInstance().invoiceSettings = invoiceSettingResponse
                }
            })
        // A null self pay flag counts as not opted, as does a center without self pay.
        selfPayOpted = AppUtils.isSelfPayEnabledAtCenter2()
                        && AppUtils.getSelfPayFlag() != null
                        && AppUtils.getSelfPayFlag()
        // Location readiness is evaluated only when self check-in is allowed at all.
        deviceLocationEnabled =
            AppUtils.isSelfCheckinAllowed()
                    && AppUtils.isCanCheckIn(context)
        selfCheckinOpted =
            AppUtils.isSelfCheckinAllowed()
                    && AppUtils.getSelfCheckinFlag() != null
                    && AppUtils.getSelfCheckinFlag()
        autoPayEnabled =
            AppUtils.isAutoPayAvailable() && AppUtils.isAutoPayEnabled()

        updateSelfCheckinVisibility()
        // Without auto pay there is nothing to fetch, so the repaint runs directly. That hides the
        // auto pay rows and hands over to the self pay row.
        if (AppUtils.isAutoPayAvailable()) {
            viewModel.fetchAutoPay(guestId)
        } else {
            updateAutoPayVisibility()
        }
        // Card readers are always fetched. Their handler starts the payment-accounts fetch that
        // fills the saved card.
        viewModel.fetchCardReaders()

        // The toggles are painted from the flags at once, before the asynchronous answers arrive,
        // and the handlers repaint later. Repainting the auto pay toggle writes the same value
        // back to autoPayEnabled.
        updateToggleState(autoPaySelectedIv, autoPayEnabled)
        updateToggleState(selfPaySelectedIv, selfPayOpted)
        updateToggleState(selfCheckinSelectedIv, selfCheckinOpted && deviceLocationEnabled)

        // Each refresh marks the Go features as configured by the user.
        AppUtils.setCytevikGoConfiguredByUser(true)
    }
    
    // ✅ REGISTER OBSERVERS
    private fun registerObservers() {
        // Every observer is bound to viewLifecycleOwner, so delivery stops once the view is
        // destroyed. On a new view, LiveData sends the latest stored value to the new observer.
        paymentAccountsObserver?.let { observer ->
            viewModel.paymentAccounts.observe(viewLifecycleOwner, observer)
        }
        
        cardReaderObserver?.let { observer ->
            viewModel.cardReaders.observe(viewLifecycleOwner, observer)
        }
        
        paymentConfigObserver?.let { observer ->
            viewModel.autoPayConfig.observe(viewLifecycleOwner, observer)
        }
        
        autoPayObserver?.let { observer ->
            viewModel.autoPayGet.observe(viewLifecycleOwner, observer)
        }
        
        authorizationObserver?.let { observer ->
            viewModel.authorization.observe(viewLifecycleOwner, observer)
        }
        
        errorObserver?.let { observer ->
            viewModel.error.observe(viewLifecycleOwner, observer)
        }
        
        progressObserver?.let { observer ->
            viewModel.progress.observe(viewLifecycleOwner, observer)
        }
    }

    // ✅ CREATE OBSERVERS
    private fun createObservers() {
        // Each response observer follows one pattern. An error with a message shows a snackbar, an
        // error without a message only logs, and no error hands the response, possibly null, to
        // its handler.
        paymentAccountsObserver = Observer<GetUserPaymentAccountsResponse> { response ->
            response?.error?.let { error ->
                error.message?.let { message ->
                    showApiError(message, error.statusCode)
                    // Returning from the lambda skips the generic error once the snackbar has been
                    // shown.
                    return@Observer
                }
                showGenericError()
            } ?: handlePaymentAccounts(response)
        }

        cardReaderObserver = Observer<CardReaderResponse> { response ->
            response?.error?.let { error ->
                error.message?.let { message ->
                    showApiError(message, error.statusCode)
                    return@Observer
                }
                showGenericError()
            } ?: handleCardReaders(response)
        }

        autoPayObserver = Observer<AutoPayGetResponse> { response ->
            response?.error?.let { error ->
                error.message?.let { message ->
                    showApiError(message, error.statusCode)
                    return@Observer
                }
                showGenericError()
            } ?: handleAutoPayGet(response)
        }

        // This LiveData carries a two-element list, with the config response at index 0 and a
        // Boolean at index 1, which handleAutoPayConfig unpacks.
        paymentConfigObserver = Observer<List<Any>> { response ->
            handleAutoPayConfig(response)
        }

        authorizationObserver = Observer<AuthorizationResponseModel> { response ->
            response?.error?.let { error ->
                error.message?.let { message ->
                    showApiError(message, error.statusCode)
                    return@Observer
                }
                showGenericError()
            } ?: handleAuthorization(response)
        }

        // A true error flag is only logged. A false or null flag is ignored.
        errorObserver = Observer<Boolean> { errorOccurred ->
            if (errorOccurred == true) {
                showGenericError()
            }
        }

        progressObserver = Observer<Boolean> { isLoading ->
            isLoading?.let {
                // The loading state is forwarded to the host, which must be a BaseActivity for the
                // cast to succeed.
                activity?.let { (it as BaseActivity).showProgress(isLoading) }
            }
        }
    }

    /**
     * On success, the Boolean at index 1 becomes autoPayEnabled and auto pay is fetched again so
     * that autoPayResponse and the session are updated. For example, [response with success=true,
     * false] turns auto pay off, shows the self pay sheet when the center has self pay, and the
     * repaint hides the card, header and tip.
     */
    private fun handleAutoPayConfig(response: List<Any>?) {
        response?.let { data ->
            val responseData = data[0] as AutoPayConfigResponse
            val autoPayEnable = data[1] as  Boolean
            responseData.apply {
                if (error != null) {
                    error.apply {
                        message?.let {
                            showApiError(message, statusCode)
                            // Returning from the whole function skips both the generic error and
                            // the repaint.
                            return@handleAutoPayConfig
                        }
                    }
                    showGenericError()
                } else {
                    if (success) {
                        autoPayEnabled = autoPayEnable
                        viewModel.fetchAutoPay(guestId)
                        if (!autoPayEnable && AppUtils.isSelfPayEnabledAtCenter2()) {
                            val bottomSheetDialog = CytevikGoAlertBottomSheet.factory.newInstance(getString(R.string.z_go_auto_pay_title), true)
                            bottomSheetDialog?.show(childFragmentManager,bottomSheetDialog.tag)
                        }
                    }
                    // Runs whenever there is no error, so a response whose success flag is false
                    // still repaints the rows from the unchanged flag.
                    updateAutoPayVisibility()
                }
            }
        }
    }

    /**
     * Any existing authorization blocks the change, so auto pay stays on and a snackbar explains
     * why. With none, including a null response, a config update is sent with empty and zero
     * values and false, and its answer returns through handleAutoPayConfig.
     */
    private fun handleAuthorization(response: AuthorizationResponseModel?) {
        response?.apply {
            if (authorizations != null && authorizations.size > 0) {
                AppUtils.showSnackBar(
                    confirmFullLyt,
                    getString(R.string.ongoing_appt_cant_disable)
                )
                autoPayEnabled = true
                updateAutoPayVisibility()
                return
            }
        }
        viewModel.updateAutoPayConfig(
            guestId,
            AutoPayConfigRequest("", 0.0, false),
            false
        )
    }

    /**
     * Three cases. When auto pay is unavailable, every auto pay row is hidden and self pay is
     * repainted. When it is on, the card row, pay-with header and tip component (the tip only if
     * the org enables tips) are shown. When it is off, those are hidden and self pay is repainted
     * only if its flag is set.
     */
    fun updateAutoPayVisibility() {
        if (AppUtils.isAutoPayAvailable()) {
            autoPayLyt.visibility = View.VISIBLE
            if (autoPayEnabled) {
                updateToggleState(autoPaySelectedIv, true)
                savedcardLyt.visibility = View.VISIBLE
                payWithHeader.visibility = View.VISIBLE
                if(AppSession.getInstance().orgCatalogSettings?.general?.isTipsEnabledForOrganisation ?: false){
                    defaultTipComponent.visibility = View.VISIBLE
                    defaultTipComponent.setPercentageVisible(true)
                }else{
                    defaultTipComponent.visibility = View.GONE
                }
            } else {
                updateToggleState(autoPaySelectedIv, false)
                savedcardLyt.visibility = View.GONE
                payWithHeader.visibility = View.GONE
                defaultTipComponent.visibility = View.GONE
                if (AppUtils.getSelfPayFlag() != null && AppUtils.getSelfPayFlag() ) {
                    updateSelfPayVisibility()
                }
            }
        } else {
            autoPayLyt.visibility = View.GONE
            savedcardLyt.visibility = View.GONE
            payWithHeader.visibility = View.GONE
            // Clearing the self pay row's background lets it stand alone once the auto pay row
            // above it is hidden.
            selfPayLyt.background = null
            defaultTipComponent.visibility = View.GONE
            updateSelfPayVisibility()
        }
    }

    /**
     * A non-null response replaces both the stored copy and the session copy and sets
     * autoPayEnabled. A null response keeps the previous values but still repaints.
     */
    private fun handleAutoPayGet(response: AutoPayGetResponse?) {
        response?.apply {
            autoPayResponse = this
            autoPayEnabled = isAutopayEnabled
            AppSession.getInstance().autoPayResponse = autoPayResponse
        }
        updateAutoPayVisibility()
        // The cards' answer may have come before this one (the calls run side by side), when no
        // preferred card was known to match: it is matched now.
        if (this::paymentAccountsList.isInitialized) {
            handlePaymentAccounts(null)
        }
    }

    /**
     * Fills the card row from defaultPaymentAccount. The last four digits are formatted in
     * Locale.ENGLISH, and the year is cut to two digits with DateUtils2. It ends with
     * updateAutoPayVisibility, so the row is filled even when that call then hides it.
     */
    fun updateSavedCardDisplay() {
        val cardTxt = context?.getString(R.string.card_ending_with)
        val cardDigits = cardTxt?.let { String.format(Locale.ENGLISH, it , defaultPaymentAccount.lastFour) }
        val ccExpiryYr = if (defaultPaymentAccount.expirationYear != null) {
            DateUtils2
                .getYearLastTwoDigits(defaultPaymentAccount.expirationYear)
        } else {
            ""
        }
        val ccExpiryText = context?.getString(R.string.expiry_label_for_card)?.let {
            (String.format(
                it,
                defaultPaymentAccount.expirationMonth?.toString(),
                ccExpiryYr
            ))
        }
        ccName.text = cardDigits
        ccExpiry.text = ccExpiryText
        ccName.contentDescription = cardDigits
        // The brand icon changes only when a brand is known. Otherwise the previous image stays.
        if(defaultPaymentAccount.cardBrand != null) {
            savedCardImage.setImageResource(
                PaymentSavedCCAdapter.cardBrandIcons.get(
                    defaultPaymentAccount.cardBrand
                )
            )
        }
        changeCardText.visibility = View.VISIBLE
        // The stored default tip ratio is written to the tip field only when the organisation has
        // tips enabled.
        if(AppSession.getInstance().orgCatalogSettings?.general?.isTipsEnabledForOrganisation ?: false){
            defaultTipComponent.setTip(autoPayResponse.defaultTipRatio.toString())
        }
        tipHeader.text = String.format(getString(R.string.z_go_default_tip_header_text),LabelProvider.getTipLabel())
        updateAutoPayVisibility()
    }

    /**
     * A null argument reuses the stored list, which must already be set. Matching runs only when a
     * preferred id is non-empty and auto pay is available, and it is a linear scan where the last
     * match wins. For example, preferred "b" with ids [a, b] selects b.
     */
    private fun handlePaymentAccounts(paymentAccountResponse: GetUserPaymentAccountsResponse?) {

        if (paymentAccountResponse != null) {
            paymentAccountsList = paymentAccountResponse.paymentAccounts
        }
        if (autoPayResponse.preferedPaymentAccount != null && !TextUtils.isEmpty(autoPayResponse.preferedPaymentAccount)) {
            if (AppUtils.isAutoPayAvailable()) {
                for (i in paymentAccountsList.indices) {
                    if (paymentAccountsList.get(i).id == autoPayResponse.preferedPaymentAccount) {
                        defaultPaymentAccount = paymentAccountsList[i]
                    }
                }
                // Runs even when no id matched, in which case the previous defaultPaymentAccount,
                // the empty one at first, is what gets displayed.
                updateSavedCardDisplay()
            }
        }
    }

    /**
     * Local state and display change first, then the config update is sent with auto pay enabled,
     * the chosen account, and the tip only when tips are on. The current autoPayEnabled goes as
     * the last argument.
     */
    fun onPaymentAccountSelected(paymentAccount: PaymentAccount) {
        defaultPaymentAccount = paymentAccount
        autoPayResponse.preferedPaymentAccount = paymentAccount.id
        updateSavedCardDisplay()
        defaultTipComponent.tip
        val request = AutoPayConfigRequest("", 0.0, true)
        if(AppSession.getInstance().orgCatalogSettings?.general?.isTipsEnabledForOrganisation ?: false){
            request.defaultTipRatio = defaultTipComponent.tip
        }
        request.preferedPaymentAccountId = defaultPaymentAccount.id
        request.enableAutopay = true
        viewModel.updateAutoPayConfig(guestId, request, autoPayEnabled)
    }

    /**
     * When isChecked is true, the feature's localized title chooses the action: auto pay starts
     * the authorization check, self pay and self check-in each refresh guest details, and then
     * their opt-in flag is cleared. When isChecked is false, all three toggles are repainted from
     * their flags, undoing any visual change. Callers must pass the same string resources.
     */
    fun onFeatureToggled(featureName: String,isChecked: Boolean) {
        if (isChecked) {
            if (featureName == getString(R.string.z_go_auto_pay_title)) {
                viewModel.checkAuthorizations(guestId)
            }
            if (featureName == getString(R.string.z_go_self_pay_title)) {
                activity?.let { (it as BaseActivity).showProgress(true) }
                AppointmentUtils.fetchGuestDetails(null,false, null, object: GuestDetailsCallback {
                    override fun onGuestDetails(guestDetailsResponse: GuestDetailsResponse) {
                        // The callback can arrive after the fragment is detached, and the code
                        // below needs it attached.
                        if (!isAdded) return
                        activity?.let { (it as BaseActivity).showProgress(false) }
                        selfPayOpted = false
                        updateToggleState(selfPaySelectedIv,selfPayOpted)
                        // The follow-up sheet appears only when auto pay is available as the other
                        // payment option.
                        if(AppUtils.isAutoPayAvailable()) {
                            val bottomSheetDialog = CytevikGoAlertBottomSheet.factory.newInstance(getString(R.string.z_go_self_pay_title),true)
                            bottomSheetDialog?.show(childFragmentManager,bottomSheetDialog.tag)
                        }
                    }

                })

            }
            if(featureName == getString(R.string.z_go_self_checkin_title)){
                activity?.let { (it as BaseActivity).showProgress(true) }
                // Here the third argument is false, where enabling self check-in in onClick passes
                // true.
                AppointmentUtils.fetchGuestDetails(null,null, false, object: GuestDetailsCallback {
                    override fun onGuestDetails(guestDetailsResponse: GuestDetailsResponse) {
                        if (!isAdded) return
                        activity?.let { (it as BaseActivity).showProgress(false) }
                        selfCheckinOpted = false
                        updateToggleState(selfCheckinSelectedIv,selfCheckinOpted)
                    }

                })
            }

        } else {
            updateToggleState(autoPaySelectedIv, autoPayEnabled)
            updateToggleState(selfPaySelectedIv, selfPayOpted)
            updateToggleState(selfCheckinSelectedIv,  selfCheckinOpted && deviceLocationEnabled)
        }
    }

    /**
     * Opens the terms screen only when the other payment option also exists: auto pay needs center
     * self pay, and self pay needs auto pay. An unchecked call does nothing.
     */
    fun onFeatureConfirmed(featureName: String,isChecked: Boolean) {
        if (isChecked) {
            if (featureName == getString(R.string.z_go_auto_pay_title)) {
                if (AppUtils.isSelfPayEnabledAtCenter2()) {
                    showTermsFragment()
                }
            }
            if (featureName == getString(R.string.z_go_self_pay_title)) {
                if (AppUtils.isAutoPayAvailable()) {
                    showTermsFragment()
                }
            }
        }
    }

    // ✅ CLEANUP OBSERVERS
    private fun unregisterObservers() {
        // Removes, by the same instances, the observers that registerObservers attached.
        paymentAccountsObserver?.let { viewModel.paymentAccounts.removeObserver(it) }
        cardReaderObserver?.let { viewModel.cardReaders.removeObserver(it) }
        paymentConfigObserver?.let { viewModel.autoPayConfig.removeObserver(it) }
        autoPayObserver?.let { viewModel.autoPayGet.removeObserver(it) }
        progressObserver?.let { viewModel.progress.removeObserver(it) }
        errorObserver?.let { viewModel.error.removeObserver(it) }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterObservers()
    }
    
    /**
     * Sets the label, checked state and accessibility description for one toggle. For the auto pay
     * toggle it also writes autoPayEnabled, so a repaint is also a state change. For example, with
     * self check-in opted but location off, the toggle is off, the label reads disabled, and the
     * description shows the text for the device's OS level.
     */
    fun updateToggleState(featureIv: ToggleButton,isSelected: Boolean) {
        if (isSelected) {
            when(featureIv){
                selfCheckinSelectedIv -> {
                    selfCheckinTv.text = String.format(getString(R.string.auto_checkin),AppSession.getInstance().jsonDateModel.checkinLabel)
                    queueSelfCheckinTv.text = String.format(getString(R.string.auto_checkin),AppSession.getInstance().jsonDateModel.checkinLabel)
                    selfCheckinDescriptionTv.visibility = View.GONE
                }
                selfPaySelectedIv -> {
                    selfPayTv.text = getString(R.string.z_go_self_pay_title)
                }
                autoPaySelectedIv -> {
                    autoPayTv.text = AppSession.getInstance().jsonDateModel.autopayLabel
                    autoPayEnabled = true
                }
            }
            // The checked state is set after the labels, so both branches leave text and toggle in
            // agreement.
            featureIv.isChecked = isSelected
            featureIv.contentDescription = getString(R.string.selected)
        } else {
            when(featureIv){
                selfCheckinSelectedIv -> {
                    selfCheckinTv.text =String.format(getString(R.string.z_go_disabled_text),String.format(getString(R.string.auto_checkin),AppSession.getInstance().jsonDateModel.checkinLabel))
                    queueSelfCheckinTv.text = String.format(getString(R.string.auto_checkin),AppSession.getInstance().jsonDateModel.checkinLabel)
                    if (selfCheckinOpted && !deviceLocationEnabled) {
                        // Self checkin enabled If true show device level checkin info and gps is turn Off
                        selfCheckinDescriptionTv.visibility = View.VISIBLE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // If device is android 10 and above set info text for api 29 or above
                            selfCheckinDescriptionTv.text =
                                String.format(getString(R.string.z_go_enable_device_level_settings),AppSession.getInstance().jsonDateModel?.checkinLabel)
                        } else {
                            // If device is android 9 and below set info text for api 28 or below
                            selfCheckinDescriptionTv.text =
                                String.format(getString(R.string.z_go_enable_device_level_settings_below_ten_os),AppSession.getInstance().jsonDateModel?.checkinLabel)
                        }
                    } else {
                        selfCheckinDescriptionTv.visibility = View.GONE
                    }
                }
                selfPaySelectedIv -> {
                    selfPayTv.text = String.format(getString(R.string.z_go_disabled_text),getString(R.string.z_go_self_pay_title))
                }
                autoPaySelectedIv -> {
                    autoPayTv.text = String.format(getString(R.string.z_go_disabled_text),AppSession.getInstance().jsonDateModel.autopayLabel)
                    autoPayEnabled = false
                }
            }
            featureIv.isChecked = isSelected
            featureIv.contentDescription = context?.resources?.getString(R.string.un_selected)
        }
        // Every toggle repaint re-evaluates the banner against the current flags.
        updateConfirmationBanner()
    }

    fun updateConfirmationBanner(){
        // The upgraded look applies when any visible row is on. For example, with the auto pay row
        // hidden but self pay visible and opted, the banner still shows as upgraded.
        if((autoPayLyt.visibility == View.VISIBLE && autoPayEnabled) || (selfCheckinLyt.visibility == View.VISIBLE && selfCheckinOpted && deviceLocationEnabled) || (selfPayLyt.visibility == View.VISIBLE && selfPayOpted)){
            val gradientDrawable = AppUtils.createFadeDrawable()
            context?.resources?.apply {
                gradientDrawable.setColorFilter(getColor(R.color.nav_bg_color), PorterDuff.Mode.SRC_ATOP)
            }
            confirmationImageLyt.background = gradientDrawable
            upgradedToGoHeader.text = String.format(getString(R.string.cytevik_go_tutorial_upgraded_to_go),AppSession.getInstance().jsonDateModel.goLabel)
            confirmationHeaderInfo.text = getString(R.string.cytevik_go_tutorial_header_info_txt)
            // Alpha 115 of 255 is the same in both branches. Only the text colour differs between
            // white and black.
            howItWorksBtn.background.alpha = 115
            howItWorksBtn.setTextColor(Color.WHITE)
        } else {
            // This uses resources, which needs the fragment attached, unlike the context?-guarded
            // call in the other branch.
            confirmationImageLyt.setBackgroundColor(resources.getColor(R.color.z_go_disabled_image_color))
            upgradedToGoHeader.text = String.format(getString(R.string.cytevik_go_tutorial_disabled_go),AppSession.getInstance().jsonDateModel.goLabel)
            confirmationHeaderInfo.text = getString(R.string.cytevik_go_tutorial_disabled_header_info_txt)
            howItWorksBtn.background.alpha = 115
            howItWorksBtn.setTextColor(Color.BLACK)
        }
    }

    /**
     * Replaces the container with the terms screen and adds it to the back stack, so pressing back
     * returns here with the slide-back animations.
     */
    fun showTermsFragment(){
        fragmentTransaction =
            fragmentManager!!.beginTransaction()
        fragmentTransaction?.setCustomAnimations(
            R.anim.slide_from_right, R.anim.slide_to_left,
            R.anim.slide_from_left, R.anim.slide_to_right
        )
        CytevikGoTandcFragment.FACTORY.newInstance("fragment_z_go_configure")?.let {
            fragmentTransaction?.replace(R.id.container, it)
        }
        fragmentTransaction?.addToBackStack("fragment_cytevik_go_tandc")
        fragmentTransaction?.commit()
    }

    /**
     * Opened from the self check-in toggle when GPS, network or the location permission is
     * missing.
     */
    fun showSelfCheckinFragment(){
        fragmentTransaction =
            fragmentManager!!.beginTransaction()
        fragmentTransaction?.setCustomAnimations(
            R.anim.slide_from_right, R.anim.slide_to_left,
            R.anim.slide_from_left, R.anim.slide_to_right
        )
        SelfCheckinFragment.createFragment("fragment_z_go_configure")
            ?.let {
                fragmentTransaction?.replace(R.id.container, it)
            }
        fragmentTransaction?.addToBackStack("fragment_cytevik_go_self_checkin")
        fragmentTransaction?.commit()
    }

    /**
     * Each toggle that is currently on opens a confirm sheet built with false. When off, auto pay
     * and self pay go to the terms screen, while self check-in turns on directly if location is
     * ready. Every path logs an analytics event with an empty map.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.toggleAutoPay -> {
                if (autoPayEnabled) {
                    val bottomSheetDialog = CytevikGoAlertBottomSheet.factory.newInstance(getString(R.string.z_go_auto_pay_title), false)
                    bottomSheetDialog?.show(childFragmentManager,bottomSheetDialog.tag)
                    val map = HashMap<String, String>()
                    AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.autoPayDisable, map)
                } else {
                    showTermsFragment()
                    val map = HashMap<String, String>()
                    AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.autoPayEnable, map)
                }
            }
            R.id.toggleSelfCheckin -> {
                if (selfCheckinOpted && deviceLocationEnabled) {
                    val bottomSheetDialog = CytevikGoAlertBottomSheet.factory.newInstance(getString(R.string.z_go_self_checkin_title), false)
                    bottomSheetDialog?.show(childFragmentManager,bottomSheetDialog.tag)
                    val map = HashMap<String, String>()
                    AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.selfCheckinDisable, map)
                } else {
                    // deviceLocationEnabled is set before the fetch so that, once the callback
                    // sets selfCheckinOpted, the toggle and the banner both count self check-in as
                    // on.
                    if(AppUtils.isGpsAndNetworkEnabled(context) && AppUtils.hasLocationPermission(context)) {
                        deviceLocationEnabled = true
                        activity?.let { (it as BaseActivity).showProgress(true) }
                        AppointmentUtils.fetchGuestDetails(null,null, true, object: GuestDetailsCallback {
                            override fun onGuestDetails(guestDetailsResponse: GuestDetailsResponse) {
                                activity?.let { (it as BaseActivity).showProgress(false) }
                                selfCheckinOpted = true
                                updateToggleState(selfCheckinSelectedIv,selfCheckinOpted)
                            }

                        })
                    } else {
                        showSelfCheckinFragment()
                    }
                    val map = HashMap<String, String>()
                    AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.selfCheckinEnable, map)
                }
            }
            R.id.toggleSelfPay -> {
                if (selfPayOpted) {
                    val bottomSheetDialog = CytevikGoAlertBottomSheet.factory.newInstance(getString(R.string.z_go_self_pay_title), false)
                    bottomSheetDialog?.show(childFragmentManager,bottomSheetDialog.tag)
                    val map = HashMap<String, String>()
                    AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.selfPayDisable, map)
                } else {
                    showTermsFragment()
                    val map = HashMap<String, String>()
                    AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.selfPayEnable, map)
                }
            }
            R.id.z_go_confirmation_card_lyt -> {
                // The AVS and redirect values gathered from the first card reader shape the
                // card-picking sheet.
                val savedCardsBottomSheet = SavedCardsBottomSheet.factory.newInstance(avsEnabled, needsRedirectPayment,avsSource)
                savedCardsBottomSheet?.show(childFragmentManager, savedCardsBottomSheet.tag)
                val map = HashMap<String, String>()
                AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.cardChange, map)
            }
            R.id.z_go_confirmation_how_it_works_btn -> {
                // Same replace-and-back-stack pattern as showTermsFragment, leading to the
                // how-it-works screen.
                fragmentTransaction =
                    fragmentManager!!.beginTransaction()
                fragmentTransaction?.setCustomAnimations(
                    R.anim.slide_from_right, R.anim.slide_to_left,
                    R.anim.slide_from_left, R.anim.slide_to_right
                )
                CytevikGoFragment.createFragment("fragment_z_go_configure")?.let {
                    fragmentTransaction?.replace(R.id.container, it)
                }
                fragmentTransaction?.addToBackStack("fragment_cytevik_go")
                fragmentTransaction?.commit()
            }
            R.id.z_go_confirmation_tip_change -> {
                // Edit mode is toggled first. When the edit text ends up disabled, meaning editing
                // just ended, the tip is saved with the current card id.
                defaultTipComponent.toggleEditMode()
                if(!defaultTipEdittext.isEnabled){
                    val request = AutoPayConfigRequest(defaultPaymentAccount.id,defaultTipComponent.tip,true)
                    viewModel.updateAutoPayConfig(guestId,request,autoPayEnabled)
                    val map = HashMap<String, String>()
                    AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.tipChange, map)
                }
            }
        }
    }

    /**
     * Finishes the host activity with RESULT_OK, like the toolbar arrow, and reports the back
     * press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
        return true
    }

    companion object {
        /**
         * Takes no arguments. Everything the screen shows comes from AppSession and the view
         * model.
         */
        fun newInstance(): CytevikGoSettingsFragment {
            return CytevikGoSettingsFragment()
        }
    }
}
