/*
 * Lists navigation entries in a RecyclerView, each row showing a text and an icon found by
 * drawable name, and reports row taps to a listener. RecyclerView inflates rows through
 * onCreateViewHolder and fills them through onBindViewHolder, which reads the model at that
 * position. Each bind takes the row's selected state from the model, while a tap also marks the
 * tapped row selected at once.
 */
package com.cytevik.customer.screen.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.home.NavigationItemModel;
import com.cytevik.myhavensalon.R;

import java.util.List;

/**
 * Nav adapter
 */

public class NavigationMenuAdapter  extends RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder>{
    private Context context;
    private List<NavigationItemModel> items;
    public interface NavigationItemClickListener
    {
        void onItemClick(NavigationItemModel name, int pos);
    }

    private NavigationItemClickListener listener;

    public NavigationMenuAdapter(Context context,List<NavigationItemModel> nameList, NavigationItemClickListener listener)
    {
        this.context = context;
        this.items = nameList;
        this.listener = listener;

    }
    /**
     * Resolves the drawable by name at runtime within the context's package. An unknown name gives
     * id 0, and getDrawable then throws Resources.NotFoundException.
     */
    public static Drawable loadIcon(Context context, String iconName)
    {
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent , viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Not attached here; RecyclerView adds the row to parent itself.
        View view = layoutInflater.inflate(R.layout.item_navigation_adapter, parent, false);
        return this.new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int pos)
    {
        final NavigationItemModel item = items.get(pos);
        String displayName = item.getDisplayName();
        String iconName = item.getIconName();
        holder.rowText.setText(displayName);
        holder.rowIcon.setImageDrawable(loadIcon(context, iconName));

        // The listener runs before the row is marked selected; other rows' selected state is not
        // changed here.
        holder.rlItemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item, pos);
                holder.rlItemRow.setSelected(true);
            }
        });
        // Both branches set the state, so a recycled row never keeps the selection of the item it
        // showed before.
        if(item.isSlected())
            holder.rlItemRow.setSelected(true);
        else
            holder.rlItemRow.setSelected(false);
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Inner holder; ButterKnife.bind fills the three annotated fields from the row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.row_icon)
        ImageView rowIcon;

        @BindView(R.id.row_text)
        TextView rowText;

        @BindView(R.id.rl_item_row)
        RelativeLayout rlItemRow;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
