/*
 * Binds and clears the three view fields of CytevikGoMapActivity in ButterKnife's Unbinder form.
 * The constructor looks up each view by id under the given root and assigns it to the activity,
 * and unbind drops those references again.
 */
package com.cytevik.customer.screen.help;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public final class CytevikGoMapActivity_ViewBinding implements Unbinder {
   private CytevikGoMapActivity target;

   public CytevikGoMapActivity_ViewBinding(CytevikGoMapActivity target, View view) {
      this.target = target;
      // findRequiredViewAsType throws when the id is absent or the view has the wrong type. The
      // quoted field name is used in that error message.
      target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
      target.mapViewContainer = Utils.findRequiredViewAsType(view, R.id.mapview_container, "field 'mapViewContainer'", FrameLayout.class);
   }

   @Override
   public void unbind() {
      CytevikGoMapActivity target = this.target;
      // unbind works only once. target is cleared on the first call, so a second call throws.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.toolbar = null;
         target.toolbarTitle = null;
         target.mapViewContainer = null;
      }
   }
}
