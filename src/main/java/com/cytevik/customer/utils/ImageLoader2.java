package com.cytevik.customer.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point to Glide for the app's image loading (what Glide's generated "GlideApp" gives in
 * a Gradle build): {@code ImageLoader2.with(context).load(..)}.
 */
public final class ImageLoader2 {

    private ImageLoader2() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
