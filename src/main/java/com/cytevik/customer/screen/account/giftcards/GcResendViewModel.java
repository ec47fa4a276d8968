/*
 * Holds a gift card request and its outcome in LiveData, so they outlive configuration changes of
 * the screen that observes them. loadGiftCards raises hostFlag and requests the cards of the given
 * type. On the main thread it then either publishes the response and lowers hostFlag, or logs the
 * failure, lowers hostFlag and sets error. Requests are kept in one CompositeSubscription that
 * onCleared empties.
 */
package com.cytevik.customer.screen.account.giftcards;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.giftcard.GiftCardResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The guest's gift cards for {@link GiftCardsFragment}: the response, an error flag and the
 * host's loading flag.
 */
public class GcResendViewModel extends ViewModel {

    private final MutableLiveData<GiftCardResponse> response = new MutableLiveData<>();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hostFlag = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<GiftCardResponse> responseLiveData() {
        return response;
    }

    public MutableLiveData<Boolean> errorLiveData() {
        return error;
    }

    public MutableLiveData<Boolean> hostFlagLiveData() {
        return hostFlag;
    }

    /**
     * type 2 lists the cards the guest bought, 1 the cards sent to the guest.
     */
    public void loadGiftCards(int type) {
        // setValue requires the main thread, so loadGiftCards must be called from it; the
        // callbacks already run there through observeOn.
        hostFlag.setValue(true);
        subscriptions.add(ApiClient.getApiService().getGuestGiftCards(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GiftCardResponse>() {
                    @Override
                    protected void onSuccess(GiftCardResponse giftCardResponse) {
                        hostFlag.setValue(false);
                        response.setValue(giftCardResponse);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Gift Cards Api", e.getLocalizedMessage()), "Gift Card");
                        hostFlag.setValue(false);
                        // Nothing in this class sets error back to false.
                        error.setValue(true);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // Unsubscribing here stops callbacks from writing to the LiveData after the owning screen
        // is gone.
        subscriptions.clear();
    }
}
