/*
 * Connects QueueSingleCategoryFragment's view fields to the views in its inflated layout, and
 * sends clicks on three of those views to the fragment's onClick. The constructor looks up each
 * view by id under the source view and casts it to the field's type. It also keeps the three
 * clickable views in its own fields so that unbind can detach their listeners. unbind clears the
 * target's view fields and those listeners; calling it a second time throws IllegalStateException.
 */
package com.cytevik.customer.screen.queue.serviceselection.singlecategory;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueSingleCategoryFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a null value marks the bindings as already cleared.
     */
    private QueueSingleCategoryFragment target;

    /**
     * Kept only so unbind can remove the click listener from the footer time layout; the three
     * View fields hold exactly the views that got listeners.
     */
    private View footerTimeRlView;

    /**
     * Kept so unbind can detach the guest count view's listener.
     */
    private View guestCountView;

    /**
     * Kept so unbind can detach the add-more view's listener.
     */
    private View guestAddMoreView;

    /**
     * Each required lookup throws if the id is not found under source or the view is not of the
     * requested class; the quoted string only names the field in that error message.
     */
    public QueueSingleCategoryFragment_ViewBinding(final QueueSingleCategoryFragment target, View source) {
        this.target = target;

        View view;
        target.servicetopLableTv = Utils.findRequiredViewAsType(source, R.id.servicetop_lable_tv, "field 'servicetopLableTv'", TextView.class);
        target.categorylistRv = Utils.findRequiredViewAsType(source, R.id.categorylist_rv, "field 'categorylistRv'", RecyclerView.class);
        target.placeholderTherapistIv = Utils.findRequiredViewAsType(source, R.id.placeholder_therapist_iv, "field 'placeholderTherapistIv'", ImageView.class);
        target.lableTherapistTv = Utils.findRequiredViewAsType(source, R.id.lable_therapist_tv, "field 'lableTherapistTv'", TextView.class);
        target.therapistAnyTv = Utils.findRequiredViewAsType(source, R.id.therapist_any_tv, "field 'therapistAnyTv'", TextView.class);
        target.footerTherapistRl = Utils.findRequiredViewAsType(source, R.id.footer_therapist_rl, "field 'footerTherapistRl'", RelativeLayout.class);
        target.estTimelableTv = Utils.findRequiredViewAsType(source, R.id.est_timelable_tv, "field 'estTimelableTv'", TextView.class);
        target.estTimeTv = Utils.findRequiredViewAsType(source, R.id.est_time_tv, "field 'estTimeTv'", TextView.class);
        target.confirmTv = Utils.findRequiredViewAsType(source, R.id.confirm_tv, "field 'confirmTv'", TextView.class);
        target.arrowFooter = Utils.findRequiredViewAsType(source, R.id.arrow_footer, "field 'arrowFooter'", ImageView.class);
        // Clickable views are fetched first as a plain View, so the same reference can be cast
        // into the target field and also given a listener.
        view = Utils.findRequiredView(source, R.id.footer_time_rl, "field 'footerTimeRl' and method 'onClick'");
        target.footerTimeRl = Utils.castView(view, R.id.footer_time_rl, "field 'footerTimeRl'", RelativeLayout.class);
        footerTimeRlView = view;
        // The debouncing listener ignores rapid repeated taps. All three clickable views share
        // target.onClick, which receives the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the final constructor parameter rather than this.target, so the
                // call does not depend on the binding's own field.
                target.onClick(v);
            }
        });
        target.multiServicetopLableTv = Utils.findRequiredViewAsType(source, R.id.multi_servicetop_lable_tv, "field 'multiServicetopLableTv'", TextView.class);
        target.multiServiceHeaderRl = Utils.findRequiredViewAsType(source, R.id.multi_service_header_rl, "field 'multiServiceHeaderRl'", RelativeLayout.class);
        target.guestlistRv = Utils.findRequiredViewAsType(source, R.id.guestlist_rv, "field 'guestlistRv'", RecyclerView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        // The id is guest_count_tv while the field is guestCounrTv; the error text names the field
        // as declared.
        view = Utils.findRequiredView(source, R.id.guest_count_tv, "field 'guestCounrTv' and method 'onClick'");
        target.guestCounrTv = Utils.castView(view, R.id.guest_count_tv, "field 'guestCounrTv'", TextView.class);
        guestCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.queueServiceGuestNameTv = Utils.findRequiredViewAsType(source, R.id.queue_service_guest_name_tv, "field 'queueServiceGuestNameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.guest_add_more, "field 'guestAddMore' and method 'onClick'");
        target.guestAddMore = Utils.castView(view, R.id.guest_add_more, "field 'guestAddMore'", TextView.class);
        guestAddMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.singleServiceHeaderRl = Utils.findRequiredViewAsType(source, R.id.single_service_header_rl, "field 'singleServiceHeaderRl'", RelativeLayout.class);
        target.queueGuestMainRl = Utils.findRequiredViewAsType(source, R.id.queue_guest_main_rl, "field 'queueGuestMainRl'", RelativeLayout.class);
        target.cardCategorylist = Utils.findRequiredViewAsType(source, R.id.card_categorylist, "field 'cardCategorylist'", CardView.class);
        target.footerMainRl = Utils.findRequiredViewAsType(source, R.id.footer_main_rl, "field 'footerMainRl'", RelativeLayout.class);
        target.queueServiceselFull = Utils.findRequiredViewAsType(source, R.id.queue_servicesel_full, "field 'queueServiceselFull'", RelativeLayout.class);
        target.tvNoServicesFound = Utils.findRequiredViewAsType(source, R.id.tv_no_services_found, "field 'tvNoServicesFound'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies the target into a local before clearing this.target, so its fields can still be
        // nulled while the binding already reads as cleared.
        QueueSingleCategoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the view tree, so those views can
        // be collected while the fragment itself lives on.
        target.servicetopLableTv = null;
        target.categorylistRv = null;
        target.placeholderTherapistIv = null;
        target.lableTherapistTv = null;
        target.therapistAnyTv = null;
        target.footerTherapistRl = null;
        target.estTimelableTv = null;
        target.estTimeTv = null;
        target.confirmTv = null;
        target.arrowFooter = null;
        target.footerTimeRl = null;
        target.multiServicetopLableTv = null;
        target.multiServiceHeaderRl = null;
        target.guestlistRv = null;
        target.progressbar = null;
        target.guestCounrTv = null;
        target.queueServiceGuestNameTv = null;
        target.guestAddMore = null;
        target.singleServiceHeaderRl = null;
        target.queueGuestMainRl = null;
        target.cardCategorylist = null;
        target.footerMainRl = null;
        target.queueServiceselFull = null;
        target.tvNoServicesFound = null;

        // Removing the listeners also drops each anonymous listener's reference to the fragment,
        // which the views were holding.
        footerTimeRlView.setOnClickListener(null);
        footerTimeRlView = null;
        guestCountView.setOnClickListener(null);
        guestCountView = null;
        guestAddMoreView.setOnClickListener(null);
        guestAddMoreView = null;
    }
}
