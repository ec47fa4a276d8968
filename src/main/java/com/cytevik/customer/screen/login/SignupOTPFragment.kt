/*
 * Runs the OTP step of sign-up. It reads the stored identifier, resolves a center id, sends a
 * one-time code and lets the user type and verify it. A LoginOtpPresenter does the network work
 * and calls back through the LoginContract2.View methods: onOtpSent stores the verification id,
 * onOrganisationCatalogLoaded supplies a missing center and triggers the send, and onOtpVerified
 * moves on to SignupAdditionalFragment. The fields centerId, verificationId, otp and email carry
 * state between these callbacks. Verification only makes sense after a successful send has filled
 * verificationId.
 */
package com.cytevik.customer.screen.login

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import butterknife.BindView
import butterknife.ButterKnife

import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.common.LoadingListener2
import com.cytevik.customer.models.appointment.IsValidEmailResponse
import com.cytevik.customer.models.appointment.Phone
import com.cytevik.customer.models.enums.GuestUniqness
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel
import com.cytevik.customer.models.otp.SendOtpReq
import com.cytevik.customer.models.otp.SendOtpResponse
import com.cytevik.customer.models.otp.VerifyOtpRequest
import com.cytevik.customer.models.otp.VerifyOtpResponse
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppSession as AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.EmailValidator
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.myhavensalon.R

import java.util.HashMap

/**
 * Handles its own button clicks and keyboard action, and acts as the presenter's view so network
 * results come back here.
 */
class SignupOTPFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener, LoginContract2.View {
    @BindView(R.id.loginRlFull)
    lateinit var loginRlFull: RelativeLayout

    @BindView(R.id.login_otp_verify)
    lateinit var login_otp_verify: Button

    @BindView(R.id.login_resend_Otp)
    lateinit var login_resend_Otp: Button

    @BindView(R.id.tv_forgot_text_message)
    lateinit var tvForgotTextMessage: TextView

    @BindView(R.id.login_otp_edit_txt)
    lateinit var loginOtpEditTxt: EditText
    /**
     * Assigned in onAttach by casting the context, so an activity that does not implement
     * LoadingListener2 throws ClassCastException on attach.
     */
    private var host: LoadingListener2? = null
    private var presenter: LoginContract2.Presenter? = null
    private var cache: HashMap<String, Any>? = null

    /**
     * Sending is gated on this being non-empty. It comes from the session, from prefs, or later
     * from the organisation catalog callback.
     */
    private var centerId: String? = null
    /**
     * Filled only from a successful send response. It is echoed in the verify request and handed
     * to the next fragment.
     */
    private var verificationId: String? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as LoadingListener2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_signup_otp, container, false)
        ButterKnife.bind(this, rootView)
        // The gradient background applies only when the appId string resource equals that package
        // name, ignoring case.
        if (resources.getString(R.string.appId).equals("com.cytevik.massageheights", ignoreCase = true)) loginRlFull.background = AppUtils.createHorizontalGradient()
        presenter = LoginOtpPresenter(this)
        val session = AppSession.getInstance()
        // The center is resolved in order: the session's centerNew, then the "default_center_id"
        // pref, otherwise a catalog fetch whose answer arrives in onOrganisationCatalogLoaded.
        if (session.centerNew != null && !TextUtils.isEmpty(session.centerNew.id)) {
            centerId = AppSession.getInstance().centerNew.id
        } else if (!TextUtils.isEmpty(PrefsManager.getInstance().getString("default_center_id", ""))) {
            centerId = PrefsManager.getInstance().getString("default_center_id", "")
        } else {
            (presenter as LoginOtpPresenter).fetchDefaultCenter()
        }
        // The value under "email_id" may also be a phone number, since sendOtp can send it as
        // Phone.number.
        email = PrefsManager.getInstance().getString("email_id", "")
        var forgotPasswdMessage = getString(R.string.forget_passwd_mesg)
        // The identifier is substituted into the format placeholder of the message resource.
        forgotPasswdMessage = String.format(forgotPasswdMessage, email)
        tvForgotTextMessage.text = forgotPasswdMessage
        // Verify starts disabled and dimmed; the TextWatcher below enables it once the field has
        // text.
        login_otp_verify.isEnabled = false
        login_otp_verify.alpha = 0.5f
        login_otp_verify.setOnClickListener(this)
        login_resend_Otp.isEnabled = false
        login_resend_Otp.setAlpha(0.5f)
        (login_resend_Otp as Button).setOnClickListener(this)
        loginOtpEditTxt.setOnEditorActionListener(this)
        loginOtpEditTxt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                Log.e(TAG, "beforeTextChanged")
            }

            // An empty field disables verify and any text enables it. For example, deleting the
            // last digit gives length 0 and count 0, so the button is dimmed again.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.length == 0 && i2 <= 0) {
                    login_otp_verify.isEnabled = false
                    login_otp_verify.alpha = 0.5f
                } else {
                    login_otp_verify.isEnabled = true
                    login_otp_verify.alpha = 1f
                }
            }

            override fun afterTextChanged(editable: Editable) {
                Log.e(TAG, "afterTextChanged")
            }
        })
        // When the center is still unknown here, the send is deferred until the catalog callback
        // provides one.
        if (!TextUtils.isEmpty(email) && centerId != null && !TextUtils.isEmpty(centerId)) {
            sendOtp()
        }
        // The resend cooldown starts even if no send was made yet.
        startResendTimer()
        return rootView
    }

    override fun trackScreen(): Boolean {
        AnalyticsHelper.logEvent("sign-up-otp-screen", HashMap<Any, Any>())
        return false
    }

    /**
     * Both paths end by handing the request to the presenter; they differ only in whether the
     * identifier goes in email or phone.
     */
    private fun sendOtp() {
        val sendOtpReq = SendOtpReq()
        if (AppSession.getInstance().settings.enableMobileOrEmailLogin) {
            // The stored identifier goes out as an email when valid, otherwise as a phone number
            EmailValidator.validateEmail(email, object : EmailValidator.EmailValidationCallback {
                override fun onResponse(response: IsValidEmailResponse) {
                    val eventProperties = HashMap<String, String?>()
                    eventProperties["From"] = "otp"
                    if (!response.isSuccess) {
                        eventProperties["status"] = "failure"
                        eventProperties["email"] = email
                    }
                    if (response.isSuccess) {
                        sendOtpReq.email = email
                        eventProperties["status"] = "success"
                    } else if (email!!.length >= 6) {
                        val phoneReq = Phone()
                        phoneReq.number = email
                        sendOtpReq.phone = phoneReq
                    }
                    sendOtpReq.centerId = centerId
                    presenter?.sendOtp(sendOtpReq)
                    // The analytics event is logged after the request has been handed to the
                    // presenter. Its properties record the status in both cases and include the
                    // identifier only on failure.
                    AnalyticsHelper.logEvent(AnalyticsEvents.EmailEvents.OTP_VALIDATION, eventProperties)
                }

                // A validation error stops the flow here: no OTP request is sent.
                override fun onError(throwable: Throwable) {
                    Log.e(TAG, "emailError")
                }
            })
        } else {
            // Without mobile-or-email login, the organisation's guestUniqueness decides the field:
            // matching GuestUniqness.EMAIL sends email, and anything else, including a missing
            // catalog, sends phone. No format check is made.
            var isEmailAvailable = false
            if (AppSession.getInstance().organisationCatalogResModel != null && AppSession.getInstance().organisationCatalogResModel.organization.guestUniqueness != null && AppSession.getInstance().organisationCatalogResModel.organization.guestUniqueness.toInt() == GuestUniqness.EMAIL.value) {
                sendOtpReq.email = email
                isEmailAvailable = true
            }
            if (!isEmailAvailable) {
                val phoneReq = Phone()
                phoneReq.number = email
                sendOtpReq.phone = phoneReq
            }
            sendOtpReq.centerId = centerId
            presenter?.sendOtp(sendOtpReq)
        }
    }

    override fun setPresenter(presenter: LoginContract2.Presenter?) {
        Log.d(TAG, "setPresenter override ")
    }

    /**
     * The cooldown restarts on every response, error or not. A failed send keeps any earlier
     * verificationId.
     */
    override fun onOtpSent(sendOtpRes: SendOtpResponse) {
        startResendTimer()
        if (sendOtpRes.error == null) {
            verificationId = sendOtpRes.verificationId
            timber.log.Timber.i("ver id  $verificationId")
        } else if (sendOtpRes.error != null)
            AppUtils.showSnackBar(loginRlFull, sendOtpRes.error.message)
    }

    /**
     * If verification succeeds but fragmentManager is null, control falls through to the error
     * branches and a failure snackbar is shown.
     */
    override fun onOtpVerified(verifyOtpRes: VerifyOtpResponse) {
        val fragManager = fragmentManager
        if (verifyOtpRes.verified && fragManager != null) {
            transaction = fragManager.beginTransaction()
            // The typed otp and the verification id move on with the center id. The remaining
            // slots get 0 and empty strings.
            val fragment = SignupAdditionalFragment.newInstance(centerId, verificationId, otp, 0, "", "", "", "", "", "")
            transaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
            transaction!!.replace(R.id.container, fragment!!)
            // The named back-stack entry lets Back return to this OTP screen.
            transaction!!.addToBackStack("signup_page_fragment")
            transaction!!.commit()
        } else if (verifyOtpRes.error != null)
            AppUtils.showSnackBar(loginRlFull, verifyOtpRes.error.message)
        else
            AppUtils.showSnackBar(loginRlFull, getString(R.string.otp_failure_message))
    }

    /**
     * Reached after fetchDefaultCenter. A non-empty default center id both fills centerId and
     * sends the OTP that onCreateView had to skip.
     */
    override fun onOrganisationCatalogLoaded(orgResModel: OrganisationCatalogResModel?) {
        if (orgResModel != null && orgResModel.organization != null && orgResModel.organization.defaultCenterId != null) {
            centerId = orgResModel.organization.defaultCenterId
            if (centerId != null && !TextUtils.isEmpty(centerId)) sendOtp()
        }
    }

    override fun showLoading(show: Boolean) {
        host!!.showLoading(show)
    }

    override fun onResponseError() {
        AppUtils.showSnackBar(loginRlFull, getString(R.string.unable_toget_response))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached and the cache cleared whenever the view is torn down.
        presenter!!.detach()
        clearCache()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.login_otp_verify) {
            verifyOtp()
        } else if (view.id == R.id.login_resend_Otp) {
            if (!TextUtils.isEmpty(email) && centerId != null && !TextUtils.isEmpty(centerId)) {
                // Clearing the field also triggers the TextWatcher, which disables verify. The
                // next two lines set the same state explicitly.
                loginOtpEditTxt!!.setText("")
                login_otp_verify.isEnabled = false
                login_otp_verify.alpha = 0.5f
                sendOtp()
            }
        }
    }

    // Resend stays disabled for 30 seconds after each send
    private fun startResendTimer() {
        // Handler() binds to the calling thread's looper, the main thread for these lifecycle and
        // click callbacks.
        login_resend_Otp.isEnabled = false
        login_resend_Otp.alpha = 0.5f
        Handler().postDelayed({
            login_resend_Otp.setEnabled(true)
            login_resend_Otp.alpha = 1f
        }, 30000)
    }

    /**
     * The typed code is kept in otp so onOtpVerified can pass it forward. An empty field sends no
     * request.
     */
    private fun verifyOtp() {
        AppUtils.hideKeyboard(activity)
        val verifyOtpReq = VerifyOtpRequest()
        otp = loginOtpEditTxt.text.toString()
        if (!TextUtils.isEmpty(otp)) {
            verifyOtpReq.setOTP(otp)
            verifyOtpReq.centerId = centerId
            timber.log.Timber.i("ver id  $verificationId")
            verifyOtpReq.verificationId = verificationId
            presenter!!.verifyOtp(verifyOtpReq)
        }
    }

    private var otp: String? = null
    private var email: String? = null
    private var transaction: FragmentTransaction? = null

    /**
     * The keyboard's Go action on the OTP field does the same as the verify button; returning true
     * marks the action consumed.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (textView.id == R.id.login_otp_edit_txt && actionId == EditorInfo.IME_ACTION_GO) {
            verifyOtp()
            return true
        }
        return false
    }

    fun clearCache() {
        cache?.clear()
    }

    companion object {
        private val TAG = "SignupOTPFragment"
        /**
         * The arguments bundle is empty; all state is read from session and prefs in onCreateView.
         */
        fun newInstance(): SignupOTPFragment {

            val args = Bundle()
            val fragment = SignupOTPFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
