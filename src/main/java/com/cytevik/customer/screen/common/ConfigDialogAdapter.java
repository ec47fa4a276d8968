/*
 * Lists configurations. Each row shows a name with its client id, an endpoint, and a radio button
 * checked from the model's selected flag. Tapping the row or its radio button reports the
 * configuration and position to a listener taken from the context. It also checks that row's
 * button and stores an empty string under the "upfront_selected_center_id" preference. Other rows
 * change their checked state only when they are rebound from isSelected.
 */
package com.cytevik.customer.screen.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigDialogAdapter extends RecyclerView.Adapter {
    
    /**
     * The constructor overwrites this with the caller's list.
     */
    private List<ConfigurationModel> configs = new ArrayList<>();
    private ConfigSelectionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindConfig((ViewHolder) holder, position); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return inflateViewHolder(parent,viewType); }

    /**
     * The context must implement ConfigSelectionListener, or the cast throws ClassCastException
     * during construction.
     */
    public ConfigDialogAdapter(List<ConfigurationModel> configs, Context context)
    {
        this.configs = configs;
        this.listener=(ConfigSelectionListener) context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item_config_selec_rb)
        RadioButton itemConfigSelecRb;
        @BindView(R.id.item_config_name_txt)
        TextView itemConfigNameTxt;
        @BindView(R.id.item_config_url_txt)
        TextView itemConfigUrlTxt;
        @BindView(R.id.config_full_rl)
        RelativeLayout configFullRl;

      public ViewHolder(View itemView) {
          super(itemView);
          ButterKnife.bind(this,itemView);
      }
  }

    public ConfigDialogAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_config, parent, false);

        return new ConfigDialogAdapter.ViewHolder(itemView);
    }

    public void bindConfig(ConfigDialogAdapter.ViewHolder holder, final int position)
    {
        final ConfigurationModel config=configs.get(position);
        // For example, the name "Main" with client id 7 is shown as "Main( 7 )".
        holder.itemConfigNameTxt.setText(config.getName()+"( "+config.getClientId()+" )");
        holder.itemConfigUrlTxt.setText(config.getEndPoint());
        // Set on every bind so a recycled holder does not keep another row's checked state.
        holder.itemConfigSelecRb.setChecked(config.isSelected());

        holder.configFullRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfigSelected(config,position);
                // Checks this row's button right away. The model's isSelected is not changed in
                // this method, so a later rebind shows whatever the model holds at that point.
                holder.itemConfigSelecRb.setChecked(true);
                PrefsManager.getInstance().putString("upfront_selected_center_id", "");

            }
        });
        // Same three steps as a row tap, so tapping the button and tapping the row behave alike.
        holder.itemConfigSelecRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfigSelected(config,position);
                holder.itemConfigSelecRb.setChecked(true);
                PrefsManager.getInstance().putString("upfront_selected_center_id", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }

    /**
     * Implemented by the context passed to the constructor. This adapter only ever calls
     * onConfigSelected.
     */
    public interface ConfigSelectionListener
    {
        void onConfigSelected(ConfigurationModel configuration, int position);
        void onSelectionReset();

    }
}
