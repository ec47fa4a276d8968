/*
 * Fetches the therapists who can perform the chosen services at a centre and hands the response,
 * or the parsed error message, to the view on the main thread.
 */
package com.cytevik.customer.screen.queue.therapistselection;

import android.text.TextUtils;
import android.util.Log;

import com.cytevik.customer.models.appointment.TherapistResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorParser;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the therapists who can perform the chosen services at the centre.
 */
public class QueueTherapistSelectionPresenterImpl implements QueueTherapistSelectionContract.QueueTherapistSelectionPresenter {

    private static final String TAG = QueueTherapistSelectionPresenterImpl.class.getSimpleName();
    /**
     * Receives every callback; the presenter holds no other state.
     */
    private final QueueTherapistSelectionContract.QueueTherapistSelectionView view;

    public QueueTherapistSelectionPresenterImpl(QueueTherapistSelectionContract.QueueTherapistSelectionView view) {
        this.view = view;
        // The view gets this presenter during construction.
        view.setPresenter(this);
    }

    /**
     * The service ids go as one comma-separated list; the centre's therapist list is a single page,
     * so pageSize asks for no more than the centre has.
     */
    @Override
    public void fetchTherapists(String centerId, ArrayList<String> serviceIds, int pageSize) {
        // Progress is hidden on both success and failure.
        view.showProgress(true);
        // Service ids ["s1", "s2"] are sent as "s1,s2"; an empty list sends an empty string.
        ApiClient.getInstance().getTherapists(centerId, TextUtils.join(",", serviceIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<TherapistResponse>() {
                    @Override
                    protected void onSuccess(TherapistResponse response) {
                        view.showProgress(false);
                        view.onTherapistsLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        // The raw error is logged, while the user sees ErrorParser's message.
                        Log.e(TAG, "therapists failed: " + e.getLocalizedMessage());
                        view.showMessage(ErrorParser.parseError(e).getMessage());
                    }
                });
    }
}
