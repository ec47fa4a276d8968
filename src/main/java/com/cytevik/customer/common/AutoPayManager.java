package com.cytevik.customer.common;

import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.payment.Authorization;
import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Places and releases the auto-pay hold on the guest's auto-pay card for an appointment group:
 * placed when the guest checks in, released when the check-in is undone or the appointment is
 * cancelled.
 */
public class AutoPayManager {

    private static AutoPayManager instance;

    public static synchronized AutoPayManager getInstance() {
        if (instance == null) {
            instance = new AutoPayManager();
        }
        return instance;
    }

    /**
     * Answers of {@link #authorize} (onAutoPayResult) and {@link #releaseAuthorization}
     * (onComplete); a caller overrides the one it needs.
     */
    public interface AutoPayCallback {

        /**
         * isAppointmentCheckedIn: the call went through; isAppointmentAuthorized: the hold is
         * placed (or, after an undone check-in, released); detail: the amount held, or why not.
         */
        default void onAutoPayResult(boolean isAppointmentCheckedIn, boolean isAppointmentAuthorized, String detail) {
        }

        /** success: the call went through; isAutoPayDone: no hold is left; message: why not. */
        default void onComplete(boolean success, boolean isAutoPayDone, String message) {
        }
    }

    /**
     * After a check-in places the hold; after an undone check-in (isUndoCheckin) releases it.
     */
    public void authorize(final AppointmentGroupWebstore group, final boolean isUndoCheckin, final AutoPayCallback callback) {
        if (isUndoCheckin) {
            releaseAuthorization(group, true, new AutoPayCallback() {
                @Override
                public void onComplete(boolean success, boolean isAutoPayDone, String message) {
                    callback.onAutoPayResult(success, isAutoPayDone, message);
                }
            });
            return;
        }
        ApiClient.getApiService().authorizeAutoPay(group.getAppointmentGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AuthorizationResponseModel>() {
                    @Override
                    protected void onSuccess(AuthorizationResponseModel response) {
                        Authorization hold = response.getAuthorizations() != null && !response.getAuthorizations().isEmpty()
                                ? response.getAuthorizations().get(0) : null;
                        if (hold != null && hold.getAutoPayDue() != null) {
                            callback.onAutoPayResult(true, true, String.format(Locale.getDefault(), "%.2f", hold.getAutoPayDue()));
                        } else {
                            callback.onAutoPayResult(true, false, "");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        callback.onAutoPayResult(false, false, e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Releases the group's hold. showResult is passed by callers that tell the guest the outcome;
     * the callback hears it either way.
     */
    public void releaseAuthorization(AppointmentGroupWebstore group, boolean showResult, final AutoPayCallback callback) {
        ApiClient.getApiService().releaseAutoPay(group.getAppointmentGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AuthorizationResponseModel>() {
                    @Override
                    protected void onSuccess(AuthorizationResponseModel response) {
                        boolean released = response.getAuthorizations() == null || response.getAuthorizations().isEmpty();
                        callback.onComplete(true, released, "");
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        callback.onComplete(false, false, e.getLocalizedMessage());
                    }
                });
    }
}
