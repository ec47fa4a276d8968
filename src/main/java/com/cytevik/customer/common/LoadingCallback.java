package com.cytevik.customer.common;

/**
 * Implemented by a host that shows a progress indicator for its fragment.
 */
public interface LoadingCallback {

    void setProgressVisible(boolean visible);
}
