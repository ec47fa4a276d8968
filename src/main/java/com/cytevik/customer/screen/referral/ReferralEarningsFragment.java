/*
 * Shows the signed-in user's referral rewards as a summary message with a list of rows, or as a
 * no-credits panel. onAttach stores the host as the LoadingListener2 that receives progress
 * updates. onCreateView finds the views, builds a ReferralPresenterImpl with this fragment as its
 * view, and asks it for the details of the user id held in PrefsManager. The presenter answers
 * through showProgress, showError and showReferralDetails. The last of these sorts each referral
 * into the shared reward lists, and renderSummary turns those lists into the message and the rows.
 */
package com.cytevik.customer.screen.referral;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.enums.ReferralStatus;
import com.cytevik.customer.models.enums.ReferralType;
import com.cytevik.customer.models.referral.PageDetails;
import com.cytevik.customer.models.referral.Referral;
import com.cytevik.customer.models.referral.ReferralDetails;
import com.cytevik.customer.models.referral.ReferrelDetailsResponse;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ReferralEarningsFragment
  extends BaseFragment
  implements LoadingListener2, ReferralContract.ReferralView
{
  /**
   * Shared entry point for creating this fragment with an arguments Bundle already set.
   */
  public static final ReferralEarningsFactory factory = new ReferralEarningsFactory(null);
  private RelativeLayout creditsLayout;
  private RecyclerView earningList;
  /**
   * The host context set in onAttach; while it is null, progress updates are dropped.
   */
  private LoadingListener2 listener;
  private RelativeLayout noCreditsLayout;
  private RelativeLayout referralParentLayout;
  private TextView totalText;
  private final String TAG = ReferralEarningsFragment.class.getSimpleName();
  /**
   * Every reward kept by classifyReferral, in response order; this is the list the rows show.
   */
  private final List<Referral> allRewards = (List)new ArrayList();
  /**
   * Discount rewards in processing state; only the first one's award name reaches the message.
   */
  private final List<Referral> discountReferrals = (List)new ArrayList();
  private TextView messageText;
  private ReferralContract.ReferralPresenter presenter;
  /**
   * Gift card rewards with the used status and no redemption date; again, only the first one feeds
   * the message.
   */
  private final List<Referral> giftCardReferrals = (List)new ArrayList();
  private HashMap viewCache;
  
  public ReferralEarningsFragment() {}
  
  // Collects pending discount rewards and unredeemed gift card rewards.
  private final void classifyReferral(Referral referral)
  {
    // A referral with a null award type or status passes neither test, and a referral that matches
    // neither rule is dropped.
    Integer awardType = referral.getAwardType();
    int discountType = ReferralType.DISCOUNTS.getValue();
    if ((awardType != null) && (awardType.intValue() == discountType))
    {
      Integer awardStatus = referral.getAwardStatus();
      int processingStatus = ReferralStatus.PROCESSING.getValue();
      if ((awardStatus != null) && (awardStatus.intValue() == processingStatus))
      {
        discountReferrals.add(referral);
        allRewards.add(referral);
        // Returning here stops a processing discount from also being tested as a gift card, so it
        // is added to allRewards only once.
        return;
      }
    }
    Integer giftAwardType = referral.getAwardType();
    int giftCardType = ReferralType.GIFTCARD.getValue();
    if ((giftAwardType != null) && (giftAwardType.intValue() == giftCardType))
    {
      Integer awardStatus = referral.getAwardStatus();
      int usedStatus = ReferralStatus.USED_BENIFIT.getValue();
      // All three conditions must hold, so a gift card with a redemption date is left out even
      // when its status matches.
      if ((awardStatus != null) && (awardStatus.intValue() == usedStatus) && (referral.getRedemptionDate() == null))
      {
        giftCardReferrals.add(referral);
        allRewards.add(referral);
      }
    }
  }
  
  /**
   * Picks the message from which lists are non-empty, using only the first entry of each. Example:
   * discounts [A] and gift cards [B, C] give you_get_a, " A, B ", then each_time. When both lists
   * are empty, the message text is left as it was.
   */
  private final void renderSummary()
  {
    if ((discountReferrals.size() > 0) && (giftCardReferrals.size() > 0))
    {
      TextView message = messageText;
      if (message != null) {
        message.setText((CharSequence)(getString(R.string.you_get_a) + " " + ((Referral)discountReferrals.get(0)).getAwardName() + ", " + ((Referral)giftCardReferrals.get(0)).getAwardName() + " " + getString(R.string.each_time)));
      }
    }
    else if ((discountReferrals.size() > 0) && (giftCardReferrals.size() == 0))
    {
      TextView message = messageText;
      if (message != null) {
        message.setText((CharSequence)(getString(R.string.you_get_a) + " " + ((Referral)discountReferrals.get(0)).getAwardName() + " " + getString(R.string.each_time)));
      }
    }
    else if ((discountReferrals.size() == 0) && (giftCardReferrals.size() > 0))
    {
      TextView message = messageText;
      if (message != null) {
        message.setText((CharSequence)(getString(R.string.you_get_a) + " " + ((Referral)giftCardReferrals.get(0)).getAwardName() + " " + getString(R.string.each_time)));
      }
    }
    TextView total = totalText;
    if (total != null) {
      total.setText((CharSequence)getString(R.string.rewards_summary));
    }
    // When any reward was kept, a new adapter and layout manager replace the list's old ones; when
    // none was kept, the no-credits panel is shown and the credits panel is hidden.
    if (allRewards.size() > 0)
    {
      RecyclerView list = earningList;
      if (list != null) {
        list.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(getContext()));
      }
      ReferralEarningsAdapter adapter = new ReferralEarningsAdapter();
      list = earningList;
      if (list != null) {
        list.setAdapter((RecyclerView.Adapter)adapter);
      }
      // Called after setAdapter so the rows fill the attached list. The adapter keeps its own
      // copy, so clearing allRewards on the next response does not empty the rows already shown.
      adapter.setReferrals((List)allRewards);
    }
    else
    {
      RelativeLayout noCredits = noCreditsLayout;
      if (noCredits != null) {
        noCredits.setVisibility(View.VISIBLE);
      }
      RelativeLayout credits = creditsLayout;
      if (credits != null) {
        credits.setVisibility(View.GONE);
      }
    }
  }
  
  public void clearViewCache()
  {
    HashMap cache = viewCache;
    if (cache != null) {
      cache.clear();
    }
  }
  
  @Override
  public void logProgressBarState(boolean visible)
  {
    Log.d(TAG, "progressBarState override ");
  }
  
  @Override
  public void onAttach(Context context)
  {
    Intrinsics.checkParameterIsNotNull(context, "context");
    super.onAttach(context);
    // The cast throws ClassCastException unless the host implements LoadingListener2, so the
    // fragment needs such a host.
    listener = (LoadingListener2)context;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    View view = inflater.inflate(R.layout.fragment_earnings, container, false);
    noCreditsLayout = ((RelativeLayout)view.findViewById(R.id.noCreaditsLayout));
    referralParentLayout = ((RelativeLayout)view.findViewById(R.id.referral_parent_rl));
    creditsLayout = ((RelativeLayout)view.findViewById(R.id.creaditsLayout));
    totalText = ((TextView)view.findViewById(R.id.earnings_total_text));
    messageText = ((TextView)view.findViewById(R.id.earnings_message));
    earningList = ((RecyclerView)view.findViewById(R.id.earningList));
    getArguments();
    // A new presenter is built on every view creation, with this fragment as its view.
    ReferralContract.ReferralPresenter referralPresenter = (ReferralContract.ReferralPresenter)new ReferralPresenterImpl((ReferralContract.ReferralView)this);
    presenter = referralPresenter;
    if (referralPresenter != null) {
      // The request uses the user id stored in preferences, or the empty string when none is
      // stored.
      referralPresenter.loadReferralDetails(PrefsManager.getInstance().getString("user_id", ""));
    }
    HashMap eventParams = new HashMap();
    // Logs the screen view with no parameters each time the view is created.
    AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.REFERRAL_EARNINGS_VIEWED, eventParams);
    return view;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    clearViewCache();
  }
  
  /**
   * Only logs; the presenter in use is the one built in onCreateView.
   */
  @Override
  public void setPresenter(ReferralContract.ReferralPresenter referralPresenter)
  {
    Log.d(TAG, "setPresenter override ");
  }
  
  @Override
  public void setProgressState(boolean visible)
  {
    // Forwards the state to the host listener; nothing happens before onAttach has set it.
    LoadingListener2 loadingListener = listener;
    if (loadingListener != null) {
      loadingListener.setProgressState(visible);
    }
  }
  
  @Override
  public void showError()
  {
    // Shows the generic something_wrong message against the parent layout found in onCreateView.
    AppUtils.showMessage((View)referralParentLayout, getString(R.string.something_wrong));
  }
  
  @Override
  public void showProgress(boolean visible)
  {
    setProgressState(visible);
  }
  
  @Override
  public void showReferralDetails(ReferrelDetailsResponse response)
  {
    Intrinsics.checkParameterIsNotNull(response, "response");
    // An error stops rendering only when it carries a message; an error object with a null message
    // falls through, and the referral data is shown.
    if (response.getError() != null)
    {
      com.cytevik.customer.models.appointment.Error error = response.getError();
      Intrinsics.checkExpressionValueIsNotNull(error, "response.error");
      if (error.getMessage() != null)
      {
        View parentView = (View)referralParentLayout;
        com.cytevik.customer.models.appointment.Error responseError = response.getError();
        Intrinsics.checkExpressionValueIsNotNull(responseError, "response.error");
        AppUtils.showMessage(parentView, responseError.getMessage());
        return;
      }
    }
    // These checks throw if the response lacks referral details or page details, so a successful
    // response must carry both.
    ReferralDetails referralDetails = response.getReferralDetails();
    Intrinsics.checkExpressionValueIsNotNull(referralDetails, "response.referralDetails");
    PageDetails pageDetails = referralDetails.getPageDetails();
    Intrinsics.checkExpressionValueIsNotNull(pageDetails, "response.referralDetails.pageDetails");
    // The page total, not the size of the referrals list, decides which panel appears. Example: a
    // total of 3 rebuilds the lists, while a total of 0 shows no credits and leaves the lists as
    // they were.
    if (Intrinsics.compare(pageDetails.getTotal().intValue(), 0) > 0)
    {
      ReferralDetails details = response.getReferralDetails();
      Intrinsics.checkExpressionValueIsNotNull(details, "response.referralDetails");
      // Each response replaces the referrals held by this fragment, so a second response does not
      // add its referrals to the first.
      allRewards.clear();
      discountReferrals.clear();
      giftCardReferrals.clear();
      Iterator iterator = details.getReferrals().iterator();
      while (iterator.hasNext())
      {
        Referral referral = (Referral)iterator.next();
        Intrinsics.checkExpressionValueIsNotNull(referral, "item");
        classifyReferral(referral);
      }
      renderSummary();
    }
    else
    {
      RelativeLayout noCredits = noCreditsLayout;
      if (noCredits != null) {
        noCredits.setVisibility(View.VISIBLE);
      }
      RelativeLayout credits = creditsLayout;
      if (credits != null) {
        credits.setVisibility(View.GONE);
      }
    }
  }
  
  public static final class ReferralEarningsFactory
  {
    private ReferralEarningsFactory() {}
    
    public ReferralEarningsFactory(DefaultConstructorMarker marker)
    {
      this();
    }
    
    /**
     * Gives the fragment an empty arguments Bundle, so no values are passed in.
     */
    public ReferralEarningsFragment newInstance()
    {
      Bundle bundle = new Bundle();
      ReferralEarningsFragment fragment = new ReferralEarningsFragment();
      fragment.setArguments(bundle);
      return fragment;
    }
  }
}
