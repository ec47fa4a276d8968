/*
 * Prior feedback as returned: selected tags, a nullable Boolean success flag, the integer rating
 * given and the comments, exposed through getters only.
 */
package com.cytevik.customer.models.feedback;

import java.util.List;

public class FeedbackResponse {

    private List<GuestFeedbackTag> guestFeedbackTags;
    private Boolean success;
    private int ratingGiven;
    private String comments;

    public List<GuestFeedbackTag> getGuestFeedbackTags() {
        return guestFeedbackTags;
    }

    public Boolean getSuccess() {
        return success;
    }

    public int getRatingGiven() {
        return ratingGiven;
    }

    public String getComments() {
        return comments;
    }
}
