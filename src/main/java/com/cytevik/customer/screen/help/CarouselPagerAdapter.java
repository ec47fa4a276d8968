/*
 * Supplies ViewPager pages that each show one image from a URL array. instantiateItem inflates a
 * walkthrough layout, starts loading carouselImages[position] into its image view through
 * ImageLoader, adds the page to the container and returns the view itself as the page key.
 * isViewFromObject matches pages by that identity and destroyItem removes that same view, so all
 * three methods must keep using the view as the key. The page count comes from a shared constant,
 * not from the array length.
 */
package com.cytevik.customer.screen.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.customer.utils.ImageRequest;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.Intrinsics;

public final class CarouselPagerAdapter extends PagerAdapter {
    private Context context;
    private String[] carouselImages;

    public CarouselPagerAdapter(Context context, String[] carouselImages) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(carouselImages, "carouselImages");
        this.context = context;
        this.carouselImages = carouselImages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Inflated with a null root, so the layout root gets no layout params from a parent and
        // the explicit params set below are the ones that apply.
        View view = layoutInflater.inflate(R.layout.fragment_zgo_walkthrough, null);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…nt_zgo_walkthrough, null)");
        View icon = view.findViewById(R.id.iv_walkthrough);
        Intrinsics.checkExpressionValueIsNotNull(icon, "view.findViewById(R.id.iv_walkthrough)");
        ImageView purchaseImage = (ImageView) icon;
        // Full width and a fixed height of 400 pixels, since ViewGroup.LayoutParams sizes are in
        // pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 400));
        ImageLoader.loadSizedImage(context, new ImageRequest(this.carouselImages[position]).build(), null, purchaseImage, 0, false, false, true);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // carouselImages must hold at least this many entries, because instantiateItem indexes it
        // with every position below this count.
        Integer adapterSize = AppConstants.CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE;
        Intrinsics.checkExpressionValueIsNotNull(adapterSize, "Constants.CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE");
        return adapterSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(object, "object");
        return Intrinsics.areEqual(view, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(object, "object");
        container.removeView((View) object);
    }



}
