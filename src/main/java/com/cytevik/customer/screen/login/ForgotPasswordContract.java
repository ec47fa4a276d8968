package com.cytevik.customer.screen.login;

import com.cytevik.customer.models.login.ChangeGuestPasswordRequest;
import com.cytevik.customer.models.login.ChangeGuestPasswordResponse;
import com.cytevik.customer.models.password.GuestUpdatePasswordRequest;
import com.cytevik.customer.models.password.GuestUpdatePasswordResponse;

/**
 * Password reset and change: {@link ForgotPasswordFragment} is the view.
 */
public interface ForgotPasswordContract {

    interface View {

        void attachPresenter(Presenter presenter);

        void setLoading(boolean isLoadingStarted);

        void showError(String errorMsg);

        void onChangePasswordResponse(ChangeGuestPasswordResponse response);

        void onGuestUpdatePasswordResponse(GuestUpdatePasswordResponse response);
    }

    interface Presenter {

        /**
         * Changes the password of the signed-in guest (old and new password).
         */
        void changeGuestPassword(ChangeGuestPasswordRequest request);

        /**
         * Sets a new password for a forgotten one, with the verification code sent to the guest.
         */
        void updateGuestPassword(String guestId, GuestUpdatePasswordRequest request);

        /**
         * Cancels the calls still running.
         */
        void onDestroy();
    }
}
