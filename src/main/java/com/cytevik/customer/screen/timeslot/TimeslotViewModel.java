/*
 * Runs the slot-booking requests of the time slot screens on an IO thread and delivers each answer
 * on the main thread into LiveData holders that the fragments observe. An availability answer is
 * routed by its TimeslotFetchType into the week, month or day holder, and any non-empty list of
 * future days also goes to futureDays. Every request raises the shared loading flag when it starts
 * and lowers it when it ends, whether it succeeds or fails. All subscriptions sit in one
 * CompositeSubscription that onCleared unsubscribes, so answers that arrive after the ViewModel is
 * cleared are dropped.
 */
package com.cytevik.customer.screen.timeslot;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.FutureDay;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.UpdateCartListRequest;
import com.cytevik.customer.models.appointment.UpdateCartListResponce;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Slot requests of the time slot screens ({@link TimeslotFragmentNew}, and the older
 * {@link TimeSlotFragment} under its own getter names): open slots for a day, the first open day of
 * a week or a month prefetch (told apart by {@link TimeslotFetchType}), the days ahead that have
 * slots, the booking cart order, and reserving the chosen slot.
 */
public class TimeslotViewModel extends ViewModel {

    /**
     * What an availability request is for: the slots of one day, the first open day from a week
     * start, or a prefetch of a later week of the month.
     */
    public enum TimeslotFetchType {
        /**
         * Only TIME_SLOT updates emptyState; WEEK and MONTH each fill their own holder and leave
         * the day's slots alone.
         */
        TIME_SLOT, WEEK, MONTH
    }

    /**
     * The getters below expose these holders as MutableLiveData, so observers can also set values
     * into them; the ViewModel itself only calls setValue on the main thread.
     */
    private final MutableLiveData<UpdateCartListResponce> cartResponse = new MutableLiveData<>();
    private final MutableLiveData<AvailableTimeResponseModel> weekSlots = new MutableLiveData<>();
    private final MutableLiveData<AvailableTimeResponseModel> monthSlots = new MutableLiveData<>();
    private final MutableLiveData<AvailableTimeResponseModel> timeSlots = new MutableLiveData<>();
    private final MutableLiveData<List<FutureDay>> futureDays = new MutableLiveData<>();
    private final MutableLiveData<ReserveSlotResponse> reserveSlotResponse = new MutableLiveData<>();
    private final MutableLiveData<Boolean> serverError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();
    /**
     * All three requests share this one flag: with two requests in flight, the first to finish
     * sets it to false while the other is still running.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<UpdateCartListResponce> getCartResponse() {
        return cartResponse;
    }

    public MutableLiveData<AvailableTimeResponseModel> getWeekSlots() {
        return weekSlots;
    }

    public MutableLiveData<AvailableTimeResponseModel> getMonthSlots() {
        return monthSlots;
    }

    public MutableLiveData<AvailableTimeResponseModel> getTimeSlots() {
        return timeSlots;
    }

    public MutableLiveData<List<FutureDay>> getFutureDays() {
        return futureDays;
    }

    public MutableLiveData<ReserveSlotResponse> getReserveSlotResponse() {
        return reserveSlotResponse;
    }

    public MutableLiveData<Boolean> getServerError() {
        return serverError;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /** The week answer (first open day), as the older screen names it. */
    public MutableLiveData<AvailableTimeResponseModel> getAvailableTimesData() {
        // Returns the same object as getWeekSlots, so both screens observe one week answer.
        return weekSlots;
    }

    /** The day's slots, as the older screen names it. */
    public MutableLiveData<AvailableTimeResponseModel> getTimeSlotsData() {
        return timeSlots;
    }

    /**
     * Returns the same holder as getReserveSlotResponse, just as getLoadingState and getLoading
     * share one holder, so observers see the same values whichever getter they use.
     */
    public MutableLiveData<ReserveSlotResponse> getReserveSlotData() {
        return reserveSlotResponse;
    }

    /** True when a day's request came back without any slot. */
    public MutableLiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loading;
    }

    /**
     * The setValue call on the next line runs on the caller's thread, and LiveData's setValue
     * rejects any thread but the main one, so this method must be called from the main thread.
     */
    public void fetchAvailableTimes(AvailableTimeRequestModel request, final TimeslotFetchType fetchType) {
        loading.setValue(true);
        Subscription subscription = ApiClient.getApiService().getAvailableTimes(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AvailableTimeResponseModel>() {
                    @Override
                    protected void onSuccess(AvailableTimeResponseModel response) {
                        loading.setValue(false);
                        // Example: a MONTH prefetch sets only monthSlots and leaves timeSlots and
                        // emptyState as they were, so a prefetch does not blank the day view.
                        if (fetchType == TimeslotFetchType.WEEK) {
                            weekSlots.setValue(response);
                        } else if (fetchType == TimeslotFetchType.MONTH) {
                            monthSlots.setValue(response);
                        } else {
                            timeSlots.setValue(response);
                            // A null response, a null list and an empty list all count as empty: a
                            // TIME_SLOT answer with openSlots = [] sets timeSlots to that answer
                            // and emptyState to true.
                            emptyState.setValue(response == null || response.getOpenSlots() == null || response.getOpenSlots().isEmpty());
                        }
                        // This check runs for every fetch type; a null or empty futureDays list
                        // leaves the last posted list in place rather than clearing it.
                        if (response != null && response.getFutureDays() != null && !response.getFutureDays().isEmpty()) {
                            futureDays.setValue(response.getFutureDays());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // A failure leaves every slot holder unchanged; only loading and
                        // serverError change, and this class only ever sets serverError to true.
                        loading.setValue(false);
                        serverError.setValue(true);
                    }
                });
        subscriptions.add(subscription);
    }

    public void reserveSlot(ReserveSlotRequest request) {
        loading.setValue(true);
        Subscription subscription = ApiClient.getApiService().reserveSlot(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReserveSlotResponse>() {
                    @Override
                    protected void onSuccess(ReserveSlotResponse response) {
                        loading.setValue(false);
                        // The response is posted as it arrives, null included; the observing
                        // screen reads its result.
                        reserveSlotResponse.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        loading.setValue(false);
                        serverError.setValue(true);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Sends the booked services' order; a failed update answers an empty cart, on which the screen
     * keeps its own order.
     */
    public void updateCart(UpdateCartListRequest request) {
        loading.setValue(true);
        Subscription subscription = ApiClient.getApiService().updateCart(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<UpdateCartListResponce>() {
                    @Override
                    protected void onSuccess(UpdateCartListResponce response) {
                        loading.setValue(false);
                        cartResponse.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        loading.setValue(false);
                        // Unlike the other two requests, a failed cart update does not set
                        // serverError.
                        cartResponse.setValue(new UpdateCartListResponce());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onCleared() {
        // This is unsubscribe, not clear: the composite is finished for good, and any subscription
        // added to it afterwards is unsubscribed at once.
        subscriptions.unsubscribe();
    }
}
