/*
 * Shows a list of WorksModel entries in a RecyclerView, one row per entry, each with a title and a
 * description. setWorks stores a fresh mutable copy of the given list and redraws every row.
 * getItemCount and onBindViewHolder read that copy by position. Rows come from item_works_list and
 * are filled by WorkViewHolder.bind from the entry's pointTitle and pointDisc fields.
 */
package com.cytevik.customer.screen.referral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.referral.WorksModel;
import com.cytevik.myhavensalon.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class WorksAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Empty until setWorks runs, so a new adapter reports zero rows.
   */
  private List<WorksModel> works = (List)new ArrayList();
  
  public WorksAdapter() {}
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // The row is not attached to parent here; RecyclerView attaches it when it lays the row out.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_works_list, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026orks_list, parent, false)");
    return (RecyclerView.ViewHolder)new WorkViewHolder(view);
  }
  
  @Override
  public int getItemCount()
  {
    return works.size();
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
    ((WorkViewHolder)viewHolder).bind((WorksModel)works.get(position));
  }
  
  public final void setWorks(List<? extends WorksModel> listOfMovies)
  {
    Intrinsics.checkParameterIsNotNull(listOfMovies, "listOfMovies");
    // A new list is built, so the caller's list can change afterwards without affecting the rows.
    // notifyDataSetChanged then rebinds every row, since no per-item change is known.
    works = CollectionsKt.toMutableList((Collection)listOfMovies);
    notifyDataSetChanged();
  }
  
  public static final class WorkViewHolder
    extends RecyclerView.ViewHolder
  {
    public WorkViewHolder(View itemView)
    {
      super(itemView);
    }
    
    public final void bind(WorksModel movieModel)
    {
      Intrinsics.checkParameterIsNotNull(movieModel, "movieModel");
      View view = itemView;
      Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
      ((TextView)view.findViewById(com.cytevik.myhavensalon.R.id.title_text)).setText((CharSequence)movieModel.pointTitle);
      view = itemView;
      Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
      ((TextView)view.findViewById(com.cytevik.myhavensalon.R.id.disc_text)).setText((CharSequence)movieModel.pointDisc);
    }
  }
}
