/*
 * Binds the activity's toolbar, fragment container and title view by id, and sets them back to
 * null on unbind. A missing id or a view of another type fails binding with an exception that
 * names the field. unbind clears the target first, so a second call throws IllegalStateException
 * instead of running again.
 */
package com.cytevik.customer.screen.queue.summary.guestservices;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueGuestInformationActivity_ViewBinding implements Unbinder {
  private QueueGuestInformationActivity target;

  public QueueGuestInformationActivity_ViewBinding(QueueGuestInformationActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    QueueGuestInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.container = null;
    target.toolbarTitle = null;
  }
}
