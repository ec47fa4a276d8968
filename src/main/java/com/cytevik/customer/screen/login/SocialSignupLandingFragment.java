/*
 * Runs the sign-up landing screen. It offers a plain email or mobile sign-up, Facebook and Google
 * sign-up, and a link to the sign-in screen. A social sign-up goes through these steps: the
 * provider's profile fills the shared fields (socialUserId, names, email, socialToken,
 * loginSource), then the presenter's checkUserName call answers in onCheckUserNameResult. That
 * method either shows a suspension message, offers to log in or link the existing account, claims
 * the account, or moves on to the additional sign-up fragment. A successful login ends in
 * onLoginSuccess, which saves session state and starts background fetches; onAutoPayResult then
 * finishes the host activity or opens home. The order of setup matters: onAttach must set the
 * loading listener and onCreateView must create the presenter, callback manager and Google client
 * before any click or activity result arrives.
 */
package com.cytevik.customer.screen.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.common.gcm.RegistrationIntentService;
import com.cytevik.customer.events.LoginSuccessEvent;
import com.cytevik.customer.models.General;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.models.login.CheckUserNameResponse;
import com.cytevik.customer.models.login.ClaimReqModel;
import com.cytevik.customer.models.login.ClaimResponceModel;
import com.cytevik.customer.models.login.ErrorModel;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.models.login.LoginReqModel;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.login.SocialLoginCreds;
import com.cytevik.customer.models.login.SocialUpdateResponseModel;
import com.cytevik.customer.models.login.UpdateSocialReqModel;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.orgcatalog.Organization;
import com.cytevik.customer.models.password.GuestForgotPasswordResponse;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.ApiCallHelper;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.TimeZoneUtils;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler for every button, as a LoadingListener2, and as the presenter's
 * LoginView, so every server answer comes back through the on...Result and onLogin... callbacks
 * below.
 */
public final class SocialSignupLandingFragment extends BaseFragment implements View.OnClickListener, LoadingListener2, LoginContract3.LoginView {
    /**
     * Create instances through factory.newInstance so the "login_from" argument exists;
     * onCreateView throws when the fragment has no arguments at all.
     */
    public static final Factory factory = new Factory();

    /**
     * Used as the tag for Log calls here and in the Facebook callback; getLogTag also returns it.
     */
    private final String logTag;
    /**
     * Request code for the Google sign-in activity. onActivityResult treats only this code as
     * Google and hands every other code to the Facebook callback manager.
     */
    private final int requestCode;

    @BindView(R.id.buttonSignup)
    public Button buttonSignup;
    @BindView(R.id.signinText)
    public TextView signinText;

    /**
     * The host activity, cast in onAttach; showProgress forwards to it, so progress calls before
     * onAttach would throw.
     */
    private LoadingListener2 listener;
    /**
     * Each navigate method overwrites this with a new transaction before using it, so it only
     * holds the most recent one.
     */
    private FragmentTransaction transaction;
    /**
     * Passed to SignupAdditionalFragment. It is assigned only when the "default_center_id"
     * preference is non-empty, so otherwise it keeps its earlier value or stays null.
     */
    private String defaultCenterId;
    /**
     * Created in onCreateView; it receives every non-Google activity result, and through the
     * registered FacebookCallback it delivers Facebook login results.
     */
    private CallbackManager callbackManager;
    /**
     * Built in onCreateView with this fragment as its view; every server request in this class
     * goes through it.
     */
    private LoginContract3.LoginPresenter presenter;
    /**
     * Null when onCreateView runs without an activity. startGoogleSignIn then throws, while the
     * sign-out in onClick is skipped.
     */
    private GoogleSignInClient googleSignInClient;

    /**
     * The social profile fields, filled by handleFacebookProfile or handleGoogleAccount and read
     * later when building the check, claim, update and login requests. They start as "", but the
     * Google path can set them to null.
     */
    private String socialUserId;
    private String firstName;
    private String lastName;
    private String email;
    private String socialToken;
    /**
     * The account user name used by the update and login requests. It is set from the check
     * result, or from email after a claim, and stays null until then.
     */
    private String username;

    /**
     * Which path the user chose: 0 for the email/mobile button, 1 for Facebook, 2 for Google, -1
     * before any choice. It is sent as the login provider, stored as "login_type", and picks the
     * branches in onCheckUserNameResult and onLoginError.
     */
    private int loginSource;
    /**
     * Only ever cleared, in clearFindViewByIdCache; a null map is skipped there.
     */
    private HashMap cache;

    @BindView(R.id.landing_lyt_full)
    public RelativeLayout loginParentRl;
    @BindView(R.id.socialLayout)
    public RelativeLayout socialLayout;
    @BindView(R.id.frameFBLayout)
    public FrameLayout frameFBLayout;
    @BindView(R.id.frameGoogleLayout)
    public FrameLayout frameGoogleLayout;
    @BindView(R.id.fb_custom_button)
    public Button fbCustomButton;
    @BindView(R.id.g_custom_button)
    public Button gCustomButton;
    /**
     * Pressing fbCustomButton calls performClick on this SDK button, so this button runs the
     * actual Facebook login and its registered callback receives the outcome.
     */
    @BindView(R.id.fb_signup_button)
    public LoginButton fbSignupBtn;
    @BindView(R.id.g_sign_up_button)
    public SignInButton googleSignupBtn;

    /**
     * Read from the "login_from" argument. It is passed on to the sign-in and check-username
     * fragments and decides which analytics source trackLoginSource reports.
     */
    private String loginFrom;


    /**
     * Sets the defaults the flows rely on: empty social fields and loginSource -1 until the user
     * picks a path.
     */
    public SocialSignupLandingFragment() {
        logTag = "SocialSignupLandFrag";
        requestCode = 100;
        socialUserId = "";
        firstName = "";
        lastName = "";
        email = "";
        socialToken = "";
        loginSource = -1;
    }

    @Override
    public void onAttach(Context context) {
        // Throws at once if the framework passes a null context, before any state changes.
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // A ClassCastException here means the host activity does not implement LoadingListener2.
        listener = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflate without attaching; the framework attaches the returned view. ButterKnife then
        // fills every @BindView field from this view.
        View rootView = inflater.inflate(R.layout.fragment_social_signup_landing, container, false);
        ButterKnife.bind((Object) this, (View) rootView);
        // Compares the appId string resource to the listed package id, ignoring case; only a
        // matching build gets the gradient background on the root layout.
        if (StringsKt.equals(getResources().getString(R.string.appId), "com.cytevik.massageheights", true)) {
            RelativeLayout relativeLayout = loginParentRl;
            if (relativeLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loginParentRl");
            }
            relativeLayout.setBackground(AppUtils.createHorizontalGradient());
        }
        // The fragment needs arguments; without them throwNpe stops view creation.
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }

        // Bundle.getString returns the "" default both when the key is missing and when it is
        // stored as null.
        loginFrom = arguments.getString("login_from", "");
        SignInButton signInButton = googleSignupBtn;
        if (signInButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignupBtn");
        }
        String string = getString(R.string.google_signup);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.google_signup)");
        // Replaces the Google button's built-in label; see setGoogleButtonText for how the label
        // view is found.
        setGoogleButtonText(signInButton, string);
        LoginButton loginButton = fbSignupBtn;
        if (loginButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fbSignupBtn");
        }
        // Asks Facebook for profile, email and hometown read permissions. The user can refuse
        // email, so the profile handler treats email as optional.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_hometown"));
        // Must exist before registerCallback at the end of this method and before any
        // onActivityResult call.
        callbackManager = CallbackManager.Factory.create();
        presenter = new LoginPresenterImpl2((LoginContract3.LoginView) this);
        // The options ask Google for an ID token issued for the server client id, plus the email.
        // handleGoogleAccount later stores that ID token as socialToken.
        GoogleSignInOptions gso = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestIdToken(getString(R.string.google_server_client_id)).requestEmail().build();
        FragmentActivity activity = getActivity();
        googleSignInClient = activity != null ? GoogleSignIn.getClient((Activity) activity, gso) : null;
        String emailMobileFormat = getString(R.string.email_mobile);
        Intrinsics.checkExpressionValueIsNotNull(emailMobileFormat, "getString(R.string.email_mobile)");
        // Formats the email_mobile template with the login label and compares the result with the
        // email and mobile strings to pick the button text and icon. If the result equals
        // R.string.email, the button reads signup_email with the email icon; if it equals
        // R.string.mobile, it reads signup_mobile; any other text gets the combined label and
        // icon.
        String title = String.format(emailMobileFormat, Arrays.copyOf(new Object[]{LabelProvider.getLoginLabel()}, 1));
        Intrinsics.checkExpressionValueIsNotNull(title, "java.lang.String.format(format, *args)");
        Button button;
        if (title.equals(getString(R.string.email))) {
            button = buttonSignup;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSignup");
            }
            button.setText(getString(R.string.signup_email));
            button = buttonSignup;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSignup");
            }
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_s, 0, 0, 0);
        } else if (title.equals(getString(R.string.mobile))) {
            button = buttonSignup;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSignup");
            }

            button.setText(getString(R.string.signup_mobile));
            button = buttonSignup;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSignup");
            }

            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smartphone_s, 0, 0, 0);
        } else {
            button = buttonSignup;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSignup");
            }

            button.setText(getString(R.string.signup_email_mobile));
            button = buttonSignup;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSignup");
            }

            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_smartphone_s, 0, 0, 0);
        }

        button = buttonSignup;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonSignup");
        }
        // All five clickable views share onClick, which branches on the view id.
        button.setOnClickListener((View.OnClickListener) this);
        button = fbCustomButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fbCustomButton");
        }
        button.setOnClickListener((View.OnClickListener) this);
        button = gCustomButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gCustomButton");
        }
        button.setOnClickListener((View.OnClickListener) this);
        TextView textView = signinText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("signinText");
        }
        textView.setOnClickListener((View.OnClickListener) this);
        signInButton = googleSignupBtn;
        if (signInButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignupBtn");
        }
        signInButton.setOnClickListener((View.OnClickListener) this);
        // Runs after binding because it changes the visibility of the bound social layouts.
        updateSocialLayoutVisibility();
        loginButton = fbSignupBtn;
        if (loginButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fbSignupBtn");
        }

        // Facebook results reach this callback only because onActivityResult forwards them to
        // callbackManager.
        loginButton.registerCallback(callbackManager, (FacebookCallback) (new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Intrinsics.checkParameterIsNotNull(loginResult, "loginResult");
                final AccessToken accessToken = loginResult.getAccessToken();
                // Only a non-null, unexpired token goes on to the profile request; any other
                // success result is dropped without a message.
                if (accessToken != null && !accessToken.isExpired()) {
                    // Requests the signed-in user's own profile. The request runs asynchronously,
                    // so onCompleted fires later and hands the JSON and token string to
                    // handleFacebookProfile.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public final void onCompleted(JSONObject object, GraphResponse graphResponse) {
                            Log.v("Main", graphResponse.toString());
                            SocialSignupLandingFragment fragment = SocialSignupLandingFragment.this;
                            Intrinsics.checkExpressionValueIsNotNull(object, "`object`");
                            AccessToken token = accessToken;
                            Intrinsics.checkExpressionValueIsNotNull(token, "accessToken");
                            // Goes through the static bridge because the profile handler is
                            // private to the outer class.
                            SocialSignupLandingFragment.forwardFacebookProfile(fragment, object, token.getToken());
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Limits the Graph response to these fields; email is missing when the user
                    // did not grant that permission.
                    parameters.putString("fields", "id,name,first_name,last_name,email");
                    Intrinsics.checkExpressionValueIsNotNull(request, "request");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

            }

            @Override
            public void onCancel() {
                // On cancel, as on error, the Facebook session is logged out so no half-finished
                // login remains.
                Log.e(SocialSignupLandingFragment.this.logTag, "FB onCancel ");
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException exception) {
                Intrinsics.checkParameterIsNotNull(exception, "exception");
                Log.e(SocialSignupLandingFragment.this.logTag, "FB OnError " + exception.getMessage());
                LoginManager.getInstance().logOut();
            }
        }));
        return rootView;
    }

    /**
     * Shows the social block only when the organisation catalog has enableSocialLogin set to true.
     * Each provider's frame is then shown only if both of its resource strings pass
     * isValidCredential. With both providers valid, all three views are visible; with only
     * Facebook valid, the Google frame is gone; with only Google valid, the Facebook frame is
     * gone; with neither, the whole block is gone.
     */
    private final void updateSocialLayoutVisibility() {
        AppSession appSession = AppSession.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(appSession, "AppGlobals.getInstance()");

        OrganisationCatalogResModel organisationCatalogResModel = appSession.getOrganisationCatalog();
        String fbAppID = getString(R.string.facebook_app_id);
        Intrinsics.checkExpressionValueIsNotNull(fbAppID, "getString(R.string.facebook_app_id)");
        String fbSecret = getString(R.string.fb_login_protocol_scheme);
        Intrinsics.checkExpressionValueIsNotNull(fbSecret, "getString(R.string.fb_login_protocol_scheme)");
        String googleSecret = getString(R.string.google_client_secret);
        Intrinsics.checkExpressionValueIsNotNull(googleSecret, "getString(R.string.google_client_secret)");
        String googleAppId = getString(R.string.google_server_client_id);
        Intrinsics.checkExpressionValueIsNotNull(googleAppId, "getString(R.string.google_server_client_id)");
        Organization organization;
        Boolean enableSocialLogin;
        // A missing catalog or organization leaves the flag null, which hides the block below.
        if (organisationCatalogResModel != null && (organization = organisationCatalogResModel.getOrganization()) != null) {
            enableSocialLogin = organization.getEnableSocialLogin();
        } else {
            enableSocialLogin = null;
        }
        // A null or false flag hides the whole social block and returns before any credential
        // check.
        if (enableSocialLogin == null
                || !organisationCatalogResModel.getOrganization().getEnableSocialLogin()) {
            RelativeLayout relativeLayout = socialLayout;
            if (relativeLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("socialLayout");
            }

            relativeLayout.setVisibility(View.GONE);
            return;
        }
        // Facebook is checked with its app id and login protocol scheme, Google with its client
        // secret and server client id.
        boolean fbAvailable = this.isValidCredential(fbAppID, fbSecret);
        boolean googleAvailable = this.isValidCredential(googleSecret, googleAppId);
        View backFb;
        View backGoogle;
        if (fbAvailable && googleAvailable) {
            backFb = socialLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("socialLayout");
            }

            backFb.setVisibility(View.VISIBLE);
            backFb = frameFBLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("frameFBLayout");
            }

            backFb.setVisibility(View.VISIBLE);
            backFb = frameGoogleLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("frameGoogleLayout");
            }

            backFb.setVisibility(View.VISIBLE);
        } else if (fbAvailable && !googleAvailable) {
            backFb = socialLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("socialLayout");
            }

            backFb.setVisibility(View.VISIBLE);
            backFb = frameFBLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("frameFBLayout");
            }

            backFb.setVisibility(View.VISIBLE);
            backFb = frameGoogleLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("frameGoogleLayout");
            }

            backFb.setVisibility(View.GONE);
        } else if (!fbAvailable && googleAvailable) {
            backFb = socialLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("socialLayout");
            }

            backFb.setVisibility(View.VISIBLE);
            backFb = frameFBLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("frameFBLayout");
            }

            backFb.setVisibility(View.GONE);
            backGoogle = frameGoogleLayout;
            if (backGoogle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("frameGoogleLayout");
            }

            backGoogle.setVisibility(View.VISIBLE);
        } else {
            backFb = socialLayout;
            if (backFb == null) {
                Intrinsics.throwUninitializedPropertyAccessException("socialLayout");
            }

            backFb.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true only when both strings are longer than four characters. For example, a
     * four-character first string gives false without the second one being checked; a null first
     * string throws through throwNpe.
     */
    private final boolean isValidCredential(String first, String second) {
        if (first == null) {
            Intrinsics.throwNpe();
        }
        if (first.length() > 4) {
            if (second == null) {
                Intrinsics.throwNpe();
            }
            if (second.length() > 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads id, first_name and last_name with getString, which throws JSONException when any of
     * them is missing; the catch then logs out of Facebook and stops. Email is read only when
     * present. With an email, the presenter checks the user name; without one, the user is told an
     * email is required.
     */
    private final void handleFacebookProfile(JSONObject object, String socialToken) {
        if (object != null) {
            try {
                socialUserId = object.getString("id");
                firstName = object.getString("first_name");
                lastName = object.getString("last_name");
                if (object.has("email")) {
                    email = object.getString("email");
                }

                this.socialToken = socialToken;
                // Set before checkUserName so that onCheckUserNameResult takes the Facebook
                // branches.
                loginSource = 1;
                if (!TextUtils.isEmpty(email)) {
                    LoginContract3.LoginPresenter loginPresenter = presenter;
                    if (loginPresenter != null) {
                        loginPresenter.checkUserName(email, socialUserId, loginSource);
                    }
                } else {
                    showEmailRequiredAlert();
                }
            } catch (JSONException exception) {
                LoginManager.getInstance().logOut();
                exception.printStackTrace();
            }
        }

    }

    /**
     * Static entry point used by the anonymous Graph callback to reach the private handler.
     */
    public static final void forwardFacebookProfile(SocialSignupLandingFragment fragment, JSONObject object, String socialToken) {
        fragment.handleFacebookProfile(object, socialToken);
    }

    /**
     * A null account, which is what a failed sign-in passes, leaves every field unchanged and
     * sends no request. For a real account, it logs each profile value with null replaced by "",
     * then stores the raw values, which may be null.
     */
    private final void handleGoogleAccount(GoogleSignInAccount account) {
        if (account != null) {
            String value = account.getEmail();
            String empty = "";
            if (value == null) {
                value = "";
            }
            Log.e("Email..", value);
            value = account.getId();
            if (value == null) {
                value = empty;
            }
            Log.e("ID..", value);
            value = account.getDisplayName();
            if (value == null) {
                value = empty;
            }
            Log.e("Display Name..", value);
            value = account.getFamilyName();
            if (value == null) {
                value = empty;
            }
            Log.e("Family Name..", value);
            value = account.getGivenName();
            if (value == null) {
                value = empty;
            }

            Log.e("Given Name..", value);
            Log.e("Photo URL..", String.valueOf(account.getPhotoUrl()));
            // These assignments use the raw getters, so any of these fields can become null here
            // even though they started as "".
            socialUserId = account.getId();
            firstName = account.getGivenName();
            lastName = account.getFamilyName();
            email = account.getEmail();
            loginSource = 2;
            // socialToken is taken from account.getIdToken(); its meaning depends on what gso requested.
            socialToken = account.getIdToken();
            // Same gate as the Facebook path: no email means no user-name check, only the alert.
            if (!TextUtils.isEmpty(email)) {
                LoginContract3.LoginPresenter loginPresenter = presenter;
                if (loginPresenter != null) {
                    loginPresenter.checkUserName(email, socialUserId, loginSource);
                }
            } else {
                showEmailRequiredAlert();
            }
        }
    }

    /**
     * Logs out of Facebook on both the Facebook and the Google path, then shows the email-required
     * alert. Its click handler does nothing, so the user stays on this screen.
     */
    private final void showEmailRequiredAlert() {
        LoginManager.getInstance().logOut();
        DialogUtils.showAlert(getActivity(), getString(R.string.social_email_alert), getString(R.string.ok_lable), false,
                (DialogUtils.DialogClickListener) isPositive -> {
                });
    }

    /**
     * Logs a SIGNUP analytics event whose "to" value depends on loginSource (signup,
     * FacebookSignup or GoogleSignup); any other source logs the event with empty params. It then
     * opens SignupAdditionalFragment with the collected social data.
     */
    private final void navigateToSignup(int loginSource, String socialUserId, String socialToken, String firstName, String lastName) {
        HashMap params = new HashMap();
        if (loginSource == 0) {
            params.put("to", "signup");
        } else if (loginSource == 1) {
            params.put("to", "FacebookSignup");
        } else if (loginSource == 2) {
            params.put("to", "GoogleSignup");
        }

        AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.SIGNUP, params);
        // The preference is read twice, and defaultCenterId is assigned only when the value is
        // non-empty.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getString("default_center_id", ""))) {
            defaultCenterId = PrefsManager.getInstance().getString("default_center_id", "");
        }

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            Intrinsics.throwNpe();
        }

        transaction = fragmentManager.beginTransaction();
        // Positional arguments: the default center, two empty strings, the source, the social id
        // and token, both names, and two more empty strings.
        SignupAdditionalFragment fragment = SignupAdditionalFragment.Companion.newInstance(defaultCenterId, "", "", loginSource, socialUserId, socialToken, firstName, lastName, "", "");
        FragmentTransaction fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        // The same four slide animations are used for entering, exiting and both back-stack
        // directions in every transaction here.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        if (fragment == null) {
            Intrinsics.throwNpe();
        }

        fragmentTransaction.replace(R.id.container, (Fragment) fragment, "signup_page_fragment");
        fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        // Unlike navigateToLogin and navigateToCheckUserName, this transaction goes on the back
        // stack, so Back returns to this landing screen.
        fragmentTransaction.addToBackStack("signup_page_fragment");
        fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        fragmentTransaction.commit();
    }

    /**
     * Routes the result by request code: the code set for Google goes to handleSignInResult, and
     * every other code goes to the Facebook callback manager, which throws if onCreateView has not
     * run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // A cancelled or failed sign-in still produces a Task; its failure shows up as an
            // ApiException when the result is read.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            Intrinsics.checkExpressionValueIsNotNull(task, "task");
            this.handleSignInResult(task);
        } else {
            CallbackManager manager = callbackManager;
            if (manager == null) {
                Intrinsics.throwNpe();
            }

            manager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * On an ApiException the status code is logged and null is passed on, which
     * handleGoogleAccount ignores, so a failed Google sign-in leaves the screen unchanged.
     */
    private final void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            this.handleGoogleAccount((GoogleSignInAccount) completedTask.getResult(ApiException.class));
        } catch (ApiException exception) {
            Log.e("signInResult", "signInResult:failed code=" + exception.getStatusCode());
            this.handleGoogleAccount((GoogleSignInAccount) null);
        }

    }

    /**
     * SignInButton draws its label in a child TextView. The loop sets the text on the first
     * TextView child and stops; if there is none, the button keeps its own label.
     */
    private final void setGoogleButtonText(SignInButton loginButton, String buttonText) {
        int googleChildCount = loginButton.getChildCount();

        for (int i = 0; i < googleChildCount; ++i) {
            View child = loginButton.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText((CharSequence) buttonText);
                return;
            }
        }

    }

    /**
     * The sign-up button sets loginSource to 0 and, depending on skipOTP, either opens the
     * user-name check or goes straight to sign-up with empty social data. The Facebook and Google
     * buttons clear any earlier session before starting their provider's login. The sign-in text
     * opens the login screen.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        switch (view.getId()) {
            case R.id.buttonSignup:
                loginSource = 0;
                AppSession appSession = AppSession.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(appSession, "AppGlobals.getInstance()");
                JsonDataModel jsonData = appSession.getJsonDateModel();
                Intrinsics.checkExpressionValueIsNotNull(jsonData, "AppGlobals.getInstance().jsonDateModel");
                // When skipOTP is false the flow goes through CheckUserNameFragment; when it is
                // true, the user-name check is skipped and sign-up opens directly.
                if (!jsonData.getSkipOTP()) {
                    navigateToCheckUserName();
                } else {
                    navigateToSignup(loginSource, "", "", "", "");
                }
                break;
            case R.id.fb_custom_button:
                // Logging out first keeps an old Facebook token from being reused; performClick
                // then starts the SDK login.
                LoginManager.getInstance().logOut();
                LoginButton fbButton = fbSignupBtn;
                if (fbButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fbSignupBtn");
                }

                fbButton.performClick();
                break;
            case R.id.g_custom_button:
                GoogleSignInClient client = googleSignInClient;
                if (client != null) {
                    // signOut returns a Task that is not waited for before the sign-in intent
                    // starts.
                    client.signOut();
                }

                startGoogleSignIn();
                break;
            case R.id.signinText:
                navigateToLogin();
        }

    }

    /**
     * Launches Google's sign-in activity. The result comes back in onActivityResult under the
     * requestCode field; a null client throws here.
     */
    private final void startGoogleSignIn() {
        GoogleSignInClient client = googleSignInClient;
        if (client == null) {
            Intrinsics.throwNpe();
        }

        Intent signInIntent = client.getSignInIntent();
        Intrinsics.checkExpressionValueIsNotNull(signInIntent, "mGoogleSignInClient!!.signInIntent");
        startActivityForResult(signInIntent, requestCode);
    }

    /**
     * Replaces this screen with SocialLoginFragment under the tag "landing_page", without adding
     * to the back stack, so Back does not come back here.
     */
    private final void navigateToLogin() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            Intrinsics.throwNpe();
        }

        transaction = fragmentManager.beginTransaction();
        FragmentTransaction fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        SocialLoginFragment fragment = SocialLoginFragment.Companion.newInstance(false, loginFrom, -1, "", "");
        fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        if (fragment == null) {
            Intrinsics.throwNpe();
        }

        fragmentTransaction.replace(R.id.container, (Fragment) fragment, "landing_page");
        fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        fragmentTransaction.commit();
    }

    /**
     * Opens CheckUserNameFragment with the same animations and tag as the login screen, also
     * without the back stack.
     */
    private final void navigateToCheckUserName() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            Intrinsics.throwNpe();
        }

        transaction = fragmentManager.beginTransaction();
        FragmentTransaction fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        CheckUserNameFragment fragment = CheckUserNameFragment.Companion.newInstance(loginFrom, "");
        fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        if (fragment == null) {
            Intrinsics.throwNpe();
        }

        String tag = "landing_page";
        fragmentTransaction.replace(R.id.container, (Fragment) fragment, tag);
        fragmentTransaction = transaction;
        if (fragmentTransaction == null) {
            Intrinsics.throwNpe();
        }

        fragmentTransaction.commit();
    }

    /**
     * userPresent needs both success and exactly one match. A suspended account is handled first,
     * whatever the match count. Other cases, such as two matches or an unsuccessful response,
     * match no branch and leave the progress state as it was. Worked example: success true, one
     * match, an empty actual user name and loginSource 2 take the third branch; if the server's
     * Google id is non-empty it replaces socialUserId, and then a claim is sent.
     */
    @Override
    public void onCheckUserNameResult(CheckUserNameResponse response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        boolean userPresent = response.getSuccess() && response.getNumOfMatches() == 1;

        if (response.isAccountSuspended()) {
            this.setProgressState(false);
            RelativeLayout parentLayout = loginParentRl;
            if (loginParentRl == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loginParentRl");
            }

            AppUtils.showSnackBar((View) parentLayout, getString(R.string.account_suspend_message));
        } else if (userPresent && !TextUtils.isEmpty(response.getActualUserName())) {
            PrefsManager prefs = PrefsManager.getInstance();

            prefs.putBoolean("is_username_present", true);
            prefs = PrefsManager.getInstance();
            prefs.putString("username_login", response.getActualUserName());
            this.username = response.getActualUserName();
            String alreadyRegisteredText;

            // For Facebook, a stored server-side Facebook id means the account is already linked,
            // so the dialog offers to log in. Without one, the dialog offers to link this Facebook
            // identity through the update request. Both use the same message text.
            if (this.loginSource == 1) {
                if (!TextUtils.isEmpty(response.getSocialFaceBookUserId())) {
                    // The server's stored id replaces the provider id so the later login sends the
                    // id the account is linked with.
                    this.socialUserId = response.getSocialFaceBookUserId();
                    alreadyRegisteredText = getString(R.string.already_fb_register_message);
                    Intrinsics.checkExpressionValueIsNotNull(alreadyRegisteredText, "getString(R.string.already_fb_register_message)");
                    this.showExistingAccountDialog(true, alreadyRegisteredText);
                } else {
                    alreadyRegisteredText = getString(R.string.already_fb_register_message);
                    Intrinsics.checkExpressionValueIsNotNull(alreadyRegisteredText, "getString(R.string.already_fb_register_message)");
                    this.showExistingAccountDialog(false, alreadyRegisteredText);
                }
            } else if (this.loginSource == 2) {
                if (!TextUtils.isEmpty(response.getSocialGoogleUserId())) {
                    this.socialUserId = response.getSocialGoogleUserId();
                    alreadyRegisteredText = getString(R.string.already_google_register_message);
                    Intrinsics.checkExpressionValueIsNotNull(alreadyRegisteredText, "getString(R.string.alrea…_google_register_message)");
                    this.showExistingAccountDialog(true, alreadyRegisteredText);
                } else {
                    alreadyRegisteredText = getString(R.string.already_google_register_message);
                    Intrinsics.checkExpressionValueIsNotNull(alreadyRegisteredText, "getString(R.string.alrea…_google_register_message)");
                    this.showExistingAccountDialog(false, alreadyRegisteredText);
                }
            }
        } else if (userPresent && TextUtils.isEmpty(response.getActualUserName()) && this.loginSource > 0) {
            if (this.loginSource == 1 && !TextUtils.isEmpty(response.getSocialFaceBookUserId())) {
                this.socialUserId = response.getSocialFaceBookUserId();
            } else if (this.loginSource == 2 && !TextUtils.isEmpty(response.getSocialGoogleUserId())) {
                this.socialUserId = response.getSocialGoogleUserId();
            }
            this.sendClaimRequest();
        } else if (response.getSuccess() && response.getNumOfMatches() == 0) {
            this.setProgressState(false);
            HashMap params = new HashMap();
            params.put("status", "success");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.USERNAME_CHECK, params);
            PrefsManager prefs = PrefsManager.getInstance();

            prefs.putString("email_id", this.email);
            this.navigateToSignup(this.loginSource, this.socialUserId, this.socialToken, this.firstName, this.lastName);

        }

    }

    /**
     * Hides the progress and records the message as a "Sign Up" error, then asks Yes or No. Yes
     * either logs in directly (proceedWithLogin) or links the social identity first through the
     * update request; No does nothing.
     */
    private final void showExistingAccountDialog(final boolean proceedWithLogin, String message) {
        this.setProgressState(false);
        ErrorReporter.Companion.getInstance().logError(message, "Sign Up");
        DialogUtils.showConfirmDialog(getActivity(), message, getString(R.string.yes), getString(R.string.no), (DialogUtils.DialogClickListener) (new DialogUtils.DialogClickListener() {
            @Override
            public final void onClickDialog(boolean isPositive) {
                if (isPositive) {
                    if (proceedWithLogin) {
                        SocialSignupLandingFragment.proceedToLogin(SocialSignupLandingFragment.this);
                    } else {
                        SocialSignupLandingFragment.callSocialUpdate(SocialSignupLandingFragment.this);
                    }
                }

            }
        }));
    }

    /**
     * Claims the account with the email as the user name and an empty first name; the presenter
     * answers in onClaimResponse. A null presenter throws here.
     */
    private final void sendClaimRequest() {
        ClaimReqModel claimReqModel = new ClaimReqModel();
        claimReqModel.setLoginSource(loginSource);
        claimReqModel.setFirstName("");
        claimReqModel.setUsername(email);
        LoginContract3.LoginPresenter loginPresenter = presenter;
        if (loginPresenter == null) {
            Intrinsics.throwNpe();
        }

        loginPresenter.claimAccount(claimReqModel);
    }

    /**
     * Links the current social id and token to the account named by username, which
     * onCheckUserNameResult set; the answer arrives in onSocialUpdateResult.
     */
    private final void sendUpdateSocialRequest() {
        UpdateSocialReqModel reqModel = new UpdateSocialReqModel();
        reqModel.setLoginSource(loginSource);
        reqModel.setSocialUSerID(socialUserId);
        reqModel.setSocialUserToken(socialToken);
        reqModel.setUsername(username);
        LoginContract3.LoginPresenter loginPresenter = presenter;
        if (loginPresenter == null) {
            Intrinsics.throwNpe();
        }
        loginPresenter.updateSocialAccount(reqModel);
    }

    /**
     * A null response or a null success flag throws. Success with exactly one user saves the
     * user-name preferences and logs in; anything else logs out of Facebook, reports the server
     * error through onLoginError and hides progress. Each outcome is logged to analytics.
     */
    @Override
    public void onClaimResponse(ClaimResponceModel responce) {
        Boolean success = responce != null ? responce.getSuccess() : null;
        if (success == null) {
            Intrinsics.throwNpe();
        }
        if (success && responce != null && responce.getUserCount() == 1) {
            PrefsManager prefs = PrefsManager.getInstance();

            prefs.putBoolean("is_username_present", true);
            prefs = PrefsManager.getInstance();
            prefs.putString("username_login", responce.getUserId());
            // Must be set before callLoginApi, which reads username into the login request.
            username = email;
            this.callLoginApi();
            HashMap params = new HashMap();
            params.put("status", "success");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.CLAIM, params);
        } else {
            LoginManager.getInstance().logOut();
            // When the failed response carries no error object, the check on the next line throws
            // instead of reporting a message.
            ErrorModel error = responce != null ? responce.getError() : null;
            Intrinsics.checkExpressionValueIsNotNull(error, "responce?.error");
            onLoginError(error.getMessage());
            this.setProgressState(false);
            HashMap params = new HashMap();
            params.put("status", "failure");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.CLAIM, params);
        }

    }

    /**
     * Required by the view contract; this screen has no forgot-password flow, so it only logs.
     */
    @Override
    public void onForgotPasswordResult(GuestForgotPasswordResponse response) {
        Log.e(this.logTag, "getForgotPasswordV1Result nothing do");
    }

    /**
     * Acts only when the response has no error; a response with an error is ignored here. Login
     * prefs are saved before setAnalyticsUser so that its "logged_in" attribute already reads
     * true. Leaving the screen waits for a chain: guest details, then auto-pay details, then
     * onAutoPayResult.
     */
    @Override
    public void onLoginSuccess(final LoginResponseModel loginResponseModel) {
        Intrinsics.checkParameterIsNotNull(loginResponseModel, "loginResponseModel");
        if (loginResponseModel.getError() == null) {
            this.trackLoginSource();
            this.setProgressState(false);
            this.saveLoginPrefs(loginResponseModel);
            DateUtils2.reset();
            AppSession appSession = AppSession.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(appSession, "AppGlobals.getInstance()");
            appSession.setGuestMode(false);
            AppSession.getInstance().setLoginResponse(loginResponseModel);
            appSession = AppSession.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(appSession, "AppGlobals.getInstance()");
            appSession.setUserId(loginResponseModel.getUserId());
            this.setAnalyticsUser(loginResponseModel);
            // Once guest details arrive, the guest is stored and its appointments fetched. Only
            // then is auto-pay requested, whose result in onAutoPayResult closes this screen,
            // followed by the other post-login data fetches.
            ApiCallHelper.fetchGuestDetails((ApiCallHelper.GuestDetailsCallback) (new ApiCallHelper.GuestDetailsCallback() {
                @Override
                public final void onGuestDetailsCall(GuestDetailsResponse response) {
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    AppSession.getInstance().setGuest(response.getGuest());
                    GuestEmployee guest = AppSession.getInstance().getGuest();
                    Intrinsics.checkExpressionValueIsNotNull(guest, "AppGlobals.getInstance().getmGuest()");
                    ApiCallHelper.fetchGuestAppointments(guest.getId(), 1, 50);

                    Boolean featureEnabled = AppUtils.hasAnyGuestFeatureEnabled(response);
                    Intrinsics.checkExpressionValueIsNotNull(featureEnabled, "CommonUtils.isAnyZgoFeat…ByUserInBackend(response)");
                    if (featureEnabled) {
                        AppUtils.setCytevikGoConfiguredByUser(true);
                    }

                    LoginContract3.LoginPresenter loginPresenter = SocialSignupLandingFragment.getPresenter(SocialSignupLandingFragment.this);
                    if (loginPresenter == null) {
                        Intrinsics.throwNpe();
                    }

                    loginPresenter.fetchAutoPayDetails(loginResponseModel.getUserId());
                    ApiCallHelper.fetchPostLoginData();
                    ApiCallHelper.fetchPostLoginSettings();
                }
            }));
            // Runs alongside the guest-details chain. If the general settings have enableSelfPay
            // set and Play Services is usable, RegistrationIntentService starts. A missing
            // response, general section or flag throws here.
            ApiCallHelper.fetchOrganizationSettings(-1, (ApiCallHelper.OrgSettingsCallback) (new ApiCallHelper.OrgSettingsCallback() {
                @Override
                public final void onOrgSettingsResult(OrganizationCatalogSettingsResponse response) {
                    Boolean enableSelfPay;
                    if (response != null) {
                        General general = response.getGeneral();
                        enableSelfPay = general != null ? general.getEnableSelfPay() : null;
                    } else {
                        enableSelfPay = null;
                    }

                    if (enableSelfPay == null) {
                        Intrinsics.throwNpe();
                    }

                    // checkPlayServices may show a resolution dialog or finish the activity; in
                    // either case it returns false and the service is not started.
                    if (enableSelfPay && SocialSignupLandingFragment.checkPlayServicesFor(SocialSignupLandingFragment.this)) {
                        Intent intent = new Intent((Context) SocialSignupLandingFragment.this.getActivity(), RegistrationIntentService.class);
                        FragmentActivity activity = SocialSignupLandingFragment.this.getActivity();
                        if (activity == null) {
                            Intrinsics.throwNpe();
                        }

                        activity.startService(intent);
                    }

                }
            }));
        }

    }

    /**
     * Saves the session to preferences: login time, the full response as JSON, access token and
     * type, user id, the logged-in flag, the time zone resolved from its id, a retry count and the
     * login type taken from loginSource.
     */
    private final void saveLoginPrefs(LoginResponseModel loginResponseModel) {
        Integer timeZoneId = Integer.valueOf(loginResponseModel.getTimeZoneId());
        Intrinsics.checkExpressionValueIsNotNull(timeZoneId, "timeZoneId");
        String timeZone = TimeZoneUtils.getTimeZone(timeZoneId);
        PrefsManager prefs = PrefsManager.getInstance();

        prefs.putString("login_time", "" + AppUtils.getCurrentTimeMillis());
        prefs = PrefsManager.getInstance();
        Gson gson = new Gson();
        // gson is always a Gson here, so the instanceof test is true and
        // GsonInstrumentation.toJson does the serializing.
        prefs.putString("login_response", !(gson instanceof Gson) ? gson.toJson(loginResponseModel)
                : GsonInstrumentation.toJson(gson, loginResponseModel));
        prefs = PrefsManager.getInstance();

        prefs.putString("access_token", loginResponseModel.getAccessToken());
        prefs = PrefsManager.getInstance();

        prefs.putString("access_token_type", loginResponseModel.getTokenType());
        prefs = PrefsManager.getInstance();

        prefs.putString("user_id", loginResponseModel.getUserId());
        prefs = PrefsManager.getInstance();

        prefs.putBoolean("is_loggedin", true);
        prefs = PrefsManager.getInstance();

        prefs.putString("time_zone", timeZone);
        prefs = PrefsManager.getInstance();

        prefs.putInt("network_call_retry", 1);
        prefs = PrefsManager.getInstance();

        // loginSource is 0, 1 or 2 at this point, depending on the path that led to the login.
        prefs.putInt("login_type", loginSource);
    }

    /**
     * Errors the user can fix show a dialog
     * with request code 112; any other error finishes the activity.
     */
    private final boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        // Returns true only for SUCCESS; both failure paths return false after the dialog or after
        // finishing the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(getActivity(), resultCode, 112).show();
            } else {
                Log.i("Gcm", "This device is not supported.");
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                }

                activity.finish();
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the account identity to New Relic attributes and to the default Google Analytics
     * tracker; "logged_in" reads the preference saveLoginPrefs has just written.
     */
    private final void setAnalyticsUser(LoginResponseModel loginResponseModel) {
        HashMap userAttributes = new HashMap();
        NewRelic.setAttribute("center_id", loginResponseModel.getCenterId());
        NewRelic.setAttribute("user_id", loginResponseModel.getUserId());
        NewRelic.setAttribute("user_name", loginResponseModel.getUserName());
        NewRelic.setAttribute("account_name", loginResponseModel.getAccountName());
        NewRelic.setAttribute("logged_in", PrefsManager.getInstance().getBoolean("is_loggedin", false));
        CmaApplication application = CmaApplication.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(application, "application");

        Tracker tracker = application.getDefaultTracker();
        tracker.set("account_name", loginResponseModel.getAccountName());
        tracker.set("user_name", loginResponseModel.getUserName());
    }

    /**
     * A null response throws. On success, the now-linked account is logged in; on failure,
     * Facebook is logged out, the server message goes to onLoginError and progress is hidden. Both
     * outcomes are logged to analytics.
     */
    @Override
    public void onSocialUpdateResult(SocialUpdateResponseModel response) {
        if (response == null) {
            Intrinsics.throwNpe();
        }

        Boolean success = response.getSuccess();
        Intrinsics.checkExpressionValueIsNotNull(success, "response!!.success");
        if (success) {
            this.callLoginApi();
            HashMap params = new HashMap();
            params.put("status", "success");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.SOCIAL_UPDATE, params);
        } else {
            LoginManager.getInstance().logOut();
            com.cytevik.customer.models.appointment.Error error = response.getError();
            Intrinsics.checkExpressionValueIsNotNull(error, "response?.error");

            this.onLoginError(error.getMessage());
            this.setProgressState(false);
            HashMap params = new HashMap();
            params.put("status", "failure");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.SOCIAL_UPDATE, params);
        }

    }

    /**
     * Logs the attempt, hides the keyboard and shows progress, then builds a password-less login.
     * The request carries the app credentials from AppConfig, loginSource as the provider,
     * username, and the social id and token as credentials. The presenter answers with
     * onLoginSuccess or onLoginError. For example, a Google login logs "Calling Login Api
     * LoginType: 2".
     */
    private final void callLoginApi() {
        ErrorReporter logger = ErrorReporter.Companion.getInstance();
        String message = String.format("Calling Login Api LoginType: %s", Arrays.copyOf(new Object[]{loginSource}, 1));
        Intrinsics.checkExpressionValueIsNotNull(message, "java.lang.String.format(this, *args)");
        // Kotlin default-argument call: the last two parameters take their defaults
        logger.logEvent(message, "Login");
        AppUtils.hideKeyboard(getActivity());
        this.setProgressState(true);
        LoginReqModel loginReqModel = new LoginReqModel();
        loginReqModel.setGrantType(AppConfig.GRANT_TYPE);
        loginReqModel.setClientId(AppConfig.CLIENT_ID);
        loginReqModel.setAppId(AppConfig.APP_ID);
        loginReqModel.setAppSecret(AppConfig.APP_SECRET);
        loginReqModel.setLoginProvider(loginSource);
        if (!TextUtils.isEmpty(username)) {
            loginReqModel.setUsername(username);
        }

        loginReqModel.setUsername(username);
        loginReqModel.setPassword("");
        SocialLoginCreds creds = new SocialLoginCreds();
        creds.setSocialUserId(socialUserId);
        creds.setSocialUserToken(socialToken);
        loginReqModel.setSocialLoginCreds(creds);
        LoginContract3.LoginPresenter loginPresenter = presenter;
        if (loginPresenter != null) {
            loginPresenter.login(loginReqModel);
        }

    }

    /**
     * Compares loginFrom with four known origins, ignoring case, and logs a successful LOGIN event
     * with the matching "From" value. For example, "FROM_MENU" logs From=menu. Any other origin,
     * including "", logs nothing.
     */
    private final void trackLoginSource() {
        HashMap params;
        if (StringsKt.equals(loginFrom, "center_bottom_Sheet_list", true)) {
            params = new HashMap();
            params.put("From", "centers");
            params.put("status", "success");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, params);
        } else if (StringsKt.equals(loginFrom, "from_menu", true)) {
            params = new HashMap();
            params.put("From", "menu");
            params.put("status", "success");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, params);
        } else if (StringsKt.equals(loginFrom, "from_timeslot_screen", true)) {
            params = new HashMap();
            params.put("From", "timeslot");
            params.put("status", "success");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, params);
        } else if (StringsKt.equals(loginFrom, "home", true)) {
            params = new HashMap();
            params.put("From", "home");
            params.put("status", "success");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, params);
        }

    }

    /**
     * Forwards to the host activity's LoadingListener2; it throws if onAttach has not set the
     * listener yet.
     */
    @Override
    public void showProgress(boolean show) {
        LoadingListener2 loadingListener = listener;
        if (loadingListener == null) {
            Intrinsics.throwNpe();
        }

        loadingListener.showProgress(show);
    }

    /**
     * Only logs; progress is driven through setProgressState and showProgress.
     */
    @Override
    public void onProgressBarState(boolean state) {
        Log.d(logTag, "progressBarState override ");
    }

    /**
     * Only logs; the presenter is created in onCreateView, not injected through this method.
     */
    @Override
    public void setPresenter(LoginContract3.LoginPresenter loginPresenter) {
        Log.d(logTag, "setPresenter override ");
    }

    /**
     * For the email/mobile path, the server message is replaced with the incorrect-password text
     * and shown in a snack bar. For social paths, Facebook is logged out and nothing is shown. The
     * resulting message is recorded as a "Login" error when it is not null.
     */
    @Override
    public void onLoginError(String message) {
        if (loginSource == 0) {
            message = getString(R.string.login_incorrect_password);
            RelativeLayout parentLayout = loginParentRl;
            if (loginParentRl == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loginParentRl");
            }
            AppUtils.showSnackBar((View) parentLayout, message);
        } else {
            LoginManager.getInstance().logOut();
        }

        if (message != null) {
            ErrorReporter.Companion.getInstance().logError(message, "Login");
        }

    }

    /**
     * Stores the response, then clears it to null when the response is missing or its preferred
     * payment account is null or empty. For example, a preferred account of "" is stored and then
     * replaced by null. After that, the host either returns to its caller or opens home.
     */
    @Override
    public void onAutoPayResult(AutoPayGetResponse response) {
        AppSession appSession = AppSession.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(appSession, "AppGlobals.getInstance()");
        appSession.setAutoPayResponse(response);
        boolean noAutoPay = response == null || response.getPreferedPaymentAccount() == null;
        if (!noAutoPay) {
            if (TextUtils.isEmpty(response.getPreferedPaymentAccount())) {
                appSession = AppSession.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(appSession, "AppGlobals.getInstance()");
                appSession.setAutoPayResponse((AutoPayGetResponse) null);
            }
        } else {
            appSession = AppSession.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(appSession, "AppGlobals.getInstance()");
            appSession.setAutoPayResponse((AutoPayGetResponse) null);
        }

        appSession = AppSession.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(appSession, "AppGlobals.getInstance()");
        // When a pending action, an independent login call or the queue flag is set, the activity
        // returns RESULT_OK to its caller instead of opening home, and no login event is
        // posted.
        if (appSession.getPendingLoginAction() != null || PrefsManager.getInstance().getBoolean("independent_login_call", false) || FeatureFlags2.queueEnabled) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            activity.setResult(Activity.RESULT_OK);
            activity = getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            activity.finish();
            return;
        }

        // Other subscribers learn about the login before HomeActivity starts and the host
        // finishes.
        EventBus.getDefault().post(new LoginSuccessEvent());
        this.openHome();
    }

    /**
     * Finishes the host after starting HomeActivity, so Back does not lead to the login flow.
     */
    private final void openHome() {
        startActivity(new Intent((Context) getActivity(), HomeActivity.class));
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        activity.finish();
    }

    /**
     * The presenter's progress calls end at the host activity through showProgress.
     */
    @Override
    public void setProgressState(boolean state) {
        this.showProgress(state);
    }

    /**
     * A null cache is skipped, so calling this more than once is harmless.
     */
    public void clearFindViewByIdCache() {
        HashMap viewCache = this.cache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Runs after the superclass teardown, each time the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    /**
     * Static bridges like this one let the anonymous callbacks above reach private members of the
     * fragment.
     */
    public static final String getLogTag(SocialSignupLandingFragment fragment) {
        return fragment.logTag;
    }

    /**
     * Called from the existing-account dialog when the social identity is already linked.
     */
    public static final void proceedToLogin(SocialSignupLandingFragment fragment) {
        fragment.callLoginApi();
    }

    /**
     * Called from the existing-account dialog when the identity still has to be linked.
     */
    public static final void callSocialUpdate(SocialSignupLandingFragment fragment) {
        fragment.sendUpdateSocialRequest();
    }

    /**
     * Used by the guest-details callback; the presenter can be null only before onCreateView.
     */
    public static final LoginContract3.LoginPresenter getPresenter(SocialSignupLandingFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Used by the organisation-settings callback before starting the registration service.
     */
    public static final boolean checkPlayServicesFor(SocialSignupLandingFragment fragment) {
        return fragment.checkPlayServices();
    }


    /**
     * The private constructor means only the enclosing class can create it; callers use the static
     * factory field.
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * Puts the origin under "login_from" and attaches it as arguments, which onCreateView
         * requires. A null origin becomes "" when it is read back.
         */
        public final SocialSignupLandingFragment newInstance(String login_from) {
            Bundle data = new Bundle();
            data.putString("login_from", login_from);
            SocialSignupLandingFragment fragment = new SocialSignupLandingFragment();
            fragment.setArguments(data);
            return fragment;
        }
    }

}
