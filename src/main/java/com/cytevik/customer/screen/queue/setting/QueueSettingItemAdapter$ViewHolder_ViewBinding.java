/*
 * Binds the queueSettingTv field of a QueueSettingItemAdapter.ViewHolder to the queue_setting_tv
 * view under the row view; unbind clears it again, and a second unbind throws
 * IllegalStateException.
 */
package com.cytevik.customer.screen.queue.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueSettingItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private QueueSettingItemAdapter.ViewHolder target;

    public QueueSettingItemAdapter$ViewHolder_ViewBinding(QueueSettingItemAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the row layout has no view with this id or that view is not a TextView.
        target.queueSettingTv = Utils.findRequiredViewAsType(source, R.id.queue_setting_tv, "field 'queueSettingTv'", TextView.class);
    }

    @Override
    public void unbind() {
        QueueSettingItemAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.queueSettingTv = null;
    }
}
