package com.cytevik.customer.utils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image address for Glide. The server's image paths may hold spaces and other characters
 * that must be escaped; {@link #build()} gives the escaped URL as text.
 */
public class ImageRequest extends GlideUrl {

    public ImageRequest(String url) {
        super(url);
    }

    public String build() {
        return toStringUrl();
    }
}
