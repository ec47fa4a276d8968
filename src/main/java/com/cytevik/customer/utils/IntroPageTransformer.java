/*
 * Maps each pager page's distance from the centre to a scale between 0.9 and 1 and an alpha
 * between 0.5 and 1.
 */
package com.cytevik.customer.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** Fades and slightly scales the pages of an intro/slider pager as they scroll. */
public class IntroPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else {
            // factor is 1 for the centred page and 0 one page away; e.g. position 0.5 gives factor
            // 0.5, scale 0.95 and alpha 0.75.
            float factor = 1f - Math.abs(position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * factor;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * factor);
        }
    }
}
