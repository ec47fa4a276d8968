package com.cytevik.customer.common;

/**
 * Implemented by the home host so its content fragments can end the host's loading indicator once
 * their first data has arrived.
 */
public interface LoadingListener {

    void dismissLoading();

    default void onLoadingFinished() {
        dismissLoading();
    }
}
