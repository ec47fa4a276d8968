/*
 * Read-only holder for feedback review settings: a list of Configuration entries plus two display
 * strings. There are no setters, so every field keeps its default unless filled from outside.
 */
package com.cytevik.customer.models.feedback;

import java.util.List;

public class FeedbackreviewSettingResponse {

    private List<Configuration> configurations;
    private String reviewCallOut;
    private String thankYouHeader;

    public List<Configuration> getConfigurations() {
        return configurations;
    }

    public String getReviewCallOut() {
        return reviewCallOut;
    }

    public String getThankYouHeader() {
        return thankYouHeader;
    }
}
