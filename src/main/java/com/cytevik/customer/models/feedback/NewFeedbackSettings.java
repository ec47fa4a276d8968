/*
 * Groups feedback settings into a good-rating and a poor-rating RatingSettings block, plus a title
 * and subtitle, all read-only.
 */
package com.cytevik.customer.models.feedback;

public class NewFeedbackSettings {

    /**
     * Object fields default to null, so either block can be null.
     */
    private RatingSettings goodRatings;
    private RatingSettings poorRatings;
    private String title;
    private String subTitle;

    public RatingSettings getGoodRatings() {
        return goodRatings;
    }

    public RatingSettings getPoorRatings() {
        return poorRatings;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
