package com.cytevik.customer.screen.center.zonesearch;

import com.cytevik.customer.models.center.CenterNew;

/**
 * One row of the zone search list: a centre listing, or a header showing its title.
 */
public class CenterListItem {

    /**
     * The row kinds, by the view type the adapter uses for them.
     */
    public enum ListItemType {
        LISTING(1);

        private final int value;

        ListItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private CenterNew center;
    private String title;
    private int itemType;

    public CenterNew getCenter() {
        return center;
    }

    public void setCenter(CenterNew center) {
        this.center = center;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
