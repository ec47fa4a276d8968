/*
 * Shows gift card amounts as screen-sized, selectable cards, one of which may be a custom amount
 * the user types. It reports selection, deletion, info requests and custom entries through
 * GiftCardAmountSelectionListener. onBindViewHolder sizes each card, switches between the
 * fixed-amount and custom-input layouts, marks the card at selectedPosition and wires clicks. Taps
 * and selectPosition both update selectedPosition, scroll the layout manager and rebind every
 * item. Typing in a custom field is debounced through the shared handler, pendingCustomAmount and
 * lastInputTime, so the listener hears a value only after input pauses.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.customer.models.giftcard.Amount;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class GiftCardAmountSelectionAdapter extends RecyclerView.Adapter<GiftCardAmountSelectionAdapter.ViewHolder> {

    private List<Amount> amounts = new ArrayList<>();
    /**
     * -1 means no card is selected, since no position equals it.
     */
    private int selectedPosition = -1;
    private LinearLayoutManager layoutManager;
    private GiftCardAmountSelectionListener listener;
    private Context context;
    /**
     * Delay before a posted debounce check runs; debounceRunnable also uses it to judge whether
     * input was recent.
     */
    private long debounceDelayMillis = 1000; // milliseconds
    private long lastInputTime = 0; // Last time the user input occurred
    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that creates the
     * adapter, and that thread must have one.
     */
    private Handler handler = new Handler(); // Handler to run the debounce task
    /**
     * Latest custom amount text that passed the max-price check; the listener receives it when the
     * debounce check passes.
     */
    private String pendingCustomAmount;

    public GiftCardAmountSelectionAdapter(Context context, List<Amount> amounts, GiftCardAmountSelectionListener listener, int selectedPosition, LinearLayoutManager layoutManager) {
        // Replaces the empty default list with the caller's list as given, which must not be null.
        this.amounts = amounts;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.context = context;
        this.layoutManager = layoutManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gc_amount_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Amount amount = amounts.get(position);
        // Sizes come from the screen, not the parent. For example, with several amounts on a 1080
        // by 2400 px screen, each card is 756 by 384 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(computeItemWidth(), computeItemHeight());
        holder.flParent.setLayoutParams(params);
        // Custom cards show only the "Custom" title, vertically centred, plus the input field;
        // other cards undo that centring and show the description, info icon and value.
        if (amount.isCustom()) {
            hideViews(holder.tvGCDesc, holder.ivGCDescInfo, holder.tvGCValue);
            holder.tvGCAmount.setText(context.getString(R.string.custom));
            holder.tilCustomLabel.setVisibility(View.VISIBLE);
            centerVertically(holder.tvGCAmount);
            // Half the card width, e.g. 378 px for a 756 px card; the existing layout params
            // object is changed in place.
            holder.edCustomText.getLayoutParams().width = computeItemWidth() / 2;
        } else {
            holder.tilCustomLabel.setVisibility(View.GONE);
            // A recycled holder may still carry the centring rule from a custom bind, so the rule
            // is removed before a fixed amount is shown.
            resetVerticalCenter(holder.tvGCAmount);
            // All three views are made visible first; the next two lines hide the description and
            // info icon again when the description is null.
            showViews(holder.tvGCDesc, holder.ivGCDescInfo, holder.tvGCValue);
            holder.tvGCDesc.setVisibility(amount.getDescription() != null ? View.VISIBLE : View.GONE);
            holder.ivGCDescInfo.setVisibility(amount.getDescription() != null ? View.VISIBLE : View.GONE);
            holder.ivGCDescInfo.setOnClickListener(v -> onInfoClicked(amount, v));
            holder.tvGCDesc.setText(amount.getDescription());
            holder.tvGCAmount.setText(AppUtils.formatPrice(amount));
            // gc_value is a format string; the amount's value, formatted by AppUtils.formatAmount,
            // is inserted into it.
            holder.tvGCValue.setText(String.format(context.getString(R.string.gc_value), AppUtils.formatAmount(amount.getValue())));
        }
        // With only one amount the delete icon is hidden, so the last card cannot be deleted from
        // this list.
        if(amounts.size() == 1){
            holder.flParent.setSelected(true);
            holder.ivDelete.setVisibility(View.GONE);
        }else {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        // Every bind sets the frame's selected state one way or the other, so a recycled frame
        // keeps no stale highlight.
        if (selectedPosition == position) {
            holder.flParent.setSelected(true);
        }else {
            holder.flParent.setSelected(false);
        }

        // position is captured at bind time; onItemClicked and selectPosition both rebind all
        // cards through notifyDataSetChanged.
        holder.flParent.setOnClickListener(v -> onItemClicked(position, amount, v));
        holder.ivDelete.setOnClickListener(v -> onDeleteClicked(amount, v));
        // A new watcher is added on every bind and the one from the previous bind is removed, so
        // a recycled holder's field has a single watcher.
        if (holder.customWatcher != null) {
            holder.edCustomText.removeTextChangedListener(holder.customWatcher);
        }
        holder.customWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reset the debounce timer
                handler.removeCallbacks(debounceRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is accepted only when it is non-empty, a max price setting exists, and the
                // whole-number amount is at most that max. With a max of "500", typing 250 posts a
                // check and typing 600 does not. Integer.parseInt throws NumberFormatException
                // unless both the field text and the trimmed max are plain integers. Because
                // onTextChanged has already cancelled any pending check, a rejected edit also
                // drops the earlier pending amount.
                if(s.length()>0 && AppSession.getInstance().getSettings().getMaxPriceForCustomGc()!=null &&  Integer.parseInt(holder.edCustomText.getText().toString()) <= Integer.parseInt(AppSession.getInstance().getSettings().getMaxPriceForCustomGc().trim())) {
                    pendingCustomAmount = holder.edCustomText.getText().toString();
                    lastInputTime = System.currentTimeMillis();
                    handler.postDelayed(debounceRunnable, debounceDelayMillis);
                }
            }
        };
        holder.edCustomText.addTextChangedListener(holder.customWatcher);
    }

    private void onInfoClicked(Amount amount, View v) {
        listener.onAmountInfoRequested(amount.getDescription());
    }

    private void onItemClicked(int position, Amount amount, View v) {
        // Scrolls first, then notifies the listener, then stores the new selection.
        layoutManager.scrollToPosition(position);
        listener.onAmountSelected(amount);
        selectedPosition = position;
        // Rebinds every card so only the card at the new selectedPosition shows as selected.
        notifyDataSetChanged();
    }

    private void onDeleteClicked(Amount amount, View v) {
        listener.onAmountDeleted(amount);
    }

    /**
     * Selects a card from outside with the same scroll and rebind as a tap, but without calling
     * the listener.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        layoutManager.scrollToPosition(position);
        notifyDataSetChanged();
    }

    private int computeItemWidth() {
        // With several amounts a card takes 70% of the physical display width, e.g. 756 px on a
        // 1080 px wide display.
        if (amounts.size() > 1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            try {
                display.getRealSize(size);
            } catch (NoSuchMethodError err) {
                display.getSize(size);
            }
            return (int) (size.x * 0.7);
        } else {
            // A single card fills the RecyclerView's width less the padding16dp dimension; before
            // layout the layout manager reports a width of 0.
            return layoutManager.getWidth() - (int) context.getResources().getDimension(R.dimen.padding16dp);
        }
    }

    private int computeItemHeight() {
        // Resources.getSystem gives the whole display's metrics regardless of the adapter's
        // context; 16% of a 2400 px height is 384 px.
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return (int) (screenHeight * 0.16);
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_gc_desc)
        TextView tvGCDesc;
        @BindView(R.id.tv_gc_amount)
        TextView tvGCAmount;
        @BindView(R.id.tv_gc_value_amount)
        TextView tvGCValue;
        @BindView(R.id.iv_gc_info)
        ImageView ivGCDescInfo;
        @BindView(R.id.fl_amount_parent)
        FrameLayout flParent;
        @BindView(R.id.til_custom_amount_label)
        TextInputLayout tilCustomLabel;
        @BindView(R.id.custom_amount_text)
        TextInputEditText edCustomText;
        @BindView(R.id.iv_gc_delete)
        ImageView ivDelete;
        TextWatcher customWatcher;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void centerVertically(View view) {
        // The cast requires the view's parent to be a RelativeLayout. The rule is added to the
        // existing params object, which is then set back so the view is laid out again.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);
    }

    // To reset the vertical centering rule
    private void resetVerticalCenter(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sets each given view to GONE, so hidden views take no space in the card.
     */
    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    private void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    // Runnable to handle debouncing
    private Runnable debounceRunnable = new Runnable() {
        @Override
        public void run() {
            // If enough time has passed, notify the listener
            if (System.currentTimeMillis() > lastInputTime + debounceDelayMillis - 500) {
                // Passes once at least 500 ms have passed since the last accepted input. For
                // example, input at 10,000 ms posts this check for about 11,000 ms, and 11,000 >
                // 10,000 + 1,000 - 500.
                listener.onCustomAmountEntered(pendingCustomAmount);
            }
        }
    };

    /**
     * Four callbacks: a tapped amount, a debounced custom amount as raw text, a delete tap, and
     * the description behind a tapped info icon.
     */
    public interface GiftCardAmountSelectionListener {
        void onAmountSelected(Amount amount);
        void onCustomAmountEntered(String amount);
        void onAmountDeleted(Amount amount);
        void onAmountInfoRequested(String description);
    }
}
