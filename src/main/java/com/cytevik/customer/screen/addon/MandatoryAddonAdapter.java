/*
 * Shows each mandatory add-on question from AppSession as a list row with its duration, price and
 * yes/no buttons, and stores the answer on that MandatoryAddon. bindItem fills a row from the
 * session settings and the add-on, restores the saved answer, then wires the buttons. Every change
 * to an answer, including a reset made while binding, is reported through AnswerListener so the
 * host can recheck whether all questions are answered. The list is read from AppSession once, in
 * the constructor.
 */
package com.cytevik.customer.screen.addon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.addon.MandatoryAddon;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MandatoryAddonAdapter extends RecyclerView.Adapter<MandatoryAddonAdapter.ViewHolder> {

    private List<MandatoryAddon> addons;
    private Activity activity;
    private boolean fromQuickbook;
    private boolean fromPastAppt;
    private AnswerListener answerListener;
    /**
     * Add-ons answered "no" through this adapter instance; bindItem uses it to tell a fresh "no"
     * from one carried over from quickbook or a past appointment, so rebinding a scrolled row
     * keeps the new answer.
     */
    private final Set<MandatoryAddon> answeredHere = new HashSet<>();

    public MandatoryAddonAdapter(Activity activity, boolean fromFavoriteScreen, boolean fromPastApptScreen, AnswerListener answerListener) {
        this.activity = activity;
        // getItemCount and bindItem both index into this list, so its order is the row order.
        this.addons = AppSession.getInstance().getMandatoryAddons();
        fromQuickbook = fromFavoriteScreen;
        fromPastAppt = fromPastApptScreen;
        this.answerListener = answerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * viewType is not used: every row inflates the same layout, and attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_mandatory_addons, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, int position) {
        final MandatoryAddon addon = addons.get(position);
        // The format string receives the add-on name first and the service name second.
        holder.tvAddonQuestionaire.setText(String.format(activity.getString(R.string.select_mandatory_Addon_preference),addon.getAddon().getName(), addon.getServiceName()));
      // Duration shows only when the salon setting allows it and the add-on has one; otherwise the
      // view is set GONE so a recycled row drops an earlier value.
      if(AppSession.getInstance().getSettings().getDisplayServiceDuration()&&null!=addon.getAddon().getDuration()) {
          holder.tvAddonTime.setVisibility(View.VISIBLE);
          holder.tvAddonTime.setText(String.format(activity.getString(R.string._min), String.valueOf(addon.getAddon().getDuration())));
      }else {
          holder.tvAddonTime.setVisibility(View.GONE);
      }

        if (AppSession.getInstance().getSettings().getDisplayServicePrice()) {
            // The member price path needs both the price object and its discounted price; without
            // them it falls back to the plain price, or hides the price views when getPrice() is null.
            if (AppSession.getInstance().getSettings().getEnableMemberPrice() && null != addon.getAddon().getPrice() && null != addon.getAddon().getPrice().getDiscountedPrice()) {
                // The strike-through appears only when the discounted price and the regular price
                // format to different text. The regular price is getFinal1() for tax-inclusive
                // add-ons and getSales() otherwise; prices that format to the same string hide the
                // strike-through.
                if (AppUtils.formatPrice(addon.getAddon().getPrice().getDiscountedPrice()).equalsIgnoreCase(
                        AppUtils.formatPrice(addon.getAddon().getIncludesTax() ? addon.getAddon().getPrice().getFinal1() : addon.getAddon().getPrice().getSales()))) {
                    holder.tvStrikeThroughPrice.setVisibility(View.GONE);
                } else {
                    holder.tvStrikeThroughPrice.setVisibility(View.VISIBLE);
                }
                holder.tvAddonPrice.setVisibility(View.VISIBLE);
                holder.tvStrikeThroughPrice.setText(AppUtils.formatPrice( addon.getAddon().getIncludesTax() ? addon.getAddon().getPrice().getFinal1() : addon.getAddon().getPrice().getSales()));
                holder.tvAddonPrice.setText(AppUtils.formatPrice(addon.getAddon().getPrice().getDiscountedPrice()));

                // The flag is ORed in and never cleared; the other branches hide this view, so it
                // only shows here.
                holder.tvStrikeThroughPrice.setPaintFlags(holder.tvStrikeThroughPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            } else if (null == addon.getAddon().getPrice()) {
                holder.tvAddonPrice.setVisibility(View.GONE);
                holder.tvStrikeThroughPrice.setVisibility(View.GONE);
            } else {
                holder.tvAddonPrice.setVisibility(View.VISIBLE);
                holder.tvStrikeThroughPrice.setVisibility(View.GONE);
                holder.tvAddonPrice.setText(AppUtils.formatPrice(addon.getAddon().getIncludesTax() ? addon.getAddon().getPrice().getFinal1() : addon.getAddon().getPrice().getSales()));
            }
        }else {
            holder.tvStrikeThroughPrice.setVisibility(View.GONE);
            holder.tvAddonPrice.setVisibility(View.GONE);
        }
        // Holders are recycled, so the button state is rebuilt from the add-on on every bind.
        if (addon.isAnswered()) {
            if (addon.isSelected()) {
                updateAnswerButtons(holder, true, false);
            } else {
                // From quickbook or a past appointment an earlier "no" has to be answered again
                if ((fromQuickbook||fromPastAppt) && !answeredHere.contains(addon)) {
                    // A carried-over "no" is cleared, and the host is told at once so its Done
                    // button turns off again.
                    addon.setAnswered(false);
                    answerListener.onAnswersChanged();
                    updateAnswerButtons(holder, false, false);
                } else {
                    updateAnswerButtons(holder, false, true);
                }
            }
        } else {
            updateAnswerButtons(holder, false, false);
        }

        // Listeners are replaced on each bind so they act on this row's add-on and holder, not a
        // recycled one's.
        holder.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Yes" is not added to answeredHere; the reset branch above only applies to
                // unselected add-ons.
                addon.setAnswered(true);
                addon.setSelected(true);
                answerListener.onAnswersChanged();
                updateAnswerButtons(holder, true, false);
            }
        });

        holder.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the callback so a later rebind keeps this "no" instead of
                // resetting it.
                answeredHere.add(addon);
                addon.setAnswered(true);
                addon.setSelected(false);
                answerListener.onAnswersChanged();
                updateAnswerButtons(holder, false, true);
            }
        });
    }

    /**
     * Both buttons are set together: (true, false) is yes, (false, true) is no, (false, false) is
     * unanswered. A selected button has white text; an unselected one uses button_bg_color.
     */
    private void updateAnswerButtons(ViewHolder holder, boolean selectYes, boolean selectNo) {
        holder.btnYes.setSelected(selectYes);
        holder.btnYes.setTextColor(selectYes ? Color.WHITE: activity.getResources().getColor(R.color.button_bg_color));
        holder.btnNo.setSelected(selectNo);
        holder.btnNo.setTextColor(selectNo ? Color.WHITE: activity.getResources().getColor(R.color.button_bg_color));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return addons.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvAddonQuestionaire)
        TextView tvAddonQuestionaire;
        @BindView(R.id.tvAddonTime)
        TextView tvAddonTime;

        @BindView(R.id.tvAddonPrice)
        TextView tvAddonPrice;
        @BindView(R.id.strike_through_price)
        TextView tvStrikeThroughPrice;

        @BindView(R.id.btnYes)
        Button btnYes;
        @BindView(R.id.btnNo)
        Button btnNo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Implemented by the host screen; called after each click and after each reset done during
     * binding.
     */
    public interface AnswerListener {
        void onAnswersChanged();
    }
}
