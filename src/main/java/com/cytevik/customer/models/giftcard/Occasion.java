/*
 * Mutable gift card occasion with a name, an id and the list of Image choices offered for it.
 */
package com.cytevik.customer.models.giftcard;

import java.util.List;

public class Occasion {

    private List<Image> images;
    private String name;
    private String id;

    public List<Image> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list reference, so changes to that list show through getImages.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
