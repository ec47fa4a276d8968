/*
 * Connects SplashActivity's four @BindView fields to views in its layout and clears them again.
 * The constructor looks up each id under the given root view and casts it to the field's type.
 * unbind nulls the same fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.cytevik.customer.screen.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View view) {
        this.target = target;

        // Throws with the quoted field name in its message if the id is missing or the view has
        // another type.
        target.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.ivSplashGifLogo = Utils.findRequiredViewAsType(view, R.id.splash_gif_logo, "field 'ivSplashGifLogo'", GifImageView.class);
        target.ivSplashLogoImage = Utils.findRequiredViewAsType(view, R.id.splash_logo_image, "field 'ivSplashLogoImage'", ImageView.class);
        target.rlSplash = Utils.findRequiredViewAsType(view, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressbar = null;
        target.ivSplashGifLogo = null;
        target.ivSplashLogoImage = null;
        target.rlSplash = null;
    }
}
