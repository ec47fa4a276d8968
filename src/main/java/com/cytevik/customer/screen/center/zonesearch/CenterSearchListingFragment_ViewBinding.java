/*
 * Connects each view field of CenterSearchListingFragment to its view in the inflated layout and
 * clears those fields again. The constructor looks up every view by id, checks its type and passes
 * the field name so a failed lookup can name the field. unbind nulls every field and may run only
 * once per binding.
 */
package com.cytevik.customer.screen.center.zonesearch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CenterSearchListingFragment_ViewBinding implements Unbinder {
    private CenterSearchListingFragment target;

    /**
     * Every lookup is required, so the layout must contain each of these ids with a compatible
     * view type, or construction fails.
     */
    public CenterSearchListingFragment_ViewBinding(CenterSearchListingFragment target, View source) {
        this.target = target;
        target.centerRecyclerview = Utils.findRequiredViewAsType(source, R.id.center_recyclerview, "field 'centerRecyclerview'", RecyclerView.class);
        target.centerPickerFullLl = Utils.findRequiredViewAsType(source, R.id.center_picker_full_ll, "field 'centerPickerFullLl'", RelativeLayout.class);
        target.searchCenter = Utils.findRequiredViewAsType(source, R.id.searchcenter, "field 'searchCenter'", SearchView.class);
        target.locationHeadingMsg = Utils.findRequiredViewAsType(source, R.id.location_heading_msg, "field 'locationHeadingMsg'", TextView.class);
        target.btnTurnOn = Utils.findRequiredViewAsType(source, R.id.btn_turn_on, "field 'btnTurnOn'", TextView.class);
        target.locationRl = Utils.findRequiredViewAsType(source, R.id.location_rl, "field 'locationRl'", RelativeLayout.class);
        target.nodataTv = Utils.findRequiredViewAsType(source, R.id.nodata_tv, "field 'nodataTv'", TextView.class);
        target.containerPermission = Utils.findRequiredViewAsType(source, R.id.container_permission, "field 'containerPermission'", FrameLayout.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.tvLocationSearchHeader = Utils.findRequiredViewAsType(source, R.id.tv_location_search_header, "field 'tvLocationSearchHeader'", TextView.class);
        target.customLocationPicker = Utils.findRequiredViewAsType(source, R.id.custom_location_picker, "field 'customLocationPicker'", TextView.class);
        target.noSearchLocationHeader = Utils.findRequiredViewAsType(source, R.id.no_search_location_header, "field 'noSearchLocationHeader'", TextView.class);
        target.buttonLoadMore = Utils.findRequiredViewAsType(source, R.id.buttonLoadMore, "field 'buttonLoadMore'", TextView.class);
    }

    @Override
    public void unbind() {
        CenterSearchListingFragment target = this.target;
        // Clearing target first makes a second unbind call throw instead of silently repeating the
        // work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields drops the fragment's references to views from a destroyed layout.
        target.centerRecyclerview = null;
        target.centerPickerFullLl = null;
        target.searchCenter = null;
        target.locationHeadingMsg = null;
        target.btnTurnOn = null;
        target.locationRl = null;
        target.nodataTv = null;
        target.containerPermission = null;
        target.progressbar = null;
        target.tvLocationSearchHeader = null;
        target.customLocationPicker = null;
        target.noSearchLocationHeader = null;
        target.buttonLoadMore = null;
    }
}
