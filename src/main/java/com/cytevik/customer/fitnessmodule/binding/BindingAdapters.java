package com.cytevik.customer.fitnessmodule.binding;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cytevik.customer.fitnessmodule.ui.fitnesshome.ImageSliderAdapter;

/**
 * The binding adapters of the fitness home layout (called from its generated binding).
 */
public final class BindingAdapters {

    private BindingAdapters() {
    }

    /** The header and its overlay fade in as the page scrolls: progress 0 (top) to 1. */
    public static void setScrollProgress(View view, float progress) {
        view.setAlpha(Math.max(0f, Math.min(1f, progress)));
    }

    /** Replaces the pager's listeners with the view model's one (a rebinding must not add a second). */
    public static void setPageChangeListener(ViewPager viewPager, ViewPager.OnPageChangeListener listener) {
        viewPager.clearOnPageChangeListeners();
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    public static void setRefreshListener(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener, boolean refreshing) {
        layout.setOnRefreshListener(listener);
        layout.setRefreshing(refreshing);
    }

    /** The banner adapter is set once it exists; until then the pager stays empty. */
    public static void setSliderAdapter(ViewPager viewPager, ImageSliderAdapter adapter) {
        if (adapter != null && viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
    }
}
