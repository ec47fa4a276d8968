/*
 * Creates a guest account on the server from the sign-up form's fields and reports progress,
 * failure and the response through three LiveData objects. registerGuest copies the form's string
 * map and adds the typed gender, country and consent values. It sets loading on and clears the
 * error before sending the request. The callback, on the main thread, turns loading off and then
 * posts either the response or an error flag. Pending calls are unsubscribed when the ViewModel is
 * cleared. The duplicate getters and register() give other names for the same objects and call.
 */
package com.cytevik.customer.screen.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.login.RegisterGuestResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Creates the guest from the sign-up form ({@link SignupAdditionalFragment}, the older
 * {@link SignUpPageFragment}). The form fills a map under the keys below, which are the fields the
 * server's registration reads; the verification id and code are those of the OTP step.
 */
public class SignUpViewModel extends ViewModel {

    public static final String VERIFICATION_ID = "VERIFICATION_ID";
    public static final String OTP = "OTP";
    public static final String EMAIL = "EMAIL";
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String LAST_NAME = "LAST_NAME";
    public static final String PHONE = "PHONE";
    public static final String PASSWORD = "PASSWORD";
    public static final String DOB = "DOB";
    public static final String CENTER_ID = "CENTER_ID";

    /**
     * Each KEY_ constant has the same string as the plain constant above it, so a value put under
     * either name is found under both.
     */
    public static final String KEY_VERIFICATION_ID = VERIFICATION_ID;
    public static final String KEY_OTP = OTP;
    public static final String KEY_EMAIL = EMAIL;
    public static final String KEY_FIRST_NAME = FIRST_NAME;
    public static final String KEY_LAST_NAME = LAST_NAME;
    public static final String KEY_PHONE = PHONE;
    public static final String KEY_PASSWORD = PASSWORD;
    public static final String KEY_SIGN_UP_DOB = DOB;
    public static final String KEY_CENTER_ID = CENTER_ID;
    /** 0 password, 1 Facebook, 2 Google: the account the social user id below belongs to. */
    public static final String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";
    /**
     * Set together with the login type when the guest signs up through a social account.
     */
    public static final String KEY_SOCIAL_LOGIN_USERID = "KEY_SOCIAL_LOGIN_USERID";
    public static final String KEY_SOCIAL_LOGIN_USERTOKEN = "KEY_SOCIAL_LOGIN_USERTOKEN";
    public static final String KEY_REFERRAL_CODE = "KEY_REFERRAL_CODE";

    /**
     * Receives every answer the server sends, refusals included; only a failed call leaves it
     * unchanged.
     */
    private final MutableLiveData<RegisterGuestResponse> registerResponseLiveData = new MutableLiveData<>();
    /**
     * false while a call is running or after success, true after a failed call.
     */
    private final MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<RegisterGuestResponse> getRegisterResponseLiveData() {
        return registerResponseLiveData;
    }

    public MutableLiveData<Boolean> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * Returns the same object as getRegisterResponseLiveData; the same holds for the next two
     * pairs.
     */
    public MutableLiveData<RegisterGuestResponse> getRegisterResponse() {
        return registerResponseLiveData;
    }

    public MutableLiveData<Boolean> getErrorState() {
        return errorLiveData;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingLiveData;
    }

    /**
     * Registers the guest; gender is a Gender value, countryId the phone number's country, and
     * the two switches the marketing consents. The server's answer (also a refusal) is posted as
     * the register response; a failed call sets the error state.
     */
    public void registerGuest(HashMap<String, String> accountParams, int gender, int countryId,
                              boolean emailOptIn, boolean smsOptIn) {
        // Copies the map so the caller's map is not changed; the four typed entries overwrite any
        // string value under the same keys.
        Map<String, Object> request = new HashMap<>(accountParams);
        request.put("gender", gender);
        request.put("countryId", countryId);
        request.put("emailOptIn", emailOptIn);
        request.put("smsOptIn", smsOptIn);
        // setValue has to run on the main thread, so registerGuest must be called from there.
        loadingLiveData.setValue(true);
        // Reset before each attempt, so an error from an earlier try isn't still shown while a
        // retry runs.
        errorLiveData.setValue(false);
        Subscription subscription = ApiClient.getApiService().registerGuest(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<RegisterGuestResponse>() {
                    @Override
                    protected void onSuccess(RegisterGuestResponse response) {
                        // Loading turns off before the response is posted, so observers of the
                        // response see the spinner already gone.
                        loadingLiveData.setValue(false);
                        registerResponseLiveData.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // Logged under the tag "Sign Up", separate from the login screens' "Login"
                        // entries.
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Register Guest Api", e.getLocalizedMessage()), "Sign Up");
                        loadingLiveData.setValue(false);
                        errorLiveData.setValue(true);
                    }
                });
        subscriptions.add(subscription);
    }

    public void register(HashMap<String, String> accountParams, int gender, int countryId,
                         boolean emailOptIn, boolean smsOptIn) {
        // Same call under another name; the parameters go through unchanged.
        registerGuest(accountParams, gender, countryId, emailOptIn, smsOptIn);
    }

    @Override
    protected void onCleared() {
        // Unsubscribes pending calls so none posts to LiveData after the ViewModel is gone.
        subscriptions.clear();
        super.onCleared();
    }
}
