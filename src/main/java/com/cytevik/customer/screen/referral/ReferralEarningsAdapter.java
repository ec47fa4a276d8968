/*
 * Shows a list of referral rewards in a RecyclerView, one row per Referral. The owner passes a
 * list to setReferrals, which keeps its own mutable copy and asks the view to redraw every row.
 * getItemCount and onBindViewHolder then read that copy by position. Each row is inflated from
 * item_earnings, and EarningViewHolder.bind fills it with the referred guest and the award name.
 */
package com.cytevik.customer.screen.referral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.referral.Referral;
import com.cytevik.myhavensalon.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ReferralEarningsAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Starts empty, so the list shows no rows until setReferrals runs; it is replaced whole by each
   * call and never appended to.
   */
  private List<Referral> referrals = (List)new ArrayList();
  
  public ReferralEarningsAdapter() {}
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // Passing false leaves the row unattached here; RecyclerView attaches it when it lays the row
    // out.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earnings, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026_earnings, parent, false)");
    return (RecyclerView.ViewHolder)new EarningViewHolder(view);
  }
  
  @Override
  public int getItemCount()
  {
    return referrals.size();
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
    ((EarningViewHolder)viewHolder).bind((Referral)referrals.get(position));
  }
  
  public final void setReferrals(List<? extends Referral> listOfEarnings)
  {
    Intrinsics.checkParameterIsNotNull(listOfEarnings, "listOfEarnings");
    // toMutableList builds a new list, so later changes to the caller's list do not reach the rows
    // shown here.
    referrals = CollectionsKt.toMutableList((Collection)listOfEarnings);
    // No per-item change is known, so every visible row is rebound.
    notifyDataSetChanged();
  }
  
  public static final class EarningViewHolder
    extends RecyclerView.ViewHolder
  {
    public EarningViewHolder(View itemView)
    {
      super(itemView);
    }
    
    public final void bind(Referral referral)
    {
      Intrinsics.checkParameterIsNotNull(referral, "referral");
      View view = itemView;
      Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
      ((TextView)view.findViewById(com.cytevik.myhavensalon.R.id.refree_name)).setText((CharSequence)referral.getReferredGuest());
      view = itemView;
      Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
      ((TextView)view.findViewById(com.cytevik.myhavensalon.R.id.earned_amount)).setText((CharSequence)referral.getAwardName());
    }
  }
}
