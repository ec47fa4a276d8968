/*
 * Connects the toolbar, container and title fields of QueueSummaryActivity to their views in the
 * activity layout. Each view is looked up by id and expected type. unbind clears the activity
 * reference and then the fields.
 */
package com.cytevik.customer.screen.queue.summary;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueSummaryActivity_ViewBinding implements Unbinder {
  private QueueSummaryActivity target;

  public QueueSummaryActivity_ViewBinding(QueueSummaryActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    QueueSummaryActivity target = this.target;
    // Rejects a second unbind, since the first call already set the reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared after the reference, so the activity no longer holds its views.
    target.toolbar = null;
    target.container = null;
    target.toolbarTitle = null;
  }
}
