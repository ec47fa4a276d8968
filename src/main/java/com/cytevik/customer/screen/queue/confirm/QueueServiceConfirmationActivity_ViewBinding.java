/*
 * Fills the activity's toolbar and title fields with views found in the source view, and nulls
 * them again on unbind; unbind may run once per binding.
 */
package com.cytevik.customer.screen.queue.confirm;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueServiceConfirmationActivity_ViewBinding implements Unbinder {
  private QueueServiceConfirmationActivity target;

  public QueueServiceConfirmationActivity_ViewBinding(QueueServiceConfirmationActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    QueueServiceConfirmationActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
