/*
 * Request body combining a FeedbackNew with the list of FeedbackResponseModelNew options; both are
 * filled through setters and neither has a getter.
 */
package com.cytevik.customer.models.feedback;

import java.util.List;

public class FeedbackPostRequest {

    private List<FeedbackResponseModelNew> feedbackOptions;
    private FeedbackNew feedback;

    public void setFeedbackOptions(List<FeedbackResponseModelNew> feedbackOptions) {
        this.feedbackOptions = feedbackOptions;
    }

    public void setFeedback(FeedbackNew feedback) {
        this.feedback = feedback;
    }
}
