/*
 * Carries an organization's feedback settings in two shapes side by side: a NewFeedbackSettings
 * object and a list of FeedbackResponseModelNew entries. Either may be null, since nothing here
 * assigns them.
 */
package com.cytevik.customer.models.feedback;

import java.util.List;

public class OrgFeedbackResponse {

    private NewFeedbackSettings newFeedbackSettings;
    private List<FeedbackResponseModelNew> oldFeedbackSettings;

    public NewFeedbackSettings getNewFeedbackSettings() {
        return newFeedbackSettings;
    }

    public List<FeedbackResponseModelNew> getOldFeedbackSettings() {
        return oldFeedbackSettings;
    }
}
