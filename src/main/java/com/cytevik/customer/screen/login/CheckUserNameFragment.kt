/*
 * Collects a username (email, mobile or either, per the login label) and sends the user to the
 * next screen based on how many accounts the server matches. Typing in the field toggles the start
 * button, and the button or the keyboard's Go action runs submitEmail, which asks the presenter to
 * check the trimmed input. The presenter answers through onUserNameChecked. One match leads to an
 * account-exists dialog or a forgot-password request, zero matches go through a validity check
 * before the OTP or signup screen, and any other answer opens the multiple-accounts screen. The
 * loading indicator is delegated to the host activity, which must implement LoadingListener2.
 */
package com.cytevik.customer.screen.login

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.textfield.TextInputLayout
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.common.LoadingListener2
import com.cytevik.customer.models.ForgetPasswordReqModel
import com.cytevik.customer.models.ForgetPasswordResponseModel
import com.cytevik.customer.models.appointment.IsValidEmailResponse
import com.cytevik.customer.models.enums.GuestUniqness
import com.cytevik.customer.models.login.CheckUserNameResponse
import com.cytevik.customer.models.password.GuestForgotPasswordResponse
import com.cytevik.customer.screen.login.LoginContract.Presenter
import com.cytevik.customer.utils.AnalyticsEvents.EmailEvents
import com.cytevik.customer.utils.AnalyticsEvents.ForgotPasswordEvents
import com.cytevik.customer.utils.AnalyticsEvents.RegistrationEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.EmailValidator
import com.cytevik.customer.utils.EmailValidator.EmailValidationCallback
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.customer.utils.ErrorReporter
import com.cytevik.myhavensalon.R

/**
 * Acts as its own click and editor-action listener and as the presenter's view, so every server
 * callback lands back in this class.
 */
class CheckUserNameFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener, LoadingListener2, LoginContract.LoginView {

    @BindView(R.id.landing_account_name)
    lateinit var landingAccountName: EditText

    @BindView(R.id.landing_btn_start)
    lateinit var landingBtnStart: Button

    @BindView(R.id.landing_layout_account_name)
    lateinit var landingLayoutAccountName: TextInputLayout

    @BindView(R.id.landing_lyt_full)
    lateinit var landingLytFull: RelativeLayout

    @BindView(R.id.landing_skip)
    lateinit var landingSkipText: TextView

    @BindView(R.id.landing_top_text)
    lateinit var landingTopText: TextView

    @BindView(R.id.signin_layout_password_topimage)
    lateinit var signinLayoutPasswordTopimage: ImageView

    private val logTag = "CheckUserNameFragment"
    /**
     * Created in onCreateView and detached in onDestroy, so it is null before the view exists.
     */
    private var presenter: Presenter? = null
    /**
     * Prefill taken from the "email_id" argument, defaulting to an empty string.
     */
    private var emailId = ""
    private var loginFrom: String? = null

    /**
     * Trimmed input from the latest submit; the validation, analytics and navigation steps all
     * read it, so they are only meaningful after submitEmail has run.
     */
    private var userName: String? = null
    /**
     * Begun in onCreateView and used as is by openOtpFragment, while the other navigation methods
     * replace it with a fresh transaction before use.
     */
    private var fragmentTransaction: FragmentTransaction? = null

    private var progressListener: LoadingListener2? = null
    /**
     * Stays null unless prefs hold a non-empty "default_center_id" when the signup screen is
     * opened.
     */
    private var defaultCenterId: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement LoadingListener2, and
        // showLoading depends on this field being set.
        progressListener = context as LoadingListener2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_check_username, container, false)
        ButterKnife.bind(this, view)

        fragmentTransaction = fragmentManager!!.beginTransaction()
        // The gradient background is applied only when the appId resource matches this id,
        // compared case-insensitively.
        if (resources.getString(R.string.appId).equals("com.example.brandapp", ignoreCase = true)) {
            landingLytFull.background = AppUtils.createHorizontalGradient()
        }

        presenter = LoginPresenterImpl(this)
        landingAccountName.setOnEditorActionListener(this)
        val mailMobile: String = getString(R.string.email_mobile)
        // The label is substituted into the format string and the result is compared with the
        // plain email and mobile strings; if it equals the email text the prompt becomes
        // enter_email, and anything matching neither gets the combined prompt.
        val labelText = String.format(mailMobile, LabelProvider.getLoginLabel())
        if (labelText == getString(R.string.email)) {
            landingTopText.text = getString(R.string.enter_email)
        } else if (labelText == getString(R.string.mobile)) {
            landingTopText.text = getString(R.string.enter_mobile_)
        } else {
            landingTopText.text = getString(R.string.enter_mobile_email)
        }

        landingLayoutAccountName.hint = LabelProvider.getLoginLabel()
        // Arguments must have been set, as newInstance does; a missing or null value falls back to
        // "".
        loginFrom = arguments!!.getString("login_from", "")
        emailId = arguments!!.getString("email_id", "")

        landingAccountName.setText(emailId)
        // The prefill is set before the TextWatcher below is attached, so the watcher never sees
        // it and the button state has to be set here by hand.
        if (!TextUtils.isEmpty(emailId)) {
            landingBtnStart.isEnabled = true
            landingBtnStart.alpha = 1F
        } else {
            landingBtnStart.isEnabled = false
            landingBtnStart.alpha = 0.5F
        }


        landingAccountName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
                Log.e(logTag, "beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                // The button stays enabled whenever the field holds non-blank text.
                if (s.trim().isEmpty()) {
                    landingBtnStart.isEnabled = false
                    landingBtnStart.alpha = 0.5F
                } else {
                    landingBtnStart.isEnabled = true
                    landingBtnStart.alpha = 1F
                }
            }

            override fun afterTextChanged(s: Editable) {
                Log.e(logTag, "afterTextChanged")
            }
        })
        return view
    }

    @OnClick(R.id.landing_btn_start, R.id.landing_skip)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.landing_skip -> {
                if (activity != null)
                    activity!!.onBackPressed()
            }
            R.id.landing_btn_start -> submitEmail()
        }
    }

    private fun submitEmail() {
        userName = landingAccountName.text.toString().trim { it <= ' ' }
        // The value is saved to prefs before the emptiness check, so an empty string can be stored
        // too.
        PrefsManager.getInstance().put("email_id", userName)
        if (!TextUtils.isEmpty(userName)) {
            // The answer arrives later through onUserNameChecked.
            presenter?.checkUserName(userName, "", 0)
        } else {
            val labelText = String.format(getString(R.string.enter_your_email_id), LabelProvider.getLoginLabel())
            // Empty input only sets an error on the field, with the login label substituted into
            // the message.
            landingLayoutAccountName.error = labelText
        }
    }

    private fun openOtpFragment() {
        val fragmentOTP = SignupOTPFragment.newInstance()

        // Reuses the transaction begun in onCreateView, and unlike the other navigation methods it
        // adds no back-stack entry.
        fragmentTransaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
        fragmentTransaction!!.replace(R.id.container, fragmentOTP!!, "landing_page")

        fragmentTransaction!!.commit()
    }

    private fun openSignupFragment() {
        val map = HashMap<String, String>()
        map["to"] = "signup"
        AnalyticsHelper.logEvent(RegistrationEvents.navigate, map)

        // Prefs are only consulted here, and a blank stored value leaves defaultCenterId as it
        // was.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().get("default_center_id", "")))
            defaultCenterId = PrefsManager.getInstance().get("default_center_id", "")
        fragmentTransaction = fragmentManager!!.beginTransaction()
        // Only the center id and the typed userName are passed; the other arguments are blank or
        // 0.
        val fragmentVerify = SignupAdditionalFragment.newInstance(defaultCenterId, "", "",
                0, "", "", "", "", userName, "")
        fragmentTransaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
        fragmentTransaction!!.replace(R.id.container, fragmentVerify!!, "signup_page_fragment")

        fragmentTransaction!!.addToBackStack("signup_page_fragment")

        fragmentTransaction!!.commit()
    }

    private fun openLoginFragment() {
        val map = HashMap<String, String>()
        map["to"] = "login"
        AnalyticsHelper.logEvent(RegistrationEvents.navigate, map)
        val fragment = SocialLoginFragment.newInstance(false, loginFrom, -1, "", "")
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
        fragmentTransaction!!.replace(R.id.container, fragment!!, "fragment_login")

        fragmentTransaction!!.addToBackStack("fragment_login")

        fragmentTransaction!!.commit()
    }


    private fun openChangePasswordFragment() {
        // Passes the typed userName together with the "from_claim_username" source tag.
        val fragment = ForgotPasswordFragment.newInstance(true, userName, "from_claim_username", "")
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
        fragmentTransaction!!.replace(R.id.container, fragment, "fragment_change_password")
        fragmentTransaction!!.addToBackStack("fragment_change_password")
        fragmentTransaction!!.commit()
    }

    override fun onUserNameChecked(response: CheckUserNameResponse) {
        // Only a successful check with exactly 0 or 1 matches gets special handling. For example,
        // success=false with numOfMatches=0, or success=true with 2 matches, both fall through to
        // the multiple-accounts screen.
        if (response.success && response.numOfMatches == 1) {
            handleCheckUserNameResponse(response)
        } else if (response.success && response.numOfMatches == 0) {
            checkEmailUniqueness()
        } else {
            openMultipleAccountsFragment()
        }
    }

    private fun checkEmailUniqueness() {
        // The remote email check runs only when mobile-or-email login is enabled or the
        // organisation requires unique emails. Otherwise the result is treated as a failure and
        // checkAccountResult falls back on its mobile-number rule.
        if (AppSession.getInstance().jsonDateModel.enableMobileOrEmailLogin || AppSession.getInstance().organisationCatalogResModel.organization.guestUniqueness == GuestUniqness.EMAIL.value) {
            EmailValidator.validateEmail(userName, object : EmailValidationCallback {
                override fun onSuccess(result: IsValidEmailResponse) {
                    // Navigation happens before the analytics event is logged, and the email is
                    // added to the event only when validation failed.
                    checkAccountResult(result.isSuccess)
                    val _params = HashMap<String, String>()
                    _params["From"] = "checkusername"
                    if (result.isSuccess) {
                        _params["status"] = "success"
                    } else {
                        _params["status"] = "failure"
                        _params["email"] = userName.toString()
                    }
                    AnalyticsHelper.logEvent(EmailEvents.validate, _params)
                }

                // A network or validation error shows a snack bar and does not navigate; if the
                // fragment has lost its context, the message is null.
                override fun onError(error: Throwable) {
                    val errorString = context?.getString(R.string.enter_valid_username)
                    ErrorReporter.getInstance().logError(errorString?.let { String.format(it, LabelProvider.getLoginLabel()) }, "Login")
                    val view: View = landingLytFull
                    AppUtils.showSnackBar(view, errorString?.let { String.format(it, LabelProvider.getLoginLabel()) })
                }
            })
        } else {
            checkAccountResult(false)
        }
    }

    private fun checkAccountResult(isSuccess: Boolean) {
        // Shows the error only when validation failed, mobile-or-email login is off, and the input
        // is not an accepted mobile number (uniqueness MOBILE, at least 6 characters and matching
        // Patterns.PHONE). So with uniqueness MOBILE, "5551234" passes even though isSuccess is
        // false. With mobile-or-email login on, any result goes to the success branch.
        if (!isSuccess && !AppSession.getInstance().jsonDateModel.enableMobileOrEmailLogin && !(AppSession.getInstance().organisationCatalogResModel.organization.guestUniqueness == GuestUniqness.MOBILE.value
                            && userName!!.length >= 6 && Patterns.PHONE.matcher(userName!!).matches())) {
            val _params1 = HashMap<String, String>()
            _params1["status"] = "failure"
            AnalyticsHelper.logEvent(RegistrationEvents.result, _params1)
            val errorString = context?.getString(R.string.enter_valid_username)
            val view: View = landingLytFull
            AppUtils.showSnackBar(view, errorString?.let { String.format(it, LabelProvider.getLoginLabel()) })
        } else {
            val _params1 = HashMap<String, String>()
            _params1["status"] = "success"
            AnalyticsHelper.logEvent(RegistrationEvents.result, _params1)
            // When skipOTP is off the user verifies through OTP first; otherwise the signup form
            // opens directly.
            if (!AppSession.getInstance().jsonDateModel.skipOTP) {
                openOtpFragment()
            } else {
                openSignupFragment()
            }
        }
    }

    private fun openMultipleAccountsFragment() {
        val map = HashMap<String, String>()
        map["to"] = "multiplematches"
        AnalyticsHelper.logEvent(ForgotPasswordEvents.navigate, map)

        // The replacement has no tag, but the back-stack entry is named "landing_page".
        val fragment = MultipleAccountsFragment.newInstance(userName)
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)

        fragmentTransaction!!.replace(R.id.container, fragment)
        fragmentTransaction!!.addToBackStack("landing_page")
        fragmentTransaction!!.commit()
    }

    override fun onGuestForgotPasswordResponse(response: GuestForgotPasswordResponse?) {
        TODO("not implemented")
    }


    override fun onForgotPasswordResponse(model: ForgetPasswordResponseModel?) {
        // The response may arrive after the fragment is detached; in that case it is dropped.
        if (isAdded) {
            if (model != null && model.success) {
                // The server's actual user name and id are saved to prefs before the
                // change-password screen opens.
                PrefsManager.getInstance().put("username_login", model.actualUserName)
                PrefsManager.getInstance().put("user_id", model.userId)
                openChangePasswordFragment()
            } else {
                if (model?.error != null)
                    // A missing message or status code is logged as an empty string.
                    ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1\$s, code: %2\$s", model.error.message
                            ?: "", model.error.statusCode
                            ?: ""), "Login")

                // Reached with a null model too, in which case no message is available.
                AppUtils.showSnackBar(landingLytFull, model?.error?.message)
            }
        }
    }

    private fun handleCheckUserNameResponse(response: CheckUserNameResponse?) {
        // The flag is set to true up front and reset to false only on the forgot-password branch
        // below.
        PrefsManager.getInstance().put("is_username_present", true)

        // A returned actual user name means the account is announced in a dialog. Without one, a
        // forgot-password request is sent for the typed name and answered in
        // onForgotPasswordResponse.
        if (response!!.actualUserName != null && !TextUtils.isEmpty(response.actualUserName)) {
            PrefsManager.getInstance().put("username_login", response.actualUserName)
            showAccountExistsDialog(response.actualUserName)
        } else {
            val reqModel = ForgetPasswordReqModel()
            reqModel.userName = userName

            presenter!!.forgotPassword(reqModel)
            PrefsManager.getInstance().put("is_username_present", false)
        }
    }

    /**
     * The parameter shadows the field, so the dialog shows the server's actual name rather than
     * the typed one.
     */
    private fun showAccountExistsDialog(userName: String?) {
        val dialogBuilder = AlertDialog.Builder(activity)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.alert_account_exists, null)
        val alertOkBtn = dialogView.findViewById<Button>(R.id.alert_ok_btn) as Button
        val popupTitle = dialogView.findViewById<TextView>(R.id.popup_title) as TextView
        val alertExistsText = String.format(getString(R.string.alert_account_exists), userName)
        popupTitle.text = alertExistsText
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        // Navigation is skipped if the fragment has lost its activity, but the dialog is dismissed
        // either way.
        alertOkBtn.setOnClickListener {
            if (activity != null) {
                openLoginFragment()
            }
            alertDialog.dismiss()
        }
        // Touching outside does not close the dialog, and no setCancelable call is made, so the
        // back key can still cancel it without navigating.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }


    override fun showError(error: String?) {
        AppUtils.showSnackBar(landingLytFull, error)
    }

    override fun setLoading(isLoading: Boolean) {
        // Loading state from the presenter ends up in the host activity through showLoading.
        showLoading(isLoading)
    }

    override fun setPresenter(presenter: Presenter?) {
        Log.d(logTag, "setPresenter override ")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached in onDestroy rather than onDestroyView, so it stays attached
        // while only the view is torn down.
        presenter?.detachView()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Go action submits, but true is returned for every action on every view, so
        // every editor action is consumed.
        if (v.id == R.id.landing_account_name) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitEmail()
            }
        }
        return true
    }

    override fun showLoading(show: Boolean) {
        // Depends on onAttach having set the listener; it throws if it is called before attach.
        progressListener!!.showLoading(show)
    }

    override fun onProgressBarState(isVisible: Boolean) {
        Log.d(logTag, "progressBarState override ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Both values may be null; onCreateView reads them with "" as the default, because
         * Bundle.getString returns the default for null values as well as missing keys.
         */
        fun newInstance(fromScreen: String?, emailId: String?): CheckUserNameFragment {
            val fragment = CheckUserNameFragment()
            val args = Bundle()
            args.putString("login_from", fromScreen)
            args.putString("email_id", emailId)
            fragment.arguments = args
            return fragment
        }
    }
}
