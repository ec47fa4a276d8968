/*
 * Outgoing feedback body with comments, group id, chosen GuestFeedbackTag entries, a rating and a
 * source. It has setters only, and ratingValue, as a primitive int, is 0 unless set.
 */
package com.cytevik.customer.models.feedback;

import java.util.List;

public class FeedbackNew {

    private String comments;
    private String groupId;
    private List<GuestFeedbackTag> guestTags;
    private int ratingValue;
    private String source;

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGuestTags(List<GuestFeedbackTag> guestTags) {
        this.guestTags = guestTags;
    }

    public void setRatingValue(int ratingValue) {
        this.ratingValue = ratingValue;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
