/*
 * Binds the account screen's views into an AccountFragment and wires its tappable rows to the
 * fragment's single onClick method, then undoes all of it in unbind. The constructor looks up each
 * required view in the inflated source, stores it on a target field, and for tappable rows also
 * keeps the raw view in this binding. Every listener forwards the clicked view unchanged, so
 * AccountFragment.onClick must tell the rows apart by view id. unbind must run exactly once, after
 * the constructor; it nulls the fragment's view fields and detaches every listener so the views
 * stop referencing the fragment.
 */
package com.cytevik.customer.screen.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

/**
 * Implements Butter Knife's Unbinder; the fragment is expected to keep the returned instance and
 * call unbind when its view is destroyed.
 */
public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value is how a second unbind call is
   * detected.
   */
  private AccountFragment target;

  /**
   * Raw views that received click listeners, kept so unbind can detach listeners, including the
   * four rows that have no field on the target.
   */
  private View membershipRlView;
  private View loyaltyRlView;
  private View changePwdRlView;
  private View autopayRlView;
  private View settingRlView;
  private View profileLayoutView;
  private View packagesRlView;
  private View giftCardsRlView;
  private View paymentRlView;
  private View goRlView;
  private View logoutRlView;
  private View serviceHistoryRlView;
  private View companionsRlView;

  /**
   * Each lookup throws if the id is absent from source or the view has another type; the quoted
   * description is used only in that error message.
   */
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // The recycler view only gets a field; no listener is attached to it.
    target.membershipRecyclerview = Utils.findRequiredViewAsType(source, R.id.membership_recyclerview, "field 'membershipRecyclerview'", RecyclerView.class);
    // For rows with both a field and a click handler, the view is found once, cast for the field,
    // and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.membership_rl, "field 'membershipRl' and method 'onClick'");
    target.membershipRl = Utils.castView(view, R.id.membership_rl, "field 'membershipRl'", RelativeLayout.class);
    membershipRlView = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the previous one has been
    // dispatched, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // target is the final constructor parameter captured here, which is why unbind has to
        // remove these listeners to release the fragment.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.loyalty_rl, "field 'loyaltyRl' and method 'onClick'");
    target.loyaltyRl = Utils.castView(view, R.id.loyalty_rl, "field 'loyaltyRl'", RelativeLayout.class);
    loyaltyRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.changepwd_rl, "field 'changePwd_rl' and method 'onClick'");
    target.changePwd_rl = Utils.castView(view, R.id.changepwd_rl, "field 'changePwd_rl'", RelativeLayout.class);
    changePwdRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views that only display data are bound with findRequiredViewAsType and get no listener.
    target.autopayRtArrowIv = Utils.findRequiredViewAsType(source, R.id.autopay_rt_arrow_iv, "field 'autopayRtArrowIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.autopay_rl, "field 'autopayRl' and method 'onClick'");
    target.autopayRl = Utils.castView(view, R.id.autopay_rl, "field 'autopayRl'", RelativeLayout.class);
    autopayRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.autopaySetting = Utils.findRequiredViewAsType(source, R.id.autopay_setting, "field 'autopaySetting'", TextView.class);
    target.autopayStatusTv = Utils.findRequiredViewAsType(source, R.id.autopay_status_tv, "field 'autopayStatusTv'", TextView.class);
    target.loyeltyText = Utils.findRequiredViewAsType(source, R.id.loyelty_text, "field 'loyeltyText'", TextView.class);
    target.packageText = Utils.findRequiredViewAsType(source, R.id.package_text, "field 'packageText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_rl, "field 'settingRl' and method 'onClick'");
    target.settingRl = Utils.castView(view, R.id.setting_rl, "field 'settingRl'", RelativeLayout.class);
    settingRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.checkinSetting = Utils.findRequiredViewAsType(source, R.id.checkin_setting, "field 'checkinSetting'", TextView.class);
    target.settingStatusTv = Utils.findRequiredViewAsType(source, R.id.setting_status_tv, "field 'settingStatusTv'", TextView.class);
    target.loyaltyRtArrowIv = Utils.findRequiredViewAsType(source, R.id.loyalty_rt_arrow_iv, "field 'loyaltyRtArrowIv'", ImageView.class);
    // The view with id avatar_lyt is stored in the field profileLayout; the field name and the id
    // differ.
    view = Utils.findRequiredView(source, R.id.avatar_lyt, "field 'profileLayout' and method 'onClick'");
    target.profileLayout = Utils.castView(view, R.id.avatar_lyt, "field 'profileLayout'", RelativeLayout.class);
    profileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.guestname = Utils.findRequiredViewAsType(source, R.id.guestname, "field 'guestname'", TextView.class);
    target.switchMarketingSms = Utils.findRequiredViewAsType(source, R.id.switch_marketing_sms, "field 'switchMarketingSms'", Switch.class);
    target.switchMarketingEmail = Utils.findRequiredViewAsType(source, R.id.switch_marketing_email, "field 'switchMarketingEmail'", Switch.class);
    view = Utils.findRequiredView(source, R.id.packages_rl, "field 'packagesRl' and method 'onClick'");
    target.packagesRl = Utils.castView(view, R.id.packages_rl, "field 'packagesRl'", RelativeLayout.class);
    packagesRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_cards_rl, "field 'giftCardsRl' and method 'onClick'");
    target.giftCardsRl = Utils.castView(view, R.id.gift_cards_rl, "field 'giftCardsRl'", RelativeLayout.class);
    giftCardsRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.profile_lyt = Utils.findRequiredViewAsType(source, R.id.profile_lyt, "field 'profile_lyt'", LinearLayout.class);
    target.transactionalSmsSwitch = Utils.findRequiredViewAsType(source, R.id.switch_transactional_sms, "field 'transactionalSmsSwitch'", Switch.class);
    // The field paymentR1 receives the view with id payment_rl.
    view = Utils.findRequiredView(source, R.id.payment_rl, "field 'paymentR1' and method 'onClick'");
    target.paymentR1 = Utils.castView(view, R.id.payment_rl, "field 'paymentR1'", RelativeLayout.class);
    paymentRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field marketingSmsLyt is filled from the id rllocation.
    target.marketingSmsLyt = Utils.findRequiredViewAsType(source, R.id.rllocation, "field 'marketingSmsLyt'", RelativeLayout.class);
    // These four rows are needed only for their clicks, so they are kept in this binding's fields
    // and never assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.cytevik_go_rl, "method 'onClick'");
    goRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_rl, "method 'onClick'");
    logoutRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.servicehistory_rl, "method 'onClick'");
    serviceHistoryRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.companions_rl, "method 'onClick'");
    companionsRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // Calling unbind twice fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below so any later unbind call hits the check above.
    this.target = null;

    // Every field the constructor assigned on the target is nulled here, so the fragment must not
    // read them after unbind.
    target.membershipRecyclerview = null;
    target.membershipRl = null;
    target.loyaltyRl = null;
    target.changePwd_rl = null;
    target.autopayRtArrowIv = null;
    target.autopayRl = null;
    target.autopaySetting = null;
    target.autopayStatusTv = null;
    target.loyeltyText = null;
    target.packageText = null;
    target.settingRl = null;
    target.checkinSetting = null;
    target.settingStatusTv = null;
    target.loyaltyRtArrowIv = null;
    target.profileLayout = null;
    target.guestname = null;
    target.switchMarketingSms = null;
    target.switchMarketingEmail = null;
    target.packagesRl = null;
    target.giftCardsRl = null;
    target.profile_lyt = null;
    target.transactionalSmsSwitch = null;
    target.paymentR1 = null;
    target.marketingSmsLyt = null;

    // Each listener is removed before its view reference is dropped; the listener holds the
    // fragment, and clearing it is what breaks the link from the view back to the fragment.
    membershipRlView.setOnClickListener(null);
    membershipRlView = null;
    loyaltyRlView.setOnClickListener(null);
    loyaltyRlView = null;
    changePwdRlView.setOnClickListener(null);
    changePwdRlView = null;
    autopayRlView.setOnClickListener(null);
    autopayRlView = null;
    settingRlView.setOnClickListener(null);
    settingRlView = null;
    profileLayoutView.setOnClickListener(null);
    profileLayoutView = null;
    packagesRlView.setOnClickListener(null);
    packagesRlView = null;
    giftCardsRlView.setOnClickListener(null);
    giftCardsRlView = null;
    paymentRlView.setOnClickListener(null);
    paymentRlView = null;
    goRlView.setOnClickListener(null);
    goRlView = null;
    logoutRlView.setOnClickListener(null);
    logoutRlView = null;
    serviceHistoryRlView.setOnClickListener(null);
    serviceHistoryRlView = null;
    companionsRlView.setOnClickListener(null);
    companionsRlView = null;
  }
}
