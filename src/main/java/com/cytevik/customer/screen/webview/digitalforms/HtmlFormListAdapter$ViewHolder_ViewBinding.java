/*
 * Copies views from an item row into the fields of an HtmlFormListAdapter.ViewHolder, and later
 * clears them. The constructor looks up each view by id in the given source view and assigns it to
 * the matching holder field. unbind releases those references and may be called only once.
 */
package com.cytevik.customer.screen.webview.digitalforms;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class HtmlFormListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled here; unbind sets it to null to mark the bindings as cleared.
     */
    private HtmlFormListAdapter.ViewHolder target;

    @UiThread
    public HtmlFormListAdapter$ViewHolder_ViewBinding(HtmlFormListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from source. The typed lookups also
        // throw if the view has another type, and the quoted text names the field in that error.
        target.formFullRl = Utils.findRequiredViewAsType(source, R.id.form_full_rl, "field 'formFullRl'", RelativeLayout.class);
        target.imageFormStatus = Utils.findRequiredViewAsType(source, R.id.htmlform_list__form_image, "field 'imageFormStatus'", ImageView.class);
        target.formText = Utils.findRequiredViewAsType(source, R.id.htmlform_list__form_text, "field 'formText'", TextView.class);
        target.viewDevide = Utils.findRequiredView(source, R.id.viewDevide, "field 'viewDevide'");
        target.serviceNameListLayout = Utils.findRequiredViewAsType(source, R.id.service_name_list_layout, "field 'serviceNameListLayout'", RelativeLayout.class);
        target.serviceName = Utils.findRequiredViewAsType(source, R.id.service_name, "field 'serviceName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HtmlFormListAdapter.ViewHolder target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.formFullRl = null;
        target.imageFormStatus = null;
        target.formText = null;
        target.viewDevide = null;
        target.serviceNameListLayout = null;
        target.serviceName = null;
    }
}
