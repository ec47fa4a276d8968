/*
 * Presenter for the queue service selection that runs each request on an IO thread and hands the
 * result to the view on the main thread. Joining is two steps in order: reserveSlot, then
 * confirmBooking, with the progress indicator turned on by the first and off by the second.
 * Failures are handled per call: some are only logged, while the search, reserve and confirm calls
 * always answer the view.
 */
package com.cytevik.customer.screen.queue.serviceselection.singlecategory;

import android.util.Log;

import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.appointment.ConfirmBookingRequest;
import com.cytevik.customer.models.appointment.ConfirmBookingResponse;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.queue.guest.SearchGuestsResponse;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorParser;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the centre's services and the guest's profiles, estimates the wait for the chosen services
 * and joins the queue (reserve, then confirm) for the queue service selection.
 */
public class QueueSingleCategoryPresenter implements QueueSingleCategoryContract.Presenter {

    private static final String TAG = QueueSingleCategoryPresenter.class.getSimpleName();
    /**
     * The only state; no subscription is kept, so requests are not cancelled from here.
     */
    private final QueueSingleCategoryContract.View view;

    public QueueSingleCategoryPresenter(QueueSingleCategoryContract.View view) {
        this.view = view;
        // The view is handed this presenter before the constructor returns.
        view.onPresenterReady(this);
    }

    @Override
    public void loadCategories(String centerId) {
        view.showProgress(true);
        // The empty second argument asks for the centre's catalogue without a further filter
        // value.
        ApiClient.getInstance().getCatalogServices(centerId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CatalogServiceCategoryResponse>() {
                    @Override
                    protected void onSuccess(CatalogServiceCategoryResponse response) {
                        view.showProgress(false);
                        view.onCategoriesLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // On failure the progress is hidden and the error logged; the view gets no
                        // callback.
                        view.showProgress(false);
                        Log.e(TAG, "categories failed: " + e.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void loadServices(String centerId, String categoryId) {
        view.showProgress(true);
        ApiClient.getInstance().getCategoryServices(centerId, categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CatalogServiceResponse>() {
                    @Override
                    protected void onSuccess(CatalogServiceResponse response) {
                        view.showProgress(false);
                        view.showServices(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // As with categories, a failure only hides the progress and is logged.
                        view.showProgress(false);
                        Log.e(TAG, "services failed: " + e.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void searchGuests(String emailOrPhone) {
        view.showProgress(true);
        ApiClient.getInstance().searchQueueGuests(emailOrPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchGuestsResponse>() {
                    @Override
                    protected void onSuccess(SearchGuestsResponse response) {
                        view.showProgress(false);
                        view.onGuestsSearched(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        // Null tells the view that the search failed, as opposed to an empty
                        // result.
                        view.onGuestsSearched(null);
                    }
                });
    }

    @Override
    public void fetchWaitTime(GetWaitTimeForQueueRequest request) {
        view.showProgress(true);
        ApiClient.getInstance().getQueueWaitTimes(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetWaitTimeForQueueResponse>() {
                    @Override
                    protected void onSuccess(GetWaitTimeForQueueResponse response) {
                        view.showProgress(false);
                        view.onWaitTimeLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        // The log line uses ErrorParser's message rather than the raw exception
                        // text.
                        Log.e(TAG, "wait time failed: " + ErrorParser.parseError(e).getMessage());
                    }
                });
    }

    @Override
    public void reserveSlot(ReserveSlotRequest request) {
        // The progress stays on through the response; confirmBooking turns it off.
        view.showProgress(true);
        ApiClient.getInstance().reserveQueueSlot(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReserveSlotResponse>() {
                    @Override
                    protected void onSuccess(ReserveSlotResponse response) {
                        // Progress is left on because confirming is expected to follow.
                        view.onSlotReserved(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // Not reserved: the view re-enables its footer and says so.
                        view.onSlotReserved(new ReserveSlotResponse());
                    }
                });
    }

    @Override
    public void confirmBooking(ConfirmBookingRequest request) {
        // No showProgress(true) here: the indicator is still on from reserveSlot.
        ApiClient.getInstance().confirmQueueBooking(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ConfirmBookingResponse>() {
                    @Override
                    protected void onSuccess(ConfirmBookingResponse response) {
                        view.showProgress(false);
                        view.onBookingConfirmed(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        // Null tells the view the booking was not confirmed.
                        view.onBookingConfirmed(null);
                    }
                });
    }
}
