/*
 * Read-only image reference with a url and an id.
 */
package com.cytevik.customer.models.giftcard;

public class Image {

    private String url;
    private String id;

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }
}
