/*
 * Shows quick-book service entries in a RecyclerView, one item_quickbook_service row each, with
 * the service name, a therapist line and the add-ons. Rows are inflated in onCreateViewHolder and
 * filled in onBindViewHolder from the item at that position. Text comes from format strings in
 * resources combined with values from each item. The adapter sets no click handling.
 */
package com.cytevik.customer.screen.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.screen.home.QuickBookFragment;
import com.cytevik.customer.screen.home.QuickBookFragment.QuickBookServiceItem;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class QuickbookDialogAdapter extends RecyclerView.Adapter<QuickbookDialogAdapter.ViewHolder>{
    /**
     * The constructor replaces this empty list with its argument, which is kept by reference
     * rather than copied.
     */
    private List<QuickBookServiceItem> items = new ArrayList<QuickBookFragment.QuickBookServiceItem>();
    private Context context;

    public QuickbookDialogAdapter(List<QuickBookServiceItem> items, Context context) {
        this.items = items;
        this.context = context;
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
        View view = layoutInflater.inflate(R.layout.item_quickbook_service, parent, false);
        return this.new ViewHolder(view);
    }


    public void bindItem(final ViewHolder itemHolder, final int position)
    {
        QuickBookServiceItem item = items.get(position);
        itemHolder.addonsTV.setText(item.getAddOnNames());
        // Formats the addons_label resource with the label from LabelProvider; this runs on every
        // bind, even when the label ends up hidden below.
        itemHolder.addonsLabel.setText( String.format( context.getString( R.string.addons_label ), LabelProvider.getAddOnLabel() ) );
        // Falls back to the service's name when the display name is null or empty. For example, a
        // display name of "" and a name of "Cut" shows "Cut".
        itemHolder.quickbookServicenameTxt.setText(!TextUtils.isEmpty(item.getService().getDisplayName())
                ? item.getService().getDisplayName()
                : item.getService().getName());
        itemHolder.quickbookTherapistTxt.setText( String.format(context.getString( R.string.with), item.getTherapistLabel()));
        // The content description repeats the visible therapist text, so accessibility services
        // read the same line.
        itemHolder.quickbookTherapistTxt.setContentDescription( String.format( context.getString( R.string.with), item.getTherapistLabel()));
        // Decided from the text the view now holds, so null or empty add-on names hide both views.
        // Each branch sets both views, so a recycled row never keeps an old visibility.
        if(TextUtils.isEmpty( itemHolder.addonsTV.getText() ))
        {
            itemHolder.addonsLabel.setVisibility(View.GONE);
            itemHolder.addonsTV.setVisibility( View.GONE);

        }
        else{
            itemHolder.addonsLabel.setVisibility(View.VISIBLE);
            itemHolder.addonsTV.setVisibility( View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner holder; ButterKnife.bind fills the four annotated text fields from the row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.quickbook_servicename_txt)
        TextView quickbookServicenameTxt;

        @BindView(R.id.quickbook_therapist_txt_item)
        TextView quickbookTherapistTxt;

        @BindView(R.id.quickbook_addons_names_txt)
        TextView addonsTV;

        @BindView(R.id.quickbook_addon_label_txt)
        TextView addonsLabel;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
