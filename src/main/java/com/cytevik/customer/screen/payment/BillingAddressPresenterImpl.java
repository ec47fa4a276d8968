/*
 * Looks up the address for an entered zip code through Google's geocoding web service for the
 * billing address form. fetchAddress builds the full request URL, shows loading, and passes the
 * response to the view on the main thread. detachView cancels pending calls and drops the view, so
 * each callback checks for a null view before using it.
 */
package com.cytevik.customer.screen.payment;

import android.net.Uri;

import com.cytevik.customer.models.GoogleAddressResponce;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fills the billing address form's state and country from the zip code, through Google's geocoding
 * service.
 */
public class BillingAddressPresenterImpl implements BillingAddressContract.BillingAddressPresenter {

    /**
     * The base endpoint; the zip code and the key are added as query parameters for each request.
     */
    private static final String GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json";
    private BillingAddressContract.BillingAddressView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BillingAddressPresenterImpl(BillingAddressContract.BillingAddressView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void fetchAddress(String zipCode, String apiKey) {
        // The Uri builder encodes the values; for zip "94105" the URL becomes the endpoint
        // followed by "?address=94105&key=" and the encoded key.
        String url = Uri.parse(GEOCODE_URL).buildUpon()
                .appendQueryParameter("address", zipCode)
                .appendQueryParameter("key", apiKey)
                .build().toString();
        view.setLoading(true);
        // The complete URL is passed to the API service rather than being built from a base URL.
        Subscription requestCall = ApiClient.getApiService().getAddressForZip(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GoogleAddressResponce>() {
                    @Override
                    protected void onSuccess(GoogleAddressResponce response) {
                        // detachView sets the view to null, so a result that arrives after the
                        // form is gone is dropped.
                        if (view != null) {
                            view.setLoading(false);
                            view.onAddressResolved(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // ApiCallback's own onFailure runs first; no address is passed to the
                        // view, only loading is turned off.
                        super.onFailure(e);
                        if (view != null) {
                            view.setLoading(false);
                        }
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void detachView() {
        // The pending lookup is cancelled first; clearing the view after that makes any callback
        // still running see null.
        subscriptions.clear();
        view = null;
    }
}
