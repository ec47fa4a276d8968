/*
 * Runs the sign-in screen, which accepts an email or mobile number with a password, or a Facebook
 * or Google account, and then sends the user on to login, account claiming, social linking,
 * signup, forgot-password or multiple-account screens. Manual and social attempts both start with
 * a username check through the presenter. onCheckUserNameResult then uses loginType (0 manual, 1
 * Facebook, 2 Google, -1 forgot password) to choose between callLoginApi, sendClaimRequest,
 * sendUpdateSocialRequest and navigation. Social profile data from either SDK is kept in fragment
 * fields, so later presenter callbacks can build their requests from it. A successful login is
 * written to PrefsManager and AppSession before guest details and organization settings are
 * fetched.
 */
package com.cytevik.customer.screen.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import butterknife.BindView
import butterknife.ButterKnife

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.newrelic.agent.android.NewRelic
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.common.ConfigDialogHost
import com.cytevik.customer.common.LoadingListener2
import com.cytevik.customer.common.gcm.RegistrationIntentService
import com.cytevik.customer.events.LoginSuccessEvent
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse
import com.cytevik.customer.models.appointment.GuestDetailsResponse
import com.cytevik.customer.models.login.CheckUserNameResponse
import com.cytevik.customer.models.login.ClaimReqModel
import com.cytevik.customer.models.login.ClaimResponceModel
import com.cytevik.customer.models.login.GuestEmployee
import com.cytevik.customer.models.login.LoginReqModel
import com.cytevik.customer.models.login.LoginResponseModel
import com.cytevik.customer.models.login.SocialLoginCreds
import com.cytevik.customer.models.login.SocialUpdateResponseModel
import com.cytevik.customer.models.login.UpdateSocialReqModel
import com.cytevik.customer.models.password.GuestForgotPasswordRequest
import com.cytevik.customer.models.password.GuestForgotPasswordResponse
import com.cytevik.customer.models.payment.AutoPayGetResponse
import com.cytevik.customer.screen.home.HomeActivity
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppConfig
import com.cytevik.customer.utils.AppSession as AppSession
import com.cytevik.customer.utils.CmaApplication
import com.cytevik.customer.utils.AppUtils as AppUtils
import com.cytevik.customer.utils.Constants
import com.cytevik.customer.utils.DialogUtils
import com.cytevik.customer.utils.EmailValidator
import com.cytevik.customer.utils.FeatureFlags2 as FeatureFlags2
import com.cytevik.customer.utils.FileLogger
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.customer.utils.SessionHelper
import com.cytevik.customer.utils.TimeZoneUtils
import com.cytevik.customer.utils.ErrorReporter
import com.cytevik.myhavensalon.R

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import java.util.Arrays

/**
 * Serves as the LoginContract view for LoginPresenterImpl. The presenter reports back through the
 * overrides below, and each of them reads the mutable login state held in the fields of this
 * class, so the order in which those fields are set matters.
 */
class SocialLoginFragment : BaseFragment(), View.OnClickListener, View.OnLongClickListener, TextView.OnEditorActionListener, LoadingListener2, LoginContract.LoginView {

    /**
     * Every view below is bound by ButterKnife.bind in onCreateView and is uninitialized before
     * that call, so no code may touch these views earlier.
     */
    @BindView(R.id.login_parent_rl)
    lateinit var loginParentRl: RelativeLayout
    @BindView(R.id.landing_topimage)
    lateinit var landingTopimage: ImageView
    @BindView(R.id.login_top_text)
    lateinit var loginTopText: TextView
    @BindView(R.id.signupText)
    lateinit var signupText: TextView
    @BindView(R.id.signin_emailid_lable)
    lateinit var signinEmailidLable: TextInputLayout
    @BindView(R.id.signin_emailid)
    lateinit var signinEmailid: EditText
    @BindView(R.id.signin_layout_password_lable)
    lateinit var signinLayoutPasswordLable: TextInputLayout
    @BindView(R.id.signin_account_password)
    lateinit var signinAccountPassword: EditText
    @BindView(R.id.login_forgot_passwd_txt)
    lateinit var loginForgotPasswdTxt: TextView
    @BindView(R.id.login_btn)
    lateinit var loginBtn: Button
    @BindView(R.id.fb_signin_btn)
    lateinit var fbSigninBtn: LoginButton
    @BindView(R.id.fb_custom_button)
    lateinit var fbCustomButton: Button
    @BindView(R.id.google_signin_btn)
    lateinit var googleSigninBtn: SignInButton
    @BindView(R.id.g_custom_button)
    lateinit var gCustomButton: Button
    @BindView(R.id.social_layout)
    lateinit var socialLayout: RelativeLayout
    @BindView(R.id.frame_fb_layout)
    lateinit var frameFBLayout: FrameLayout
    @BindView(R.id.frame_google_layout)
    lateinit var frameGoogleLayout: FrameLayout

    /**
     * Tag used by the Log calls in this class.
     */
    private val logTag = "SocialLLoginFragment"
    /**
     * Passed to startActivityForResult in startGoogleSignIn and matched in onActivityResult.
     * Results with any other request code are forwarded to the Facebook callbackManager.
     */
    private val googleSignInRequestCode = 100
    /**
     * Created in onCreateView. onActivityResult forwards every non-Google result to it, and that
     * forwarding is how the FacebookCallback registered on fbSigninBtn receives its outcome.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Host activity cast in onAttach. It is used only by the long press on the top image to open
     * the config dialog.
     */
    private var dialogHost: ConfigDialogHost? = null
    /**
     * Stays null unless navigateToSignup finds a non-empty "default_center_id" preference. In that
     * case it is passed to SignupAdditionalFragment.
     */
    private var defaultCenterId: String? = null
    /**
     * Read from the arguments. It selects the "From" value in the login analytics and is passed on
     * to CheckUserNameFragment and SocialSignupLandingFragment.
     */
    private var loginFrom: String? = null
    /**
     * The social fields start as "" and are overwritten by the Facebook or Google handlers.
     * socialUserId and socialAccessToken can also come from the arguments. onSignupClicked resets
     * all of them to "" before a manual signup.
     */
    private var socialUserId: String? = ""
    private var firstName: String? = ""
    private var lastName: String? = ""
    private var socialEmail: String? = ""
    private var socialAccessToken: String? = ""
    /**
     * Stays -1 until a flow chooses a type, and requestForgotPassword's caller sets it back to -1.
     * callLoginApi treats any value other than 0 as social, and saveLoginPrefs stores the value
     * under "login_type".
     */
    private var loginType = -1//0:login,1:facebook,2:google
    /**
     * Holds the username sent in requests. onCheckUserNameResult can replace it with the server's
     * actualUserName, and onClaimResponse can replace it with socialEmail.
     */
    private var email: String? = null
    /**
     * Used only for manual login. callLoginApi reloads it from the password field each time it
     * runs, so an earlier value is never reused there.
     */
    private var password: String? = null
    /**
     * Begun once in onCreateView. onSignupClicked and openForgotPassword commit this stored
     * instance, while navigateToSignup, navigateToCheckUserName and navigateToMultipleAccounts
     * replace it with a fresh one. A FragmentTransaction can be committed only once, so the held
     * value must be uncommitted when those two methods use it.
     */
    private var transaction: FragmentTransaction? = null
    /**
     * Created in onCreateView and destroyed in onDestroyView. All server calls go through this
     * presenter.
     */
    private var presenter: LoginContract.LoginPresenter? = null
    /**
     * Host activity cast in onAttach. showLoading delegates to it.
     */
    private var loadingListener: LoadingListener2? = null
    /**
     * Built in onCreateView to request an ID token and the email address. It stays null if the
     * fragment had no activity at that point.
     */
    private var googleSignInClient:GoogleSignInClient?=null

    /**
     * The host activity must implement both LoadingListener2 and ConfigDialogHost, because these
     * unchecked casts throw ClassCastException otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadingListener = context as LoadingListener2
        dialogHost = context as ConfigDialogHost
    }

    /**
     * Setup order matters here. Views are bound first, then the presenter and listeners are
     * created, then the arguments are read, and only then can the auto-login prefill at the end
     * call callLoginApi, which needs the presenter and views in place.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_social_signin, container, false)
        ButterKnife.bind(this, view)
        loginTopText?.text = AppSession.getInstance().jsonDateModel?.logoTagline
        // The tagline is hidden when it is blank after trimming. A null tagline does not compare
        // equal to "", so the view stays visible with empty text in that case.
        loginTopText?.visibility = if((AppSession.getInstance().jsonDateModel?.logoTagline?.trim()).equals("", ignoreCase = true)) View.GONE else View.VISIBLE
        // This transaction is kept in a field and later committed by onSignupClicked or
        // openForgotPassword.
        transaction = fragmentManager!!.beginTransaction()

        // The gradient background is applied only when the appId string resource matches this one
        // literal, ignoring case.
        if (resources.getString(R.string.appId).equals("com.cytevik.massageheights", ignoreCase = true)) {
            loginParentRl?.background = AppUtils.createHorizontalGradient()
        }

        // The presenter receives this fragment as its view. setPresenter ignores whatever it is
        // given, so this field is the only presenter reference used.
        presenter = LoginPresenterImpl(this)
        loginBtn?.setOnClickListener(this)
        fbCustomButton?.setOnClickListener(this)
        gCustomButton?.setOnClickListener(this)
        signupText?.setOnClickListener(this)
        loginForgotPasswdTxt?.setOnClickListener(this)
        loginForgotPasswdTxt?.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        // Fills the login label from LabelProvider into the email_mobile format string to build
        // the field hint.
        val emailText = String.format(getString(R.string.email_mobile), LabelProvider.getLoginLabel())
        signinEmailidLable?.hint = emailText
        signinAccountPassword?.setOnEditorActionListener(this)
        // Pre-fills the email field with the last saved email. onStart may then overwrite it with
        // a one-time "user_name" value.
        email = PrefsManager.getInstance().getString("email_id", "")
        signinEmailid?.setText(email)

        /**
         * Google sign in setup
         */

        setGoogleButtonText(googleSigninBtn, getString(R.string.continue_google))

        /**
         * Facebook sign in setup
         */

        fbSigninBtn?.setReadPermissions(Arrays.asList("public_profile", "email", "user_hometown"))
        // Must exist before registerCallback below uses it and before onActivityResult forwards
        // Facebook results to it.
        callbackManager = CallbackManager.Factory.create()

        // Requesting an ID token with the server client id is what gives handleGoogleAccount a
        // token to store as socialAccessToken. Requesting the email supplies socialEmail.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_client_id))
                .requestEmail()
                .build()
        googleSignInClient =  activity?.let { GoogleSignIn.getClient(it, gso) }

        // If the arguments are null, loginType stays -1. If the arguments exist but lack
        // "login_type", Bundle.getInt yields 0, which means manual login.
        var signupAutoLogin = false
        arguments?.let {
            // getString with a default returns "" both when the key is absent and when it is
            // mapped to null. The social id and token reads below have no default and can
            // therefore set null.
            loginFrom = it.getString("login_from", "")
            signupAutoLogin = it.getBoolean("is auto login signup")
            loginType = it.getInt("login_type")
            socialUserId = it.getString("social_userid")
            socialAccessToken = it.getString("social_access_token")
        }

        // The login button starts disabled. The two text watchers below enable it only when both
        // fields hold text.
        loginBtn?.isEnabled = false
        loginBtn?.alpha = .5f

        // Social button visibility is decided once, when the view is created.
        updateSocialLayoutVisibility()

        // Touching the background hides the keyboard. Returning false leaves the touch unconsumed
        // so other handlers still get it.
        loginParentRl?.setOnTouchListener(View.OnTouchListener { v, event ->
            AppUtils.hideKeyboard(activity)
            false
        })

        signinEmailid?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.e(logTag, "beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The email is trimmed and the password is not. For example, email "  " with
                // password "x" keeps the button disabled, while email "a" with password " "
                // enables it.
                if (!s.trim().isEmpty() && signinAccountPassword!!.text.length > 0) {
                    loginBtn?.isEnabled = true
                    loginBtn?.alpha = 1f
                } else {
                    loginBtn?.isEnabled = false
                    loginBtn?.alpha = .5f
                }
            }

            override fun afterTextChanged(s: Editable) {
                Log.e(logTag, "afterTextChanged")
            }
        })

        signinAccountPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.e(logTag, "beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Mirrors the email watcher: the password only needs to be non-empty, while the
                // email must be non-blank after trimming.
                if (s.isNotEmpty() && (signinEmailid!!.text.trim().isNotEmpty())) {
                    loginBtn?.isEnabled = true
                    loginBtn?.alpha = 1f
                } else {
                    loginBtn?.isEnabled = false
                    loginBtn?.alpha = .5f
                }
            }

            override fun afterTextChanged(s: Editable) {
                Log.e(logTag, "afterTextChanged")
            }
        })

        googleSigninBtn?.setOnClickListener(this)

        // Only a successful login with a non-null, unexpired token starts the Graph "me" request.
        // Its asynchronous callback passes the profile JSON and the token string to
        // handleFacebookProfile. If the token is missing or expired, nothing happens.
        fbSigninBtn?.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val accessToken = loginResult.getAccessToken()
                if (accessToken != null && !accessToken.isExpired()) {
                    val request = GraphRequest.newMeRequest(loginResult.getAccessToken()) { jsonObject, response ->
                        Log.v("Main", response.toString())
                        handleFacebookProfile(jsonObject, accessToken.getToken())
                    }
                    val parameters = Bundle()
                    // Email is requested together with the name fields. The user may not grant it,
                    // which is why handleFacebookProfile checks has("email").
                    parameters.putString("fields", "id,name,first_name, last_name,email")
                    request.setParameters(parameters)
                    request.executeAsync()
                }
            }

            override fun onCancel() {
                // Cancel and error both log out of the Facebook session so the next tap starts a
                // new login.
                Log.e(logTag, "FB onCancel ")
                LoginManager.getInstance().logOut()
            }

            override fun onError(exception: FacebookException) {
                Log.e(logTag, "FB OnError " + exception.message)
                LoginManager.getInstance().logOut()
            }
        })
        // Used when the fragment is opened right after signup. Credentials are pre-filled and the
        // login API is called with no user action.
        if (signupAutoLogin) {
            prefillCredentials()
        }

        // The config-dialog long press is registered only when the package-name literal contains
        // one of the two debug test names from Constants.
        if ("com.cytevik.myhavensalon".contains(Constants.DEBUG_TEST_NAME) || "com.cytevik.myhavensalon".contains(Constants.DEBUG_QUEUE_TEST_NAME)) {
            landingTopimage?.setOnLongClickListener(this)
        }
        return view
    }

    /**
     * "user_name" is a one-time handoff. It is applied to the email field and then cleared, so
     * later starts do not overwrite what the user typed.
     */
    override fun onStart() {
        super.onStart()
        val userName = PrefsManager.getInstance().getString("user_name", "")
        if (!TextUtils.isEmpty(userName)) {
            signinEmailid?.setText(userName)
            PrefsManager.getInstance().put("user_name", "")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == googleSignInRequestCode) {
            // Every result with the Google request code goes to handleSignInResult, whatever the
            // resultCode is.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            // callbackManager is set in onCreateView, so this call relies on that view creation
            // having happened first.
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * getResult throws ApiException when the sign-in failed or was cancelled. That path passes
     * null to handleGoogleAccount, which then does nothing, so a failed Google sign-in leaves the
     * screen unchanged apart from the log entry.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            handleGoogleAccount(account)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e("signInResult", "signInResult:failed code=" + e.getStatusCode())
            handleGoogleAccount(null)
        }
    }

    /**
     * Shows the whole social section when social login is enabled and at least one provider's
     * resource strings pass isValidCredential, and hides the frame of any provider that fails. For
     * example, valid Facebook strings with invalid Google strings show the section and the
     * Facebook frame and set the Google frame to GONE. onSignupClicked applies the same
     * conditions, so the social signup landing is offered exactly when this section is visible.
     */
    private fun updateSocialLayoutVisibility() {
        val facebookAppID = getString(R.string.facebook_app_id)
        val fbLoginProtocolScheme = getString(R.string.fb_login_protocol_scheme)
        val googleClientSecret = getString(R.string.google_client_secret)
        val googleServerClientId = getString(R.string.google_server_client_id)

        // The let block re-reads the same flag. A missing catalog, a missing organization or a
        // null flag all resolve to false.
        val enableSocialLogin = AppSession.getInstance().orgCatalog?.organization?.enableSocialLogin?.let {
            AppSession.getInstance().orgCatalog?.organization?.enableSocialLogin
        } ?: run {
            false
        }

        if (enableSocialLogin) {
            val isValidFacebookCred = isValidCredential(facebookAppID, fbLoginProtocolScheme)
            val isValidGoogleCred = isValidCredential(googleClientSecret, googleServerClientId)

            if (isValidFacebookCred && isValidGoogleCred) {
                socialLayout?.visibility = View.VISIBLE
                frameFBLayout?.visibility = View.VISIBLE
                frameGoogleLayout?.visibility = View.VISIBLE
            } else if (isValidFacebookCred && !isValidGoogleCred) {
                socialLayout?.visibility = View.VISIBLE
                frameFBLayout?.visibility = View.VISIBLE
                frameGoogleLayout?.visibility = View.GONE
            } else if (!isValidFacebookCred && isValidGoogleCred) {
                socialLayout?.visibility = View.VISIBLE
                frameFBLayout?.visibility = View.GONE
                frameGoogleLayout?.visibility = View.VISIBLE
            } else {
                socialLayout?.visibility = View.GONE
            }
        } else {
            socialLayout?.visibility = View.GONE
        }
    }

    /**
     * Both strings must be longer than four characters. For example, "abcd" fails and "abcde"
     * passes, and a valid id with a three-character token also fails.
     */
    private fun isValidCredential(id: String?, token: String?): Boolean {
        return if (id!!.length > 4) {
            token!!.length > 4
        } else {
            false
        }
    }

    /**
     * A null account is ignored. Otherwise the profile is stored, loginType becomes 2, the ID
     * token becomes socialAccessToken, and the username check runs on the email. A blank email
     * leads to the email-required dialog instead.
     */
    private fun handleGoogleAccount(account: GoogleSignInAccount?) {
        if (account != null) {
            Log.e("Email..", account.getEmail() ?: "")
            Log.e("ID..", account.getId() ?: "")
            Log.e("Display Name..", account.getDisplayName() ?: "")
            Log.e("Family Name..", account.getFamilyName() ?: "")
            Log.e("Given Name..", account.getGivenName() ?: "")
            Log.e("Photo URL..", "" + account.getPhotoUrl())

            socialUserId = account.getId()
            firstName = account.getGivenName()
            lastName = account.getFamilyName()
            socialEmail = account.getEmail()
            loginType = 2
            socialAccessToken = account.getIdToken()
            if (!TextUtils.isEmpty(socialEmail))
                presenter?.checkUserName(socialEmail, socialUserId, loginType)
            else
                showEmailRequiredAlert()
        }
    }

    /**
     * Clears the saved email and logs out of Facebook, even on the Google path. Any button press
     * then navigates on: to CheckUserNameFragment when skipOTP is false, otherwise to signup.
     * loginType keeps its social value, so signup receives the social type.
     */
    private fun showEmailRequiredAlert() {
        PrefsManager.getInstance().put("email_id", "")
        LoginManager.getInstance().logOut()
        DialogUtils.showDialog(activity, getString(R.string.social_email_alert), getString(R.string.ok_lable), false, object : DialogUtils.DialogClickListener {
            override fun onClickDialog(isOkClicked: Boolean) {
                if (!AppSession.getInstance().jsonDateModel.skipOTP)
                    navigateToCheckUserName()
                else
                    navigateToSignup()
            }
        })
    }

    /**
     * A null JSON object, as can come back from a failed Graph request, is ignored. getString
     * throws JSONException if id, first_name or last_name is missing, and that path logs out of
     * Facebook without any further navigation.
     */
    private fun handleFacebookProfile(jsonObject: JSONObject?, accessToken: String?) {
        if (jsonObject != null) {
            try {
                socialUserId = jsonObject.getString("id")
                firstName = jsonObject.getString("first_name")
                lastName = jsonObject.getString("last_name")
                if (jsonObject.has("email")) {
                    socialEmail = jsonObject.getString("email")
                }
                socialAccessToken = accessToken
                loginType = 1
                if (!TextUtils.isEmpty(socialEmail))
                    presenter?.checkUserName(socialEmail, socialUserId, loginType)
                else
                    showEmailRequiredAlert()
            } catch (e: JSONException) {
                LoginManager.getInstance().logOut()
                e.printStackTrace()
            }
        }
    }

    /**
     * For manual login, both the saved email and the session password are restored. For social
     * login, only the email is restored, and socialUserId and socialAccessToken come from the
     * arguments. Any other loginType fills nothing. Every path then calls callLoginApi.
     */
    private fun prefillCredentials() {
        if (loginType == 0) {
            email = PrefsManager.getInstance().getString("email_id", "")
            signinEmailid?.setText(email)
            password = AppSession.getInstance().password
            signinAccountPassword?.setText(password)
        } else if (loginType == 1 || loginType == 2) {
            email = PrefsManager.getInstance().getString("email_id", "")
            signinEmailid?.setText(email)
        }
        callLoginApi()
    }

    /**
     * The presenter is created in onCreateView, so it exists whenever the view is destroyed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter!!.destroy()
    }

    /**
     * The argument is ignored; the presenter created in onCreateView stays in use.
     */
    override fun setPresenter(presenter: LoginContract.LoginPresenter?) {
        Log.d(logTag, "setPresenter override ")
    }

    /**
     * Chooses the next step from the match count, actualUserName and which credentials the account
     * has. For example, a Facebook attempt (loginType 1) with one match, a non-empty
     * actualUserName, no Facebook id on the account and isHasCytevikCreds true leads to
     * sendUpdateSocialRequest, which links the Facebook id to the existing account.
     */
    override fun onCheckUserNameResult(response: CheckUserNameResponse) {
        // Set only when the check succeeded with exactly one match.
        var isUserCountOne = false
        if (response.success) {
            if (response.numOfMatches == 1) {
                isUserCountOne = true
            }
        }
        // The suspension check runs before any count-based branch and stops the flow.
        if (response.isAccountSuspended) {
            setProgressState(false)
            AppUtils.showSnackBar(loginParentRl, getString(R.string.account_suspend_message))
            return
        }

        // For a single match with a known username, the server's username is stored in prefs and
        // placed in email, so every request that follows uses it.
        if (isUserCountOne && !TextUtils.isEmpty(response.actualUserName)) {
            PrefsManager.getInstance().put("is_username_present", true)
            PrefsManager.getInstance().put("username_login", response.actualUserName)
            email = response.actualUserName
            if (loginType == 0) {
                response.isHasCytevikCreds
                // In manual login, an account without a password is pointed to its social
                // provider. The Facebook id is checked before the Google id, and the number passed
                // selects which sign-in the dialog restarts.
                if (!response.isHasCytevikCreds && !TextUtils.isEmpty(response.socialFaceBookUserId)) {
                    val error = getString(R.string.already_fb_register_message)
                    showLoginErrorDialog(error, response.isHasCytevikCreds, 1)
                } else if (!response.isHasCytevikCreds && !TextUtils.isEmpty(response.socialGoogleUserId)) {
                    val error = getString(R.string.already_google_register_message)
                    showLoginErrorDialog(error, response.isHasCytevikCreds, 2)
                } else {
                    callLoginApi()
                }
            } else if (loginType == 1) { //facebook
                if (!TextUtils.isEmpty(response.socialFaceBookUserId)) {
                    socialUserId = response.socialFaceBookUserId
                    callLoginApi()
                } else if (response.isHasCytevikCreds) {
                    sendUpdateSocialRequest()
                } else {
                    val error = getString(R.string.already_google_register_message)
                    showLoginErrorDialog(error, true, 2)
                }
            } else if (loginType == 2) { //google
                if (!TextUtils.isEmpty(response.socialGoogleUserId)) {
                    socialUserId = response.socialGoogleUserId
                    callLoginApi()
                } else if (response.isHasCytevikCreds) {
                    sendUpdateSocialRequest()
                } else {
                    val error = getString(R.string.already_fb_register_message)
                    showLoginErrorDialog(error, true, 1)
                }
            }
        } else if (isUserCountOne && TextUtils.isEmpty(response.actualUserName)) {
            if (loginType > 0) {
                if (loginType == 1 && !TextUtils.isEmpty(response.socialFaceBookUserId)) {
                    socialUserId = response.socialFaceBookUserId
                } else if (loginType == 2 && !TextUtils.isEmpty(response.socialGoogleUserId)) {
                    socialUserId = response.socialGoogleUserId
                }
                sendClaimRequest()
                //Pick claim username request
            } else {
                setProgressState(false)
                navigateToMultipleAccounts()
            }
        } else if (response.success && response.numOfMatches == 0) {
            setProgressState(false)
            if (loginType == 0) { //open manual signup
                if (!AppSession.getInstance().jsonDateModel.skipOTP)
                    navigateToCheckUserName()
                else
                    navigateToSignup()
            } else { //open social singup
                if (loginType == 1 || loginType == 2) {
                    if (null != socialEmail && !TextUtils.isEmpty(socialEmail)) {
                        PrefsManager.getInstance().put("email_id", socialEmail)
                    }
                }
                val props = HashMap<String, String?>()
                props["status"] = "success"
                AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.checkUserName, props)
                navigateToSignup()
            }
        } else {
            setProgressState(false)
            navigateToMultipleAccounts()
        }
    }

    /**
     * forgotPasswordNeeded false means the account has no password. The dialog then has two
     * buttons: the second starts forgot-password, and the first restarts sign-in for
     * socialLoginType. When the flag is true, only the OK button restarts sign-in. socialLoginType
     * uses the same 1 and 2 values as loginType.
     */
    private fun showLoginErrorDialog(error: String?, forgotPasswordNeeded: Boolean, socialLoginType: Int) {
        setProgressState(false)
        ErrorReporter.AnalyticsLoggerHolder.getInstance().log(String.format("Api Error, Error : %s", error), "Login")

        if (!forgotPasswordNeeded) {
            DialogUtils.showDialog(activity, error, getString(R.string.ok_lable), getString(R.string.creat_password), object : DialogUtils.DialogClickListener {
                override fun onClickDialog(isOkClicked: Boolean) {
                    if (!isOkClicked) {
                        // The password field is cleared, and requestForgotPassword then reads the
                        // email from the email field.
                        signinAccountPassword?.setText("")
                        requestForgotPassword()
                    } else {
                        if (socialLoginType == 2) {
                            // Signing out first stops Google from reusing the previously chosen
                            // account on the next sign-in intent.
                            googleSignInClient?.signOut()
                            startGoogleSignIn()
                        } else if (socialLoginType == 1) {
                            LoginManager.getInstance().logOut()
                            fbSigninBtn?.performClick()
                        }
                    }
                }
            })
        } else {
            DialogUtils.showDialog(activity, error, getString(R.string.ok_lable), false, object : DialogUtils.DialogClickListener {
                override fun onClickDialog(isOkClicked: Boolean) {
                    if (isOkClicked) {
                        if (socialLoginType == 2) {
                            googleSignInClient?.signOut()
                            startGoogleSignIn()
                        } else if (socialLoginType == 1) {
                            LoginManager.getInstance().logOut()
                            fbSigninBtn?.performClick()
                        }
                    }
                }
            })
        }
    }

    /**
     * Pushes MultipleAccountsFragment with the current email onto the back stack as
     * "landing_page", so Back returns to this screen. It begins a fresh transaction rather than
     * reusing the stored one.
     */
    private fun navigateToMultipleAccounts() {
        val props = HashMap<String, String?>()
        props["to"] = "multiplematches"
        AnalyticsHelper.logEvent(AnalyticsEvents.ForgotPasswordEvents.multipleMatches, props)
        val multipleAccountsFragment = MultipleAccountsFragment.newInstance(email)
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
        transaction!!.replace(R.id.container, multipleAccountsFragment)
        transaction!!.addToBackStack("landing_page")
        transaction!!.commit()
    }

    /**
     * Claims by socialEmail with an empty first name. loginSource carries the provider, so it is 1
     * or 2 on this path.
     */
    private fun sendClaimRequest() {
        val claimReqModel = ClaimReqModel()
        claimReqModel.loginSource = loginType
        claimReqModel.firstName = ""
        claimReqModel.username = socialEmail
        presenter!!.claimAccount(claimReqModel)
    }

    /**
     * A successful claim with exactly one user stores socialEmail as the username and logs in with
     * the current social credentials. Any other outcome logs out of Facebook, shows the server
     * error and hides the progress indicator.
     */
    override fun onClaimResponse(claimResponce: ClaimResponceModel?) {
        if (claimResponce?.success!! && claimResponce != null && claimResponce.userCount == 1) {
            PrefsManager.getInstance().put("is_username_present", true)
            PrefsManager.getInstance().put("username_login", socialEmail)
            email = socialEmail
            callLoginApi()

            val props = HashMap<String, String?>()
            props["status"] = "success"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.claimAccount, props)

        } else {
            LoginManager.getInstance().logOut()
            onLoginError(claimResponce?.error!!.message)
            setProgressState(false)

            val props = HashMap<String, String?>()
            props["status"] = "failure"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.claimAccount, props)
        }
    }

    /**
     * On success, the user id is stored and forgot-password opens with the verification id. On
     * failure, userCount is parsed as an integer: "2" leads to the multiple-accounts screen, while
     * "1" or an empty value shows the server error. A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    override fun onForgotPasswordResult(guestForgotPasswordResponse: GuestForgotPasswordResponse) {
        val error = guestForgotPasswordResponse.error
        if (error != null)
            ErrorReporter.AnalyticsLoggerHolder.getInstance().log(String.format("Api Error, Error : %1\$s, code: %2\$s",
                    error.message ?: "", error.statusCode
                    ?: ""), "Login")

        if (guestForgotPasswordResponse.success) {
            PrefsManager.getInstance().put("user_id", guestForgotPasswordResponse.userId)
            openForgotPassword(guestForgotPasswordResponse.verificationId)
        } else {
            if (!TextUtils.isEmpty(guestForgotPasswordResponse.userCount) && Integer.parseInt(guestForgotPasswordResponse.userCount) > 1) {
                navigateToMultipleAccounts()
            } else {
                AppUtils.showSnackBar(loginParentRl, guestForgotPasswordResponse.error.message)
            }
        }
    }

    /**
     * The analytics target follows loginType, and -1 leaves "to" unset. The social profile fields,
     * the trimmed email text and the raw password text are passed to SignupAdditionalFragment, and
     * the transaction is added to the back stack as "signup_page_fragment".
     */
    private fun navigateToSignup() {
        val props = HashMap<String, String?>()

        when (loginType) {
            0 -> props["to"] = "signup"
            1 -> props["to"] = "FacebookSignup"
            2 -> props["to"] = "GoogleSignup"
        }
        AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.signup, props)

        if (!TextUtils.isEmpty(PrefsManager.getInstance().getString("default_center_id", "")))
            defaultCenterId = PrefsManager.getInstance().getString("default_center_id", "")

        transaction = fragmentManager?.beginTransaction()
        val signupFragment = SignupAdditionalFragment.newInstance(defaultCenterId, "", "", loginType,
                socialUserId, socialAccessToken, firstName, lastName, signinEmailid?.text?.trim().toString(),
                signinAccountPassword?.text?.toString())
        transaction?.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
        if (signupFragment != null) {
            transaction?.replace(R.id.container, signupFragment, "signup_page_fragment")
        }
        transaction?.addToBackStack("signup_page_fragment")
        transaction?.commit()
    }

    /**
     * This navigation replaces the fragment without addToBackStack, so Back does not return to
     * this screen from CheckUserNameFragment.
     */
    private fun navigateToCheckUserName() {
        transaction = fragmentManager?.beginTransaction()

        transaction?.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
        val checkUserNameFragment: CheckUserNameFragment?
        checkUserNameFragment = CheckUserNameFragment.newInstance(loginFrom, email)

        if (checkUserNameFragment != null) {
            transaction?.replace(R.id.container, checkUserNameFragment, "landing_page")
        }

        transaction?.commit()

    }

    /**
     * An error object or an empty access token is treated as a failed login and reported with
     * errorDescription. Otherwise the session is persisted and analytics are set before the
     * guest-details and org-settings fetches start. Those two callbacks are independent of each
     * other and may finish in either order.
     */
    override fun onLoginSuccess(loginResponseModel: LoginResponseModel) {
        val error = loginResponseModel.error
        if (error != null)
            ErrorReporter.AnalyticsLoggerHolder.getInstance().log(String.format("Api Error, Error : %1\$s, code: %2\$s",
                    error.message ?: "", error.statusCode
                    ?: ""), "Login")
        if (loginResponseModel.error != null || TextUtils.isEmpty(loginResponseModel.accessToken)) {
            onLoginError(loginResponseModel.errorDescription)
            return
        }

        // Writes a fixed marker to FileLogger, tagged with the class name.
        FileLogger.peekInstance().writeLog(SocialLoginFragment::class.java.simpleName, "Inside getLoginResponseResult callback")
        trackLoginSource()
        setProgressState(false)
        // saveLoginPrefs must run before setAnalyticsUser, which reads the "is_loggedin"
        // preference written here.
        saveLoginPrefs(loginResponseModel)
        SessionHelper.onLoginSaved()

        AppSession.getInstance().setLoggedIn(false)
        AppSession.getInstance().setLoginResponse(loginResponseModel)
        AppSession.getInstance().setUserId(loginResponseModel.userId)
        setAnalyticsUser(loginResponseModel)

        // The guest from the response is stored in AppSession before it is read back to get the id
        // for fetchAppointments. onUserLoggedIn receives the user id from the login response, and
        // centers and services are fetched afterwards.
        EmailValidator.fetchGuestDetails(object : EmailValidator.GuestDetailsCallback {
            override fun onGuestDetailsCall(response: GuestDetailsResponse) {
                AppSession.getInstance().setGuest(response.guest)

                val guestEmployee: GuestEmployee = AppSession.getInstance().getmGuest()
                EmailValidator.fetchAppointments(guestEmployee.id, 1, 50)

                val showGuestDashboard = AppUtils.isAnyZgoFeatureEnabledByUserInBackend(response)
                if (showGuestDashboard) {
                    AppUtils.setCytevikGoConfiguredByUser(true)
                }
                presenter!!.onUserLoggedIn(loginResponseModel.userId)
                EmailValidator.fetchCenters()
                EmailValidator.fetchServices()
            }
        })
        // The registration service starts only if the fragment still has an activity when the
        // settings arrive, self-pay is enabled and Play services are available.
        EmailValidator.fetchOrgSettings(-1, object : EmailValidator.OrgSettingsCallback {
            override fun onOrgSettingsLoaded(orgSettingsResponse: OrganizationCatalogSettingsResponse?) {
                if (activity != null) {
                    if (orgSettingsResponse?.general?.enableSelfPay!! && checkPlayServices()) {
                        val intent = Intent(activity, RegistrationIntentService::class.java)
                        activity!!.startService(intent)
                    }
                }
            }
        })
    }

    /**
     * A successful link logs in with the newly linked social credentials. A failure logs out of
     * Facebook, shows the server message and hides the progress indicator.
     */
    override fun onSocialUpdateResult(socialUpdateResponse: SocialUpdateResponseModel?) {
        if (socialUpdateResponse!!.success) {
            callLoginApi()


            val props = HashMap<String, String?>()
            props["status"] = "success"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.socialUpdate, props)

        } else {
            LoginManager.getInstance().logOut()
            onLoginError(socialUpdateResponse.error.message)
            setProgressState(false)

            val props = HashMap<String, String?>()
            props["status"] = "failure"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.socialUpdate, props)

        }
    }

    /**
     * The time zone name is resolved from the numeric id, and a missing id stores "". The whole
     * response is also saved as JSON under "login_response", next to the individual fields.
     */
    private fun saveLoginPrefs(loginResponseModel: LoginResponseModel) {
        val timeZoneId = loginResponseModel.timeZoneId
        val timeZone: String = if (timeZoneId != null) {
            TimeZoneUtils.getTimeZoneFromTimeZoneId(Integer.valueOf(timeZoneId))
        } else {
            ""
        }
        PrefsManager.getInstance().put("login_time", AppUtils.getCurrentTimeMillis().toString() + "")
        PrefsManager.getInstance().put("login_response", Gson().toJson(loginResponseModel))
        PrefsManager.getInstance().put("access_token", loginResponseModel.accessToken)
        PrefsManager.getInstance().put("access_token_type", loginResponseModel.tokenType)
        PrefsManager.getInstance().put("user_id", loginResponseModel.userId)
        PrefsManager.getInstance().put("is_loggedin", true)
        PrefsManager.getInstance().put("time_zone", timeZone)
        PrefsManager.getInstance().put("network_call_retry", 1)
        PrefsManager.getInstance().put("login_type", loginType)
    }

    /**
     * Maps loginFrom to the analytics "From" value. A null or unrecognized loginFrom matches no
     * branch, and nothing is logged.
     */
    private fun trackLoginSource() {
        when {
            loginFrom.equals("center_bottom_Sheet_list", ignoreCase = true) -> {
            val props = HashMap<String, String?>()
            props["From"] = "centers"
            props["status"] = "success"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.login, props)
        }
            loginFrom.equals("from_menu", ignoreCase = true) -> {
            val props = HashMap<String, String?>()
            props["From"] = "menu"
            props["status"] = "success"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.login, props)
        }
            loginFrom.equals("from_timeslot_screen", ignoreCase = true) -> {
            val props = HashMap<String, String?>()
            props["From"] = "timeslot"
            props["status"] = "success"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.login, props)
        }
            loginFrom.equals("home", ignoreCase = true) -> {
            val props = HashMap<String, String?>()
            props["From"] = "home"
            props["status"] = "success"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.login, props)
        }
        }
    }

    /**
     * Sets NewRelic attributes and tags the application's tracker with the account and user names
     * from the login response.
     */
    private fun setAnalyticsUser(loginResponseModel: LoginResponseModel) {
        val props: MutableMap<String, String>? = HashMap()
        NewRelic.setAttribute("center_id", loginResponseModel.centerId)
        NewRelic.setAttribute("user_id", loginResponseModel.userId)
        NewRelic.setAttribute("user_name", loginResponseModel.userName)
        NewRelic.setAttribute("account_name", loginResponseModel.accountName)
        NewRelic.setAttribute("logged_in", PrefsManager.getInstance().getBoolean("is_loggedin", false))
        val application = CmaApplication.getInstance()
        val tracker = application.googleTracker
        tracker.set("account_name", loginResponseModel.accountName)
        tracker.set("user_name", loginResponseModel.userName)
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows the Play
     * services dialog. Any other error finishes the host activity. Both error cases return false.
     */
    private fun checkPlayServices(): Boolean {
        val GOOGLE_PLAY_SERVICES_RESOLUTION_REQUEST = 112
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(activity)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity as Activity?, resultCode, GOOGLE_PLAY_SERVICES_RESOLUTION_REQUEST).show()
            } else {
                Log.i("Gcm", "This device is not supported.")
                activity!!.finish()
            }
            return false
        }
        return true
    }

    /**
     * Autopay counts as absent when the response is null or the preferred account is null or
     * empty. For example, preferedPaymentAccount "" stores null. With no autopay,
     * "independent_login_call" false and queue disabled, home opens. In every other case the
     * activity finishes with RESULT_OK.
     */
    override fun onAutoPayResult(response: AutoPayGetResponse?) {
        AppSession.getInstance().setAutoPay(response)
        if (response != null && response.preferedPaymentAccount != null) {
            if (response.preferedPaymentAccount != null && TextUtils.isEmpty(response.preferedPaymentAccount)) {
                AppSession.getInstance().setAutoPay(null)
            }
        } else {
            AppSession.getInstance().setAutoPay(null)
        }
        if (AppSession.getInstance().autoPayResponse == null && !PrefsManager.getInstance().getBoolean("independent_login_call", false) && !FeatureFlags2.isQueueEnabled) {
            EventBus.getDefault().post(LoginSuccessEvent())
            openHome()
        } else {
            activity!!.setResult(Activity.RESULT_OK)
            activity!!.finish()
        }
    }

    /**
     * The host activity finishes after HomeActivity starts, so Back does not return to login.
     */
    private fun openHome() {
        startActivity(Intent(activity, HomeActivity::class.java))
        activity!!.finish()
    }

    override fun setProgressState(show: Boolean) {
        showLoading(show)
    }

    /**
     * Manual login always shows the incorrect-password text instead of the server's message. Every
     * other loginType, -1 included, logs out of Facebook and shows the text it was given.
     */
    override fun onLoginError(error: String?) {
        var errorMessage = error
        if (loginType == 0) {
            errorMessage = getString(R.string.login_incorrect_password)

            AppUtils.showSnackBar(loginParentRl, errorMessage)
            trackLoginFailure()
        } else {
            LoginManager.getInstance().logOut()
            AppUtils.showSnackBar(loginParentRl, errorMessage)
            trackLoginFailure()
        }
        if (errorMessage != null)
            ErrorReporter.AnalyticsLoggerHolder.getInstance().log(errorMessage, "Login")
    }

    /**
     * Mirrors trackLoginSource but records failure. An unrecognized or null loginFrom logs
     * nothing.
     */
    private fun trackLoginFailure() {
        when {
            loginFrom.equals("center_bottom_Sheet_list", ignoreCase = true) -> {
            val props = HashMap<String, String?>()
            props["From"] = "centers"
            props["status"] = "failure"
            logLoginFailureByType(props)
        }
            loginFrom.equals("from_menu", ignoreCase = true) -> {
            val props = HashMap<String, String?>()
            props["From"] = "menu"
            props["status"] = "failure"
            logLoginFailureByType(props)
        }
            loginFrom.equals("from_timeslot_screen", ignoreCase = true) -> {
            val props = HashMap<String, String?>()
            props["From"] = "timeslot"
            props["status"] = "failure"
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.login, props)
        }
            loginFrom.equals("home", ignoreCase = true) -> {
            val props = HashMap<String, String?>()
            props["From"] = "home"
            props["status"] = "failure"
            logLoginFailureByType(props)
        }
        }
    }

    /**
     * The event name follows the provider. loginType -1 logs nothing.
     */
    private fun logLoginFailureByType(props: HashMap<String, String?>) {
        if (loginType == 0) {
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.login, props)
        } else if (loginType == 1) {
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.facebookLogin, props)
        } else if (loginType == 2) {
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.googleLogin, props)
        }
    }

    override fun onClick(view: View) {
        val i = view.id
        when (i) {
            // Logging out first makes the hidden Facebook LoginButton start a new login, and its
            // result arrives through the callback registered in onCreateView.
            R.id.fb_custom_button -> {
                LoginManager.getInstance().logOut()
                fbSigninBtn?.performClick()
            }
            R.id.g_custom_button -> {
                googleSignInClient?.signOut()
                startGoogleSignIn()
            }
            R.id.login_btn -> {
                // trim with it <= ' ' strips spaces and control characters from both ends. The
                // check passes the current socialUserId, which may still hold a value from an
                // earlier social attempt or from the arguments.
                email = signinEmailid!!.text.toString().trim { it <= ' ' }
                loginType = 0
                presenter?.checkUserName(email, socialUserId, 0)
            }
            // Does nothing when the email field is blank. Otherwise loginType is set to -1 so that
            // flow is not treated as manual login.
            R.id.login_forgot_passwd_txt -> if (!TextUtils.isEmpty(signinEmailid!!.getText().toString().trim { it <= ' ' })) {
                signinAccountPassword!!.setText("")
                loginType = -1
                requestForgotPassword()
            }
            R.id.signupText -> onSignupClicked()
            else->
                signinEmailidLable.setError(String.format(getString(R.string.enter_your_email_id), LabelProvider.getLoginLabel()))
        }
    }

    /**
     * Relies on googleSignInClient having been built in onCreateView. The result returns to
     * onActivityResult under googleSignInRequestCode.
     */
    private fun startGoogleSignIn() {
        val signInIntent = googleSignInClient!!.getSignInIntent()
        startActivityForResult(signInIntent, googleSignInRequestCode)
    }

    /**
     * When social login is enabled and at least one provider is configured, this opens the social
     * signup landing with the transaction stored in onCreateView. Otherwise it clears all social
     * fields, sets manual mode and follows the skipOTP rule used elsewhere.
     */
    private fun onSignupClicked() {
        var isSocialLinkAvailable = AppSession.getInstance().orgCatalog?.organization?.enableSocialLogin?.let {
            AppSession.getInstance().orgCatalog?.organization?.enableSocialLogin
        } ?: run {
            false
        }

        val facebookAppID = getString(R.string.facebook_app_id)
        val fbLoginProtocolScheme = getString(R.string.fb_login_protocol_scheme)
        val googleClientSecret = getString(R.string.google_client_secret)
        val googleServerClientId = getString(R.string.google_server_client_id)

        val isValidFacebookCred = isValidCredential(facebookAppID, fbLoginProtocolScheme)
        val isValidGoogleCred = isValidCredential(googleClientSecret, googleServerClientId)

        if (isSocialLinkAvailable && (isValidFacebookCred || isValidGoogleCred)) {
            transaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
            val socialSignupFragment = SocialSignupLandingFragment.factory.newInstance(loginFrom)
            transaction!!.replace(R.id.container, socialSignupFragment!!, "landing_page")
            transaction!!.commit()
        } else {
            socialUserId = ""
            firstName = ""
            lastName = ""
            socialEmail = ""
            socialAccessToken = ""
            loginType = 0
            if (!AppSession.getInstance().jsonDateModel.skipOTP)
                navigateToCheckUserName()
            else
                navigateToSignup()
        }
    }

    /**
     * The email field is copied into email so that openForgotPassword passes the same value to
     * ForgotPasswordFragment.
     */
    private fun requestForgotPassword() {
        val request = GuestForgotPasswordRequest()
        email = signinEmailid.text.toString().trim { it <= ' ' }
        request.emailOrPhone = signinEmailid.text.toString().trim { it <= ' ' }
        presenter!!.requestPasswordReset(true, request)
    }

    /**
     * Uses the stored transaction and adds nothing to the back stack.
     */
    private fun openForgotPassword(verificationId: String) {
        val forgotPasswordFragment = ForgotPasswordFragment.newInstance(true, email, "from_login", verificationId)
        transaction!!.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
        transaction!!.replace(R.id.container, forgotPasswordFragment)
        transaction!!.commit()
    }

    /**
     * Links the social id and token to the username the server returned in the check, which
     * onCheckUserNameResult placed in email.
     */
    private fun sendUpdateSocialRequest() {
        val updateSocialReqModel = UpdateSocialReqModel()
        updateSocialReqModel.loginSource = loginType
        updateSocialReqModel.socialUSerID = socialUserId
        updateSocialReqModel.socialUserToken = socialAccessToken
        updateSocialReqModel.username = email
        presenter!!.updateSocial(updateSocialReqModel)
    }

    /**
     * Builds the OAuth-style request from AppConfig. In manual mode, field errors are shown and
     * the progress indicator is hidden unless both the email and password are present. For
     * example, email "a" with an empty password shows the password error and sends nothing. A
     * valid manual login saves the email and session password for prefillCredentials first. Social
     * mode sends an empty password together with the social credentials.
     */
    private fun callLoginApi() {
        ErrorReporter.AnalyticsLoggerHolder.getInstance().log(String.format("Calling Login Api LoginType: %s", loginType), "Login")
        AppUtils.hideKeyboard(activity)
        setProgressState(true)
        val loginRequest = LoginReqModel().apply { grantType = AppConfig.GRANT_TYPE
            clientId = AppConfig.CLIENT_ID
            appId = AppConfig.APP_ID
            appSecret = AppConfig.APP_SECRET
            loginProvider = loginType
        }

        if (loginType == 0) {
            val socialLoginCreds = SocialLoginCreds().apply {
                socialUserId = ""
                socialUserToken = ""
            }
            loginRequest.socialLoginCreds = socialLoginCreds
            password = signinAccountPassword!!.getText().toString()
            if (!TextUtils.isEmpty(email)) {
                loginRequest.username = email
            } else {
                signinEmailidLable?.error = String.format(getString(R.string.enter_your_email_id), LabelProvider.getLoginLabel())
            }
            if (!TextUtils.isEmpty(password)) {
                loginRequest.password = password
            } else {
                signinLayoutPasswordLable?.error = getString(R.string.enter_your_password)
            }
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                PrefsManager.getInstance().put("email_id", email)
                AppSession.getInstance().password = password
                presenter?.login(loginRequest)
            } else {
                setProgressState(false)
            }
        } else {
            loginRequest.username = email
            loginRequest.password = ""
            val socialLoginCreds = SocialLoginCreds().apply {
                socialUserId = this@SocialLoginFragment.socialUserId
                socialUserToken = socialAccessToken
            }
            loginRequest.socialLoginCreds = socialLoginCreds
            presenter?.login(loginRequest)
        }
    }

    /**
     * Requires onAttach to have run, since loadingListener is assigned only there.
     */
    override fun showLoading(show: Boolean) {
        loadingListener!!.showLoading(show)
    }

    override fun onProgressBarState(show: Boolean) {
        Log.d(logTag, "progressBarState override ")
    }

    /**
     * The IME Go action on the password field starts a manual username check with an empty social
     * id. It does not look at the password or the login button state. The event counts as handled
     * even when a blank email means nothing is sent.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val i = v.id
        if (i == R.id.signin_account_password) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                email = signinEmailid!!.text.toString().trim { it <= ' ' }
                loginType = 0
                if (!TextUtils.isEmpty(email)) {
                    presenter?.checkUserName(email, "", 0)
                }
                return true
            }
        }
        return false
    }

    /**
     * Relabels the first TextView child found inside the SignInButton. If it has none, the label
     * stays as it was.
     */
    private fun setGoogleButtonText(signInButton: SignInButton, buttonText: String) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (i in 0 until signInButton.childCount) {
            val v = signInButton.getChildAt(i)

            if (v is TextView) {
                v.text = buttonText
                return
            }
        }
    }

    /**
     * Registered only under the debug condition in onCreateView. Returning true consumes the long
     * press.
     */
    override fun onLongClick(v: View): Boolean {
        if (v.id == R.id.landing_topimage) {
            dialogHost!!.openConfigDialog()
        }
        return true
    }


    companion object {

        /**
         * These keys must match the ones read in onCreateView, including "is auto login signup"
         * with its spaces. socialUserId and socialAccessToken are used when signupAutoLogin
         * triggers a social login.
         */
        fun newInstance(signupAutoLogin: Boolean, loginFrom: String?, loginType: Int,
                        socialUserId: String?, socialAccessToken: String?): SocialLoginFragment {
            val args = Bundle()
            val fragment = SocialLoginFragment()
            args.putBoolean("is auto login signup", signupAutoLogin)
            args.putString("login_from", loginFrom)
            args.putInt("login_type", loginType)
            args.putString("social_access_token", socialAccessToken)
            args.putString("social_userid", socialUserId)
            fragment.arguments = args
            return fragment
        }
    }
}
