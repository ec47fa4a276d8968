/*
 * Binds QueueSettingsFragment's queueSettingRv and settingLytFull fields to the views with the
 * same ids under the inflated layout, throwing if either view is missing or of another type.
 * unbind nulls both fields and clears target, and a second call throws IllegalStateException.
 */
package com.cytevik.customer.screen.queue.setting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueSettingsFragment_ViewBinding implements Unbinder {
    private QueueSettingsFragment target;

    public QueueSettingsFragment_ViewBinding(QueueSettingsFragment target, View source) {
        this.target = target;

        target.queueSettingRv = Utils.findRequiredViewAsType(source, R.id.queue_setting_rv, "field 'queueSettingRv'", RecyclerView.class);
        target.settingLytFull = Utils.findRequiredViewAsType(source, R.id.setting_lyt_full, "field 'settingLytFull'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        QueueSettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.queueSettingRv = null;
        target.settingLytFull = null;
    }
}
