/*
 * Read-only settings for one rating band: its tags, a comments flag, a numeric rating, a header
 * and a follow-up statement.
 */
package com.cytevik.customer.models.feedback;

import java.util.List;

public class RatingSettings {

    private List<GuestFeedbackTag> tags;
    /**
     * Boxed Boolean, so getIncludeComments can return null, and unboxing that into a boolean
     * throws NullPointerException.
     */
    private Boolean includeComments;
    /**
     * Primitive int, so a missing value reads as 0 rather than null.
     */
    private int rating;
    private String header;
    private String followUpStatement;

    public List<GuestFeedbackTag> getTags() {
        return tags;
    }

    public Boolean getIncludeComments() {
        return includeComments;
    }

    public int getRating() {
        return rating;
    }

    public String getHeader() {
        return header;
    }

    public String getFollowUpStatement() {
        return followUpStatement;
    }
}
