/*
 * Fetches a centre's preset gift card amounts and creates a custom amount, reporting each outcome
 * to the view it was built with. Both requests follow the same path. The view is told loading has
 * started, the call runs on the I/O scheduler, and the result comes back on the main thread.
 * Loading is then turned off, and either the result or onError reaches the view. Failures are also
 * logged with the name of the API that failed.
 */
package com.cytevik.customer.screen.giftcard;

import com.cytevik.customer.models.giftcard.GiftCardAmounts;
import com.cytevik.customer.models.giftcard.GiftCardCustomAmountResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a centre's gift card amounts and prices a custom amount for {@link GiftCardAmountFragment}.
 */
public class GiftCardPresenter implements GiftCardContract.GiftCardContractPresenter {

    private final GiftCardContract.GiftCardContractView view;

    public GiftCardPresenter(GiftCardContract.GiftCardContractView view) {
        this.view = view;
        // The presenter registers itself with the view as it is built, so the view holds it before
        // any call to loadAmounts or createCustomAmount.
        view.setPresenter(this);
    }

    @Override
    public void loadAmounts(String centerId) {
        view.onLoading(true);
        ApiClient.getApiService().getGiftCardAmounts(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GiftCardAmounts>() {
                    @Override
                    protected void onSuccess(GiftCardAmounts response) {
                        view.onLoading(false);
                        view.onAmountsLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Gift Card Amounts Api", e.getLocalizedMessage()), "Gift Card");
                        // Loading is ended on failure too, so the view is not left in its loading
                        // state.
                        view.onLoading(false);
                        view.onError();
                    }
                });
    }

    @Override
    public void createCustomAmount(String centerId, String amount, String validityDays) {
        view.onLoading(true);
        // The body comes from customAmountBody; amount and validityDays are sent as the strings
        // given and are not parsed here.
        ApiClient.getApiService().createCustomGiftCardAmount(centerId, customAmountBody(amount, validityDays))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GiftCardCustomAmountResponse>() {
                    @Override
                    protected void onSuccess(GiftCardCustomAmountResponse response) {
                        view.onLoading(false);
                        view.onCustomAmountCreated(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Gift Card Custom Amount Api", e.getLocalizedMessage()), "Gift Card");
                        view.onLoading(false);
                        view.onError();
                    }
                });
    }

    /**
     * The request the custom amount call sends: the amount typed in, marked custom, and how many
     * days the gift card stays valid.
     */
    static Map<String, Object> customAmountBody(String amount, String validityDays) {
        // Example: amount "50" and validityDays "30" give {"amount": {"value": "50", "custom":
        // true}, "validityDays": "30"}; the amount map nests inside the body and "custom" is
        // always true.
        Map<String, Object> customAmount = new HashMap<>();
        customAmount.put("value", amount);
        customAmount.put("custom", true);
        Map<String, Object> body = new HashMap<>();
        body.put("amount", customAmount);
        body.put("validityDays", validityDays);
        return body;
    }
}
