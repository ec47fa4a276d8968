/*
 * Shows a list of DigitalFormModel entries as rows in a RecyclerView and reports row taps to a
 * FormClickListener. Each bind picks a label and a service-name row by form kind: service and
 * guest forms get a label with a mandatory suffix, while tag forms get the plain name. Every row
 * also shows a filled or unfilled icon and background, based on the form's submitted, view-only
 * and filled flags. A tap passes the whole list and the tapped position back to the listener,
 * which is HtmlFormListingFragment.
 */
package com.cytevik.customer.screen.webview.digitalforms;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.enums.FormType;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public class HtmlFormListAdapter extends RecyclerView.Adapter<HtmlFormListAdapter.ViewHolder> {
    /**
     * Backing list. The constructor replaces it with the caller's list, which may be null;
     * getItemCount then reports 0.
     */
    ArrayList<DigitalFormModel> digitalFormModels = new ArrayList<>();
    private FormClickListener clickListener;
    private Context context;

    /**
     * The listener parameter is typed as HtmlFormListingFragment, so only that fragment can be
     * passed here. Binding reads string and color resources through context.
     */
    public HtmlFormListAdapter(ArrayList<DigitalFormModel> digitalFormModels, Context context,
                               HtmlFormListingFragment formClickListener) {
        this.digitalFormModels = digitalFormModels;
        this.context = context;
        this.clickListener = formClickListener;
    }

    public interface FormClickListener {
        /**
         * The handler receives the adapter's whole list rather than a single model, so it indexes
         * the list with position itself.
         */
        void onFormClick(ArrayList<DigitalFormModel> digitalFormModels, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_htmlform, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DigitalFormModel digitalFormModel = digitalFormModels.get(position);
        // Service forms are checked first, so a service form gets this label whatever its form
        // type.
        if (digitalFormModel.isServiceForm()) {
            // The name falls back from the detail's name, to its service display name, to its
            // service name. It stays empty when the detail is null or all three values are null.
            String name = "";
            if (digitalFormModel.getFormDetail() != null && digitalFormModel.getFormDetail().getName() != null) {
                name = digitalFormModel.getFormDetail().getName();
            } else if (digitalFormModel.getFormDetail() != null && digitalFormModel.getFormDetail().getServiceDisplayName() != null) {
                name = digitalFormModel.getFormDetail().getServiceDisplayName();
            } else if (digitalFormModel.getFormDetail() != null && digitalFormModel.getFormDetail().getServiceName() != null) {
                name = digitalFormModel.getFormDetail().getServiceName();
            }

            String serviceName = AppUtils.getFormServiceName(digitalFormModel);
            holder.serviceName.setText(serviceName);
            holder.serviceNameListLayout.setVisibility(View.VISIBLE);
            holder.viewDevide.setVisibility(View.VISIBLE);

            String mandatory = context.getResources().getString(R.string.mandatory);
            // buildTwoPartLabel joins the name and the mandatory text into one Spannable, and the
            // leading space separates the two parts.
            Spannable combined = AppUtils.buildTwoPartLabel(name, " " + mandatory);
            holder.formText.setText(combined);

        } else if (digitalFormModel.getFormDetail() != null && digitalFormModel.getFormDetail().getFormType() == FormType.GUEST_HTMLFORM.getValue()) {
            String mandatory = context.getResources().getString(R.string.mandatory);
            Spannable combined = AppUtils.buildTwoPartLabel(context.getResources().getString(R.string.guest_form_c), " " + mandatory);
            holder.formText.setText(combined);
            holder.serviceNameListLayout.setVisibility(View.GONE);
            holder.viewDevide.setVisibility(View.GONE);
        } else if (digitalFormModel.getFormDetail() != null && digitalFormModel.getFormDetail().getFormType() == FormType.TAG_HTML_FORM.getValue()) {
            String name = "";
            if (digitalFormModel.getFormDetail() != null && digitalFormModel.getFormDetail().getName() != null) {
                name = digitalFormModel.getFormDetail().getName();
            } else if (digitalFormModel.getFormDetail() != null && digitalFormModel.getFormDetail().getServiceDisplayName() != null) {
                name = digitalFormModel.getFormDetail().getServiceDisplayName();
            } else if (digitalFormModel.getFormDetail() != null && digitalFormModel.getFormDetail().getServiceName() != null) {
                name = digitalFormModel.getFormDetail().getServiceName();
            }
            holder.formText.setText(name);
            String serviceName = AppUtils.getFormServiceName(digitalFormModel);
            holder.serviceName.setText(serviceName);
            holder.serviceNameListLayout.setVisibility(View.VISIBLE);
            holder.viewDevide.setVisibility(View.VISIBLE);
        }
        // A row counts as done when its detail is submitted, explicitly view-only or filled.
        // Boolean.TRUE.equals treats a null view-only flag as false, and a null detail always
        // gives the unfilled look.
        if (digitalFormModel.getFormDetail() != null && (digitalFormModel.getFormDetail().getSubmitted() || Boolean.TRUE.equals(digitalFormModel
                .getFormDetail().getViewonly()) || digitalFormModel.getFormDetail().getFilled())) {
            holder.imageFormStatus.setImageResource(R.drawable.ic_filled);
            holder.formFullRl.setBackgroundColor(context.getResources().getColor(R.color.form_submitted_color));
        } else {
            holder.imageFormStatus.setImageResource(R.drawable.ic_unfilled);
            holder.formFullRl.setBackgroundColor(context.getResources().getColor(R.color.white));

        }

        // Each bind sets a new listener, replacing the one from the holder's earlier use, and that
        // listener captures this bind's position.
        holder.formFullRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onFormClick(digitalFormModels, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (digitalFormModels != null) {
            return digitalFormModels.size();
        } else {
            return 0;
        }
    }

    /**
     * Row holder whose BindView fields are filled by ButterKnife.bind in the constructor, through
     * HtmlFormListAdapter$ViewHolder_ViewBinding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.htmlform_list__form_image)
        ImageView imageFormStatus;
        @BindView(R.id.htmlform_list__form_text)
        TextView formText;
        @BindView(R.id.viewDevide)
        View viewDevide;
        @BindView(R.id.service_name)
        TextView serviceName;
        @BindView(R.id.form_full_rl)
        RelativeLayout formFullRl;
        @BindView(R.id.service_name_list_layout)
        RelativeLayout serviceNameListLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }
}
