/*
 * Binds the activity's settings text view by id when ButterKnife.bind runs and nulls it on unbind;
 * a missing or wrongly typed view raises an IllegalStateException naming the field.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public class NetworkConnectivityActivity_ViewBinding implements Unbinder {
    private NetworkConnectivityActivity target;

    public NetworkConnectivityActivity_ViewBinding(NetworkConnectivityActivity target, View view) {
        this.target = target;
        target.noConnectionTxtSetting = Utils.findRequiredViewAsType(view, R.id.no_connection_txt_setting, "field 'noConnectionTxtSetting'", TextView.class);
    }

    @Override
    public void unbind() {
        NetworkConnectivityActivity target = this.target;
        // Unbinding twice fails here, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.noConnectionTxtSetting = null;
    }
}
