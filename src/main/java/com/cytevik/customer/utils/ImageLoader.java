/*
 * Loads remote images into views through Glide, wrapping each URL in ImageRequest and caching on
 * disk with DiskCacheStrategy.ALL. The two simple overloads show a placeholder drawable while
 * loading. loadSizedImage instead fetches a full-size Bitmap. Once it arrives, it picks a scale
 * type from three flags, may crop the bitmap and reports the image's aspect ratio to a
 * SizedImageView. On failure it shows a fallback drawable or hides the view.
 */
package com.cytevik.customer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytevik.customer.utils.ui.SizedImageView;
import com.cytevik.myhavensalon.R;

public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(new ImageRequest(url))
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageButton imageView) {
        Glide.with(context).load(new ImageRequest(url))
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Passes every argument straight to loadSizedImage.
     */
    public static void loadImage(Context context, String url, SizedImageView view, ImageView imageView,
                                 int failedId, boolean centerCrop, boolean fitInside, boolean fitXY) {
        loadSizedImage(context, url, view, imageView, failedId, centerCrop, fitInside, fitXY);
    }

    public static void loadSizedImage(Context context, String url, SizedImageView view, ImageView imageView,
                                      int failedId, boolean centerCrop, boolean fitInside, boolean fitXY) {
        // There is no placeholder here. Integer.MIN_VALUE for both sides is Glide's original-size
        // value, so the Bitmap keeps its source dimensions and the ratio below is the image's own.
        Glide.with(context).asBitmap().load(new ImageRequest(url))
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // Height over width of the uncropped source, so a 600 × 900 image gives
                        // 1.5. The crop below does not change the ratio passed to the
                        // SizedImageView.
                        float ratio = (float) resource.getHeight() / resource.getWidth();
                        Bitmap bitmap = resource;
                        // The flags are checked in the order centerCrop, fitInside, fitXY, and the
                        // first true one wins. With none set, the image is centred inside the
                        // view.
                        if (centerCrop) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            int IMAGE_HEIGHT_TO_BE_EXPANDED = 270;
                            int IMAGE_DEFAULT_HEIGHT = 136;
                            // Skips the top 136 px and keeps the height minus 270 px; a source
                            // image of 270 px or less is shown uncropped.
                            if (resource.getHeight() > IMAGE_HEIGHT_TO_BE_EXPANDED) {
                                // For example, a 1000 px tall image keeps rows 136 to 865, a 730
                                // px band, so 136 px are dropped from the top and 134 px from the
                                // bottom.
                                bitmap = Bitmap.createBitmap(resource, 0, IMAGE_DEFAULT_HEIGHT, resource.getWidth(), resource.getHeight() - IMAGE_HEIGHT_TO_BE_EXPANDED);
                            }

                        } else if(fitInside) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imageView.setAdjustViewBounds(true);
                            bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight());

                        } else if(fitXY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        // view may be null, in which case only imageView is updated.
                        if (view != null) {
                            view.setRatio(ratio);
                        }
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failedId of 0 means there is no fallback drawable, so the ImageView is
                        // set to GONE and takes no layout space.
                        if (failedId != 0) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imageView.setImageResource(failedId);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }
}
