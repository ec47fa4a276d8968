/*
 * Presents a bottom sheet dialog that lists WorksModel points under an optional limit message. The
 * factory's newInstance packs the points and an award limit into the arguments Bundle.
 * onCreateView binds the annotated views with ButterKnife, reads both values back, fills limitText
 * and hands the points to a new WorksAdapter. setExpanded must be called before the sheet starts,
 * because onStart reads the flag to expand the sheet. The close button routes to onClick, which
 * dismisses the dialog.
 */
package com.cytevik.customer.screen.referral;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cytevik.customer.models.referral.WorksModel;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class WorksBottomSheetFragment
  extends BottomSheetDialogFragment
  implements View.OnClickListener
{
  /**
   * Creates sheets with their arguments already packed; use it rather than the constructor, so
   * that onCreateView finds the points.
   */
  public static final WorksBottomSheetFactory factory = new WorksBottomSheetFactory(null);
  @BindView(R.id.close)
  public ImageButton close;
  @BindView(R.id.how_works_Title_text)
  public TextView how_works_Title_text;
  @BindView(R.id.limitText)
  public TextView limitText;
  private HashMap viewCache;
  @BindView(R.id.workPoints)
  public RecyclerView workPoints;
  /**
   * Replaced in onCreateView by the list from the arguments.
   */
  private List<? extends WorksModel> workPointModels = (List)new ArrayList();
  
  public WorksBottomSheetFragment() {}

  /**
   * Held only in this instance and not in the arguments, so a sheet recreated by the system starts
   * in its default state.
   */
  private boolean expanded;

  /** Opens the sheet fully expanded instead of at its peek height. */
  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The dialog exists by onStart, so its behaviour can be moved to the expanded state here; if
    // the dialog is not a BottomSheetDialog, nothing changes.
    if (expanded && getDialog() instanceof BottomSheetDialog) {
      ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }
  
  @Override
  public void onAttach(Context context)
  {
    Intrinsics.checkParameterIsNotNull(context, "context");
    super.onAttach(context);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    View view = inflater.inflate(R.layout.referral_bottom_sheet, container, false);
    ButterKnife.bind(this, view);
    Bundle arguments = getArguments();
    ArrayList pointList;
    if (arguments != null) {
      pointList = arguments.getParcelableArrayList("Work_Points");
    } else {
      pointList = null;
    }
    // A missing Bundle or a missing Work_Points entry ends in a NullPointerException, so the
    // fragment needs the factory's arguments.
    if (pointList == null) {
      Intrinsics.throwNpe();
    }
    workPointModels = ((List)pointList);
    Bundle limitArguments = getArguments();
    Integer awardLimit;
    // getInt returns 0 when the key is absent, so awardLimit is null only when there are no
    // arguments at all.
    if (limitArguments != null) {
      awardLimit = limitArguments.getInt("awardLimit");
    } else {
      awardLimit = null;
    }
    if (awardLimit != null) {
      // Zero and positive limits both show the text. Example: a limit of 5 reads
      // referral_limit_msg, " 5 ", then referrals. A negative limit only makes the view visible
      // and leaves its text unchanged.
      if (awardLimit.intValue() > 0)
      {
        TextView limitView = limitText;
        if (limitView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("limitText");
        }
        if (limitView != null) {
          limitView.setVisibility(View.VISIBLE);
        }
        TextView limitMessage = limitText;
        if (limitMessage == null) {
          Intrinsics.throwUninitializedPropertyAccessException("limitText");
        }
        if (limitMessage != null) {
          limitMessage.setText((CharSequence)(getString(R.string.referral_limit_msg) + " " + awardLimit.intValue() + " " + getString(R.string.referrals)));
        }
      }
      else if (awardLimit.intValue() == 0)
      {
        TextView limitView = limitText;
        if (limitView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("limitText");
        }
        if (limitView != null) {
          limitView.setVisibility(View.VISIBLE);
        }
        TextView limitMessage = limitText;
        if (limitMessage == null) {
          Intrinsics.throwUninitializedPropertyAccessException("limitText");
        }
        if (limitMessage != null) {
          limitMessage.setText((CharSequence)(getString(R.string.referral_limit_msg) + " " + awardLimit.intValue() + " " + getString(R.string.referrals)));
        }
      }
      else
      {
        TextView limitView = limitText;
        if (limitView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("limitText");
        }
        if (limitView != null) {
          limitView.setVisibility(View.VISIBLE);
        }
      }
    }
    RecyclerView pointsList = workPoints;
    if (pointsList == null) {
      Intrinsics.throwUninitializedPropertyAccessException("workPoints");
    }
    // Each view creation builds a new layout manager and adapter for the points list.
    pointsList.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(getContext()));
    WorksAdapter adapter = new WorksAdapter();
    pointsList = workPoints;
    if (pointsList == null) {
      Intrinsics.throwUninitializedPropertyAccessException("workPoints");
    }
    pointsList.setAdapter((RecyclerView.Adapter)adapter);
    // setWorks copies the list, so later changes to workPointModels do not alter the rows.
    adapter.setWorks(workPointModels);
    ImageButton closeButton = close;
    if (closeButton == null) {
      Intrinsics.throwUninitializedPropertyAccessException("close");
    }
    closeButton.setOnClickListener((View.OnClickListener)this);
    return view;
  }
  
  @Override
  public void onClick(View view)
  {
    Integer viewId;
    if (view != null) {
      viewId = view.getId();
    } else {
      viewId = null;
    }
    // Only the close button dismisses the sheet; a null view or any other id is ignored.
    if ((viewId != null) && (viewId.intValue() == R.id.close)) {
      dismiss();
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
  public void onDestroyView()
  {
    super.onDestroyView();
    clearViewCache();
  }
  
  public static final class WorksBottomSheetFactory
  {
    private WorksBottomSheetFactory() {}
    
    public WorksBottomSheetFactory(DefaultConstructorMarker marker)
    {
      this();
    }
    
    /**
     * The list is cast to ArrayList for the Bundle, so callers must pass an ArrayList. The limit
     * is stored as given, including zero or negative values.
     */
    public final WorksBottomSheetFragment newInstance(List<WorksModel> modelsLeft, int awardLimit)
    {
      Intrinsics.checkParameterIsNotNull(modelsLeft, "modelsLeft");
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("Work_Points", (ArrayList)modelsLeft);
      bundle.putInt("awardLimit", awardLimit);
      WorksBottomSheetFragment fragment = new WorksBottomSheetFragment();
      fragment.setArguments(bundle);
      return fragment;
    }
  }
}
