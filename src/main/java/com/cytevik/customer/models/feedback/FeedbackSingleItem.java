/*
 * Wraps one GuestFeedbackTag with a selection flag that starts false; the tag is fixed at
 * construction and only the flag can change.
 */
package com.cytevik.customer.models.feedback;

public class FeedbackSingleItem {

    private boolean selected;
    private GuestFeedbackTag items;

    public FeedbackSingleItem(GuestFeedbackTag items) {
        this.items = items;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public GuestFeedbackTag getItems() {
        return items;
    }
}
