/*
 * Read-only navigation entry with a display name, an icon name and a selection flag.
 */
package com.cytevik.customer.models.home;

public class NavigationItemModel {

    private String displayName;
    private String iconName;
    /**
     * Primitive, so it defaults to false; its accessor is isSlected.
     */
    private boolean slected;

    public String getDisplayName() {
        return displayName;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isSlected() {
        return slected;
    }
}
