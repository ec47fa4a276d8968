package com.cytevik.customer.common;

/**
 * Implemented by screens that show a loading indicator on behalf of their fragments and
 * presenters. The loading methods are synonyms: each one hands the state on to the next one in
 * the chain below, ending at {@link #setLoading(boolean)}, so an implementer overriding any one
 * of them receives the calls made through the ones before it. Screens extending
 * {@link BaseActivity} get its progress overlay for showLoader, showLoading, showProgress and
 * setLoading.
 */
public interface LoadingListener2 {

    default void showLoader(boolean show) {
        onLoadingStateChanged(show);
    }

    default void onLoadingStateChanged(boolean loading) {
        setProgress(loading);
    }

    default void setProgress(boolean show) {
        setProgressVisible(show);
    }

    default void setProgressVisible(boolean visible) {
        setProgressState(visible);
    }

    default void setProgressState(boolean show) {
        showLoading(show);
    }

    default void showLoading(boolean show) {
        showProgress(show);
    }

    default void showProgress(boolean show) {
        setLoading(show);
    }

    /**
     * End of the chain: screens that show a loading indicator override this (or one of the
     * methods above).
     */
    default void setLoading(boolean loading) {
    }

    default void onLoadingChanged(boolean loading) {
        setLoading(loading);
    }

    default void onProgressChanged(boolean show) {
        setLoading(show);
    }

    default void setProgressVisibility(boolean visible) {
        setLoading(visible);
    }

    default void setLoadingVisible(boolean visible) {
        setLoading(visible);
    }

    default void showInlineLoading(boolean loading) {
        setLoading(loading);
    }

    default void showCheckingProgress(boolean show) {
        setLoading(show);
    }

    default void showProgressBar(boolean show) {
        setLoading(show);
    }

    default void hideProgress(boolean hide) {
        setLoading(!hide);
    }

    /**
     * A failed load ends the loading state.
     */
    default void onLoadFailed(boolean showError) {
        setLoading(false);
    }

    /**
     * Enables or disables the screen's submit action while a request is running.
     */
    default void setSubmitEnabled(boolean enabled) {
    }

    default void setToolbarVisible(boolean visible) {
    }

    /**
     * Told when a payment page redirects back to the app.
     */
    default void onPaymentRedirect(boolean redirected) {
    }
}
