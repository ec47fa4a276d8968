/*
 * Binds the fragment's digitalFormRv field to the RecyclerView with that id in the given view, and
 * clears it on unbind. A second unbind throws IllegalStateException.
 */
package com.cytevik.customer.screen.webview.digitalforms;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class HtmlFormListingFragment_ViewBinding implements Unbinder {
    private HtmlFormListingFragment target;

    @UiThread
    public HtmlFormListingFragment_ViewBinding(HtmlFormListingFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a RecyclerView.
        target.digitalFormRv = Utils.findRequiredViewAsType(source, R.id.digitalFormRv, "field 'digitalFormRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HtmlFormListingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.digitalFormRv = null;
    }
}
