/*
 * Serves the cancel-appointment screen with three calls: the centre's settings, a page of
 * cancellation reasons, and the cancellation itself. Each runs on the io scheduler with its result
 * on the main thread. getCenterSettings runs without a progress indicator, while the other two
 * show progress and hide it on both outcomes. Subscriptions are not kept, so nothing here
 * unsubscribes them.
 */
package com.cytevik.customer.screen.cancel;

import android.text.TextUtils;

import com.cytevik.customer.models.appointment.AppointmentCancelRequest;
import com.cytevik.customer.models.appointment.CancelAppointmentResponse;
import com.cytevik.customer.models.appointment.ReasonsResponseModel;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the centre's cancellation policy and the cancellation reasons for
 * {@link CancelAppointmentFragment}, and sends the cancellation.
 */
public class CancelPresenterImpl implements CancelContract.CancelPresenter {

    private final CancelContract.CancelView view;

    public CancelPresenterImpl(CancelContract.CancelView view) {
        this.view = view;
        // Hands itself to the view at construction.
        view.setPresenter(this);
    }

    /** A failed call still enables the policy link, which then shows the organisation's policy. */
    @Override
    public void getCenterSettings(String centerId) {
        ApiClient.getApiService().getCenterSettings(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetCenterSettingResponse>() {
                    @Override
                    protected void onSuccess(GetCenterSettingResponse response) {
                        // The settings always reach the view first; onPolicyAvailable follows only
                        // when the settings hold a cancellation policy text that is not empty.
                        view.onCenterSettingsLoaded(response);
                        // For example, settings whose cancellation policy is null or "" give no
                        // onPolicyAvailable call, and a response with no settings object gives
                        // none either.
                        if (response.getSettings() != null && !TextUtils.isEmpty(response.getSettings().getCancellationPolicy())) {
                            view.onPolicyAvailable();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        // null tells the view the call failed, so the view must handle a null
                        // response.
                        view.onCenterSettingsLoaded(null);
                    }
                });
    }

    @Override
    public void getReasons(int pageNumber, int pageSize, int objectType, int actionType, int status, int sortOrder) {
        view.showProgress(true);
        // All six arguments go straight to the server; the page, its size and the sort order are
        // the caller's choice.
        ApiClient.getApiService().getReasons(pageNumber, pageSize, objectType, actionType, status, sortOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReasonsResponseModel>() {
                    @Override
                    protected void onSuccess(ReasonsResponseModel response) {
                        view.showProgress(false);
                        view.showReasons(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showProgress(false);
                    }
                });
    }

    /** A refused cancellation comes back with the server's error, which the screen reports. */
    @Override
    public void cancelAppointment(String appointmentGroupId, AppointmentCancelRequest request) {
        view.showProgress(true);
        ApiClient.getApiService().cancelAppointment(appointmentGroupId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CancelAppointmentResponse>() {
                    @Override
                    protected void onSuccess(CancelAppointmentResponse response) {
                        view.showProgress(false);
                        // Only a successful call reaches onCancelResponse; a failed one only hides
                        // the progress.
                        view.onCancelResponse(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showProgress(false);
                    }
                });
    }
}
