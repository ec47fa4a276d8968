package com.cytevik.customer.screen.login;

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
 * Password and social sign-in: {@link LoginFragment} and {@link SocialSignupLandingFragment} are
 * views. The two name some callbacks differently; the first of each such pair hands the call on
 * to the second.
 */
public interface LoginContract3 {

    interface LoginView {

        void setPresenter(LoginPresenter presenter);

        void onLoginSuccess(LoginResponseModel loginResponseModel);

        void onLoginError(String message);

        void onClaimResponse(ClaimResponceModel claimResponse);

        default void onCheckUserName(CheckUserNameResponse response) {
            onCheckUserNameResult(response);
        }

        default void onCheckUserNameResult(CheckUserNameResponse response) {
        }

        default void onForgotPasswordResponse(GuestForgotPasswordResponse response) {
            onForgotPasswordResult(response);
        }

        default void onForgotPasswordResult(GuestForgotPasswordResponse response) {
        }

        default void onSocialUpdate(SocialUpdateResponseModel response) {
            onSocialUpdateResult(response);
        }

        default void onSocialUpdateResult(SocialUpdateResponseModel response) {
        }

        default void onAutoPayResponse(AutoPayGetResponse response) {
            onAutoPayResult(response);
        }

        default void onAutoPayResult(AutoPayGetResponse response) {
        }

        default void onProgressBarState(boolean show) {
        }

        default void setSocialLoginEnabled(boolean enabled) {
        }
    }

    interface LoginPresenter {

        /**
         * Checks whether the user name (email or phone) belongs to an account; socialUserId and
         * loginType identify a social sign-in (0 for a password sign-in).
         */
        void checkUserName(String userName, String socialUserId, int loginType);

        void login(LoginReqModel request);

        void claimAccount(ClaimReqModel request);

        void updateSocialAccount(UpdateSocialReqModel request);

        void requestForgotPassword(boolean sendVerificationCode, GuestForgotPasswordRequest request);

        void loadGuestDetails(String userId);

        void fetchAutoPayDetails(String userId);

        void detach();
    }
}
