/*
 * Holds the web access path string of an image, read through its only getter.
 */
package com.cytevik.customer.models.customjson;

public class Image {

    private String webAccessPath;

    public String getWebAccessPath() {
        return webAccessPath;
    }
}
