package com.cytevik.customer.screen.feedback.thanks;

import com.cytevik.customer.models.feedback.FeedbackreviewSettingResponse;

/**
 * Thank-you page after feedback, with the review site links: {@link ThankyouFragment} and
 * {@code FeedbackActivity} are views. The views name some callbacks differently; the first of
 * each pair below hands the call on to the second.
 */
public interface ThankyouContract {

    interface ThankyouView {

        void setLoading(boolean loading);

        default void onPresenterAttached(ThankyouPresenter presenter) {
            onStateChanged(presenter);
        }

        default void onStateChanged(ThankyouPresenter presenter) {
        }

        default void onReviewSettingsLoaded(FeedbackreviewSettingResponse reviewSettings) {
            onSettingsLoaded(reviewSettings);
        }

        default void onSettingsLoaded(FeedbackreviewSettingResponse reviewSettings) {
        }

        /**
         * Leaves the page; guidedFlow is true when the guest came through the guided booking flow.
         */
        default void onNavigateBack(boolean guidedFlow) {
        }
    }

    interface ThankyouPresenter {

        /**
         * Sets the center whose review settings are loaded.
         */
        void setCenterId(String centerId);
    }
}
