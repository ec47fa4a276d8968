package com.cytevik.customer.network;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber for the calls made through {@link ApiClient}: the response goes to onSuccess and any
 * error (network failure, HTTP error, parse error) to onFailure. Callers override onSuccess and
 * either onFailure or onError.
 *
 * @param <T> the response type
 */
public abstract class ApiCallback<T> extends Subscriber<T> {

    private static final String TAG = ApiCallback.class.getSimpleName();

    /**
     * Called with the parsed response of a successful call.
     */
    protected abstract void onSuccess(T response);

    /**
     * Called when the call fails. Only logs unless overridden.
     */
    protected void onFailure(Throwable e) {
        Log.e(TAG, "Api call failed: " + e.getLocalizedMessage());
    }

    @Override
    public void onNext(T response) {
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onCompleted() {
    }
}
