/*
 * Shows a list of check-in failure entries in a RecyclerView, where each row has a title, a
 * description, a status icon and a settings link. onCreateViewHolder and onBindViewHolder pass
 * their work to createFailureViewHolder and bindFailure. The holder looks up its four views once,
 * so binding only sets text, images and visibility. The list and the FailureListener come in
 * through the constructor, and a tap on a row's settings link hands that row's model to the
 * listener.
 */
package com.cytevik.customer.screen.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.CheckinFailureModel;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public final class CheckinFailureAdapter extends RecyclerView.Adapter {
  /**
   * Held by reference and never copied, so changes the caller makes to this list show up in
   * getItemCount and the next bind.
   */
  private final ArrayList<CheckinFailureModel> failures;
  private final FailureListener listener;

  public FailureViewHolder createFailureViewHolder(ViewGroup parent, int viewType) {
     // attachToRoot is false because RecyclerView attaches the row to the parent itself.
     View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_failure_list, parent, false);
     return new FailureViewHolder(view);
  }

  @Override
  public int getItemCount() {
     return this.failures.size();
  }

  public void bindFailure(FailureViewHolder holder, int position) {
     final CheckinFailureModel failure = failures.get(position);
     holder.getTitle().setText((CharSequence)failure.pointTitle);
     holder.getDescription().setText((CharSequence)failure.pointDisc);

      // Location and permission failures can be fixed from settings
      if(failure.failType.equals("Location") || failure.failType.equals("Permission")) {
          // An enabled item counts as satisfied and shows only a check icon. A disabled one shows
          // the remove icon, its description and the link to settings.
          if(failure.isEnabled){
              holder.getIcon().setImageResource(R.drawable.ic_check);
              holder.getSettingsButton().setVisibility(View.GONE);
              holder.getDescription().setVisibility(View.GONE);
          }else {
              holder.getIcon().setImageResource(R.drawable.ic_remove);
              holder.getSettingsButton().setVisibility(View.VISIBLE);
              holder.getDescription().setVisibility(View.VISIBLE);
          }
      }else {
          if(failure.isEnabled){
              holder.getIcon().setImageResource(R.drawable.ic_check);
              holder.getDescription().setVisibility(View.GONE);
          }else {
              holder.getIcon().setImageResource(R.drawable.ic_remove);
              holder.getDescription().setVisibility(View.VISIBLE);

          }
          // Failure types other than Location and Permission never show the settings link,
          // whatever isEnabled is.
          holder.getSettingsButton().setVisibility(View.GONE);
      }

       // A new listener is set on every bind and captures the final failure for this position, so
       // a recycled holder always reports the row it currently shows.
       holder.getSettingsButton().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
       @Override
       public final void onClick(View it) {
           getListener(CheckinFailureAdapter.this).onFailureClicked(failure);
       }
   }));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
     bindFailure((FailureViewHolder)holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     return (RecyclerView.ViewHolder)createFailureViewHolder(parent, viewType);
  }

  public CheckinFailureAdapter(ArrayList<CheckinFailureModel> list, FailureListener mListener) {
     super();
     this.failures = list;
     this.listener = mListener;
  }

  public interface FailureListener {
     void onFailureClicked(CheckinFailureModel model);
  }

   /**
    * Keeps the four row views found by id in item_failure_list, so they are not searched for again
    * on every bind.
    */
   public static final class FailureViewHolder extends RecyclerView.ViewHolder {
      private final ImageView icon;
      private final TextView title;
      private final TextView description;
      private final TextView settingsButton;

      public final ImageView getIcon() {
         return this.icon;
      }

      public final TextView getTitle() {
         return this.title;
      }

      public final TextView getDescription() {
         return this.description;
      }

      public final TextView getSettingsButton() {
          return this.settingsButton;
      }

      public FailureViewHolder(View view) {
         super(view);
         View found = view.findViewById(R.id.item_fail_img);
         this.icon = (ImageView)found;
         found = view.findViewById(R.id.title_text);
         this.title = (TextView)found;
         found = view.findViewById(R.id.disc_text);
         this.description = (TextView)found;
          found = view.findViewById(R.id.item_goto_settings);
         this.settingsButton = (TextView)found;
      }
   }

    /**
     * Static accessor that the anonymous click listener in bindFailure uses to reach the private
     * listener field.
     */
    public static final FailureListener getListener(CheckinFailureAdapter adapter) {
     return adapter.listener;
  }
}
