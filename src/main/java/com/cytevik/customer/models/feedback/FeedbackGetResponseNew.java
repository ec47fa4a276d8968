/*
 * Feedback read response pairing a FeedbackResponse with a list of FeedbackResponseModelNew
 * options; the option type is the same one FeedbackPostRequest carries.
 */
package com.cytevik.customer.models.feedback;

import java.util.List;

public class FeedbackGetResponseNew {

    private FeedbackResponse feedbackResponse;
    private List<FeedbackResponseModelNew> feedbackOption;

    public FeedbackResponse getFeedbackResponse() {
        return feedbackResponse;
    }

    public List<FeedbackResponseModelNew> getFeedbackOption() {
        return feedbackOption;
    }
}
