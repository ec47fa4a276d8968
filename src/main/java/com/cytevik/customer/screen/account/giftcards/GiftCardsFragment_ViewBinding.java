/*
 * Connects GiftCardsFragment's annotated fields to views in its inflated layout and sends clicks
 * on the four filter buttons to the fragment's onClick. The constructor finds each view by id and
 * casts it to the field's type, and keeps the four button views in its own fields so that unbind
 * can detach their listeners. unbind clears the fragment's view fields and those listeners, and it
 * may run only once.
 */
package com.cytevik.customer.screen.account.giftcards;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardsFragment_ViewBinding implements Unbinder {
  private GiftCardsFragment target;

  private View allGcView;

  private View onlineGcView;

  private View offlineGcView;

  private View bonusGcView;

  public GiftCardsFragment_ViewBinding(final GiftCardsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.giftCardsListLyt = Utils.findRequiredViewAsType(source, R.id.gift_cards_list, "field 'giftCardsListLyt'", LinearLayout.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.filtersLyt = Utils.findRequiredViewAsType(source, R.id.gift_cards_filters_lyt, "field 'filtersLyt'", LinearLayout.class);
    // Each filter button view fills a Button field and also gets the click listener, so both
    // lookups must succeed for the same id.
    view = Utils.findRequiredView(source, R.id.gc_filter_all, "field 'allGcTv' and method 'onClick'");
    target.allGcTv = Utils.castView(view, R.id.gc_filter_all, "field 'allGcTv'", Button.class);
    allGcView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before passing one on to the
    // fragment's onClick with the clicked view, whose id selects the filter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gc_filter_online, "field 'onlineGcTv' and method 'onClick'");
    target.onlineGcTv = Utils.castView(view, R.id.gc_filter_online, "field 'onlineGcTv'", Button.class);
    onlineGcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gc_filter_Offline, "field 'offlineGcTv' and method 'onClick'");
    target.offlineGcTv = Utils.castView(view, R.id.gc_filter_Offline, "field 'offlineGcTv'", Button.class);
    offlineGcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gc_filter_Bonus, "field 'bonusGcTv' and method 'onClick'");
    target.bonusGcTv = Utils.castView(view, R.id.gc_filter_Bonus, "field 'bonusGcTv'", Button.class);
    bonusGcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gcListRv = Utils.findRequiredViewAsType(source, R.id.gift_cards_recycler_view, "field 'gcListRv'", RecyclerView.class);
    target.noGcTv = Utils.findRequiredViewAsType(source, R.id.no_gc_tv, "field 'noGcTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is read and then nulled before clearing, so a second call finds it null and throws
    // IllegalStateException.
    GiftCardsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftCardsListLyt = null;
    target.noDataText = null;
    target.filtersLyt = null;
    target.allGcTv = null;
    target.onlineGcTv = null;
    target.offlineGcTv = null;
    target.bonusGcTv = null;
    target.gcListRv = null;
    target.noGcTv = null;

    // Removing the listeners stops the button views from holding a reference to the fragment
    // through the anonymous click classes.
    allGcView.setOnClickListener(null);
    allGcView = null;
    onlineGcView.setOnClickListener(null);
    onlineGcView = null;
    offlineGcView.setOnClickListener(null);
    offlineGcView = null;
    bonusGcView.setOnClickListener(null);
    bonusGcView = null;
  }
}
