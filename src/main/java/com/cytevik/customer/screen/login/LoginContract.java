package com.cytevik.customer.screen.login;

import com.cytevik.customer.models.ForgetPasswordReqModel;
import com.cytevik.customer.models.ForgetPasswordResponseModel;
import com.cytevik.customer.models.login.CheckUserNameResponse;
import com.cytevik.customer.models.login.ClaimReqModel;
import com.cytevik.customer.models.login.ClaimResponceModel;
import com.cytevik.customer.models.login.LoginReqModel;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.login.SocialUpdateResponseModel;
import com.cytevik.customer.models.login.UpdateSocialReqModel;
import com.cytevik.customer.models.password.GuestForgotPasswordRequest;
import com.cytevik.customer.models.password.GuestForgotPasswordResponse;
import com.cytevik.customer.models.payment.AutoPayGetResponse;

/**
 * Sign-in: {@link LandingFragment} and {@link CheckUserNameFragment} (user name check) work with
 * a {@link Presenter}, {@link SocialLoginFragment} (password and social sign-in) with a
 * {@link LoginPresenter}. Each view overrides the callbacks it handles; the views name some of
 * them differently, and the first of each such pair hands the call on to the second.
 */
public interface LoginContract {

    interface LoginView {

        default void setPresenter(Presenter presenter) {
        }

        default void setPresenter(LoginPresenter presenter) {
        }

        default void onProgressBarState(boolean isVisible) {
        }

        default void showError(String error) {
            onLoginError(error);
        }

        default void onLoginError(String error) {
        }

        default void onUserNameChecked(CheckUserNameResponse response) {
            onCheckUserNameResult(response);
        }

        default void onCheckUserNameResult(CheckUserNameResponse response) {
        }

        default void onGuestForgotPasswordResponse(GuestForgotPasswordResponse response) {
            onForgotPasswordResult(response);
        }

        default void onForgotPasswordResult(GuestForgotPasswordResponse response) {
        }

        default void onForgetPasswordResponse(ForgetPasswordResponseModel response) {
            onForgotPasswordResponse(response);
        }

        default void onForgotPasswordResponse(ForgetPasswordResponseModel response) {
        }

        default void onLoginSuccess(LoginResponseModel loginResponseModel) {
        }

        default void onClaimResponse(ClaimResponceModel claimResponse) {
        }

        default void onSocialUpdateResult(SocialUpdateResponseModel socialUpdateResponse) {
        }

        default void onAutoPayResult(AutoPayGetResponse response) {
        }
    }

    /**
     * Presenter of the user name check.
     */
    interface Presenter {

        /**
         * Checks whether the user name (email or phone) belongs to an account; socialUserId and
         * loginType (0 password, 1 Facebook, 2 Google) identify a social sign-in.
         */
        void checkUserName(String userName, String socialUserId, int loginType);

        void forgotPassword(ForgetPasswordReqModel request);

        void requestGuestForgotPassword(boolean sendVerificationCode, GuestForgotPasswordRequest request);

        void detach();

        default void detachView() {
            detach();
        }
    }

    /**
     * Presenter of the password and social sign-in.
     */
    interface LoginPresenter {

        void checkUserName(String userName, String socialUserId, int loginType);

        void login(LoginReqModel request);

        void claimAccount(ClaimReqModel request);

        void updateSocial(UpdateSocialReqModel request);

        void requestPasswordReset(boolean sendVerificationCode, GuestForgotPasswordRequest request);

        /**
         * Runs what follows a successful sign-in for the given user.
         */
        void onUserLoggedIn(String userId);

        void destroy();
    }
}
