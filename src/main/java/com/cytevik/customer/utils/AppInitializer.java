/*
 * Runs the payment, gift-card and guest backend calls from ApiClient and hands each result to a
 * screen's callback, and keeps the listeners told when the guest's appointments load. Each request
 * goes through call(), which runs the network work on an IO thread and delivers the result on the
 * Android main thread. The listener list is the only mutable state, and every access to it locks
 * the list itself. The notify methods are package-private, so only code in this package can push
 * appointment results or errors to the listeners. The private constructor keeps this to the single
 * shared instance.
 */
package com.cytevik.customer.utils;

import com.cytevik.customer.models.GuestUpdateConfigurationDetailsRequest;
import com.cytevik.customer.models.GuestUpdateConfigurationDetailsResponse;
import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.giftcard.ApplyGiftCardRequest;
import com.cytevik.customer.models.giftcard.ApplyGiftCardResponse;
import com.cytevik.customer.models.giftcard.GiftCardBalanceAndStatus;
import com.cytevik.customer.models.giftcard.UnapplyGiftCardRequest;
import com.cytevik.customer.models.giftcard.UnapplyGiftCardResponse;
import com.cytevik.customer.models.membership.RemovePaymentRequest;
import com.cytevik.customer.models.membership.RemovePaymentResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Backend calls of the payment and booking screens (gift cards, removing a payment, the guest's
 * configuration and details), and the listeners told when EmailValidator has loaded the guest's
 * appointments. One instance, reached as INSTANCE or helper.
 */
public class AppInitializer {

    /**
     * Created eagerly when the class loads; helper is the same object under a second name, so
     * listeners added through either reach the same list.
     */
    public static final AppInitializer INSTANCE = new AppInitializer();
    public static final AppInitializer helper = INSTANCE;

    /**
     * Lock this list before any read or write; listeners() hands out copies so iteration never
     * happens on the list itself.
     */
    private final List<AppointmentListener> appointmentListeners = new ArrayList<>();

    private AppInitializer() {
    }

    public interface AppointmentListener {
        void onAppointmentsLoaded(GuestAppointmentResponse appointmentResponse);

        void onError(Throwable throwable);
    }

    public interface GiftCardBalanceCallback {
        void onBalanceLoaded(GiftCardBalanceAndStatus response);

        void onBalanceError(Error error);
    }

    public interface ApplyGiftCardCallback {
        void onGiftCardApplied(ApplyGiftCardResponse response);

        void onGiftCardError(Throwable throwable);
    }

    public interface UnapplyGiftCardCallback {
        void onGiftCardUnapplied(UnapplyGiftCardResponse response);

        void onUnapplyError(Throwable throwable);
    }

    public interface RemovePaymentCallback {
        void onPaymentRemoved(RemovePaymentResponse response);

        void onRemoveError(Throwable throwable);
    }

    public interface GuestDetailsFetchCallback {
        void onResponse(GuestDetailsResponse response);

        void onError(Throwable throwable);
    }

    public interface UpdateConfigurationCallback {
        void onResponse(GuestUpdateConfigurationDetailsResponse response);

        void onError(Throwable throwable);
    }

    /**
     * subscribeOn(io) keeps the request off the UI thread and observeOn(mainThread) lets callbacks
     * touch views directly. The returned Subscription is dropped, so a request started here cannot
     * be cancelled from this class.
     */
    private static <T> void call(Observable<T> observable, ApiCallback<T> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    // ---- appointment listeners

    public void addListener(AppointmentListener listener) {
        // ArrayList accepts duplicates: adding the same listener twice means it is notified twice
        // per event.
        synchronized (appointmentListeners) {
            appointmentListeners.add(listener);
        }
    }

    public void removeListener(AppointmentListener listener) {
        // List.remove(Object) drops only the first matching entry, so a listener added twice needs
        // two removals.
        synchronized (appointmentListeners) {
            appointmentListeners.remove(listener);
        }
    }

    /**
     * Runs on whatever thread the caller uses, not forced onto the main thread. Iterating a copy
     * lets a listener remove itself inside its callback without a ConcurrentModificationException.
     */
    void notifyAppointmentsLoaded(GuestAppointmentResponse response) {
        for (AppointmentListener listener : listeners()) {
            listener.onAppointmentsLoaded(response);
        }
    }

    void notifyAppointmentsError(Throwable throwable) {
        for (AppointmentListener listener : listeners()) {
            listener.onError(throwable);
        }
    }

    /**
     * The copy is taken under the lock, so the loop needs no lock and listeners added
     * mid-notification wait for the next event.
     */
    private List<AppointmentListener> listeners() {
        synchronized (appointmentListeners) {
            return new ArrayList<>(appointmentListeners);
        }
    }

    // ---- gift cards and payments

    /** The balance and status of a gift card; an unknown card comes back without a status. */
    public void getGiftCardBalance(String giftCardNumber, final GiftCardBalanceCallback callback) {
        call(ApiClient.getApiService().getGiftCardBalance(giftCardNumber), new ApiCallback<GiftCardBalanceAndStatus>() {
            @Override
            protected void onSuccess(GiftCardBalanceAndStatus response) {
                callback.onBalanceLoaded(response);
            }

            // Runs ApiCallback's own failure handling first, then reports the failure with a null
            // Error, so onBalanceError must accept null and gets no failure details.
            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                callback.onBalanceError(null);
            }
        });
    }

    public void applyGiftCard(ApplyGiftCardRequest request, final ApplyGiftCardCallback callback) {
        // The invoice id taken from the request goes in as a separate argument, and the whole
        // request is also passed along.
        call(ApiClient.getApiService().applyGiftCard(request.getInvoiceId(), request), new ApiCallback<ApplyGiftCardResponse>() {
            @Override
            protected void onSuccess(ApplyGiftCardResponse response) {
                callback.onGiftCardApplied(response);
            }

            @Override
            protected void onFailure(Throwable e) {
                // Unlike the balance lookup, super.onFailure is not called here; the raw Throwable
                // goes straight to the screen.
                callback.onGiftCardError(e);
            }
        });
    }

    public void unapplyGiftCard(UnapplyGiftCardRequest request, final UnapplyGiftCardCallback callback) {
        call(ApiClient.getApiService().unapplyGiftCard(request.getInvoiceId(), request), new ApiCallback<UnapplyGiftCardResponse>() {
            @Override
            protected void onSuccess(UnapplyGiftCardResponse response) {
                callback.onGiftCardUnapplied(response);
            }

            @Override
            protected void onFailure(Throwable e) {
                callback.onUnapplyError(e);
            }
        });
    }

    /**
     * Same pattern as the gift-card calls: the invoice id comes from the request and the failure
     * goes to the callback unchanged.
     */
    public void removePayment(RemovePaymentRequest request, final RemovePaymentCallback callback) {
        call(ApiClient.getApiService().removePayment(request.getInvoiceId(), request), new ApiCallback<RemovePaymentResponse>() {
            @Override
            protected void onSuccess(RemovePaymentResponse response) {
                callback.onPaymentRemoved(response);
            }

            @Override
            protected void onFailure(Throwable e) {
                callback.onRemoveError(e);
            }
        });
    }

    // ---- guest

    public void fetchGuestDetails(final GuestDetailsFetchCallback callback) {
        // The guest id is read from AppSession when the call starts, so the session must already
        // hold the signed-in guest.
        call(ApiClient.getApiService().getGuestDetails(AppSession.getInstance().getGuestId()), new ApiCallback<GuestDetailsResponse>() {
            @Override
            protected void onSuccess(GuestDetailsResponse response) {
                callback.onResponse(response);
            }

            @Override
            protected void onFailure(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /** Stores the guest's self check-in, self-pay and terms choices. */
    public void updateConfiguration(GuestUpdateConfigurationDetailsRequest request, final UpdateConfigurationCallback callback) {
        // Also keyed by the current session's guest id, read at call time; the request body
        // carries the new choices.
        call(ApiClient.getApiService().updateGuestConfiguration(AppSession.getInstance().getGuestId(), request),
                new ApiCallback<GuestUpdateConfigurationDetailsResponse>() {
                    @Override
                    protected void onSuccess(GuestUpdateConfigurationDetailsResponse response) {
                        callback.onResponse(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        callback.onError(e);
                    }
                });
    }
}
