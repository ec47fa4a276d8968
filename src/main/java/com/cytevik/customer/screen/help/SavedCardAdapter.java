/*
 * Binds a list of saved payment accounts into RecyclerView rows, adds one trailing row for adding
 * a card, and switches between two display modes. In selection mode every account row shows an
 * unchecked radio icon and the add row is visible. Otherwise only accounts marked selected are
 * shown, with a confirmation text, and the rest collapse. Tapping an account row reports it to
 * OnSavedCardSelectedListener, then selectAccount flips the mode, marks that account alone as
 * selected and rebinds every row, so the mode and the accounts' selected flags are shared state
 * read by each bind.
 */
package com.cytevik.customer.screen.help;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * Used to bind credit cards to view
 */
public final class SavedCardAdapter extends RecyclerView.Adapter {
    /**
     * May be null; bindViewHolder then leaves the card and expiry texts null and the
     * selection-mode background unset.
     */
    private Context context;
    private OnSavedCardSelectedListener listener;
    /**
     * Changed after construction only by selectAccount, which toggles it on each call.
     */
    private boolean selectionMode;
    private final List<PaymentAccount> initialAccounts;
    /**
     * The same list object passed to the constructor; selectAccount rewrites its items' selected
     * flags in place.
     */
    private List<? extends PaymentAccount> accounts;

    /**
     * Maps card brand codes from PaymentAccount.getCardBrand to icon drawables; a code with no
     * entry makes SparseIntArray.get return 0.
     */
    private final SparseIntArray cardBrandIcons = new SparseIntArray();
    {
        cardBrandIcons.put(0, R.drawable.card_ic_visa);
        cardBrandIcons.put(1, R.drawable.card_ic_master);
        cardBrandIcons.put(2, R.drawable.card_ic_maestro);
        cardBrandIcons.put(3, R.drawable.card_ic_amex);
        cardBrandIcons.put(4, R.drawable.card_ic_dinars_club);
        cardBrandIcons.put(5, R.drawable.card_ic_discover);
        cardBrandIcons.put(9, R.drawable.card_ic_visa_electron);
        cardBrandIcons.put(21, R.drawable.card_ic_other);
    }

    public final List<PaymentAccount> getAccounts() {
        // The unchecked cast only narrows the wildcard type; the returned list is the live backing
        // list.
        return (List<PaymentAccount>) accounts;
    }

    public final OnSavedCardSelectedListener getListener() {
        return listener;
    }

    public SavedCardAdapter(List<? extends PaymentAccount> paymentAccounts, boolean selectionMode, OnSavedCardSelectedListener savedCardSelectedListener, Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(paymentAccounts, "paymentAccounts");
        // Throws if the list or the listener is null; context is not checked and may be null.
        Intrinsics.checkParameterIsNotNull(savedCardSelectedListener, "savedCardSelectedListener");
        this.initialAccounts = (List<PaymentAccount>) paymentAccounts;
        this.selectionMode = selectionMode;
        this.listener = savedCardSelectedListener;
        this.context = context;
        this.accounts = paymentAccounts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SavedCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Passes parent for layout params but attachToRoot false, because RecyclerView attaches the
     * row itself. viewType is ignored, since account rows and the add row share this layout.
     */
    public SavedCardAdapter.SavedCardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_z_go_saved_card, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new SavedCardAdapter.SavedCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One extra row after the accounts holds the add card entry, so an empty list still yields
        // one row at position 0.
        return this.accounts.size() + 1;
    }

    public void bindViewHolder(SavedCardViewHolder holder, final int position) {
        Drawable drawable;
        Resources resources;
        String string;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Positions below size are account rows; the position equal to size is the trailing add
        // row.
        if (position < this.accounts.size()) {
            final PaymentAccount paymentAccount = accounts.get(position);
            String accountEnding = null;
            Context context = this.context;
            // The assignment inside the condition loads the card_ending_with pattern. If context
            // or the string is null, accountEnding stays null and the card text is cleared;
            // otherwise the pattern is filled with the last four digits under Locale.ENGLISH.
            if (!(context == null || (accountEnding = context.getString(R.string.card_ending_with)) == null)) {
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                Locale locale = Locale.ENGLISH;
                Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
                Intrinsics.checkExpressionValueIsNotNull(accountEnding, "it");
                String format = String.format(locale, accountEnding, Arrays.copyOf(new Object[]{paymentAccount.getLastFour()}, 1));
                Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
                accountEnding = format;
            }
            // Throws if the expiration year is null, before it is unboxed. Month and brand are
            // unboxed below without such a check, so a null in either throws NullPointerException.
            Intrinsics.checkExpressionValueIsNotNull(paymentAccount.getExpirationYear(), "paymentAccount.expirationYear");
            String formatYear = DateUtils2.formatYear(paymentAccount.getExpirationYear().intValue());
            holder.getCardLayout().setVisibility(View.VISIBLE);
            holder.getAddCardLayout().setVisibility(View.GONE);
            holder.getCardNumberText().setText(accountEnding);
            TextView expiryText = holder.getExpiryText();
            Context context2 = this.context;
            String string2;
            if (!(context2 == null || (string2 = context2.getString(R.string.expiry_label_for_card)) == null)) {
                StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
                Intrinsics.checkExpressionValueIsNotNull(string2, "it");
                // The month is passed as a plain integer string, so month 3 gives "3" with no zero
                // padding. This pattern is formatted with the default locale, unlike the card
                // number.
                String format2 = String.format(string2, Arrays.copyOf(new Object[]{String.valueOf(paymentAccount.getExpirationMonth().intValue()), formatYear}, 2));
                Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
                string = format2;
            } else {
                string = null;
            }
            expiryText.setText(string);
            holder.getCardNumberText().setContentDescription(accountEnding);
            // The icon is looked up by brand code on every bind, and an unmapped code yields
            // resource id 0. The content description below joins the row position and that id; for
            // example, position 1 gives "1:" followed by the id.
            holder.getCardImage().setImageResource(this.cardBrandIcons.get(paymentAccount.getCardBrand().intValue()));
            ImageView cardImage = holder.getCardImage();
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(position));
            sb.append(":");
            sb.append(this.cardBrandIcons.get(paymentAccount.getCardBrand().intValue()));
            cardImage.setContentDescription(sb.toString());
            // Reset on every bind, because row views are recycled and may still show a previous
            // row's state.
            holder.getSelectedIcon().setImageResource(R.drawable.ic_unchecked_tick_radio);
            // Three cases. In selection mode every account shows a radio icon and a bottom line.
            // Outside it, the selected account shows the confirmation text with no background. Any
            // other account collapses both layouts, so its row takes no visible space.
            if (this.selectionMode) {
                holder.getChangeConfirmText().setVisibility(View.GONE);
                holder.getSelectedIcon().setVisibility(View.VISIBLE);
                LinearLayout cardLayout = holder.getCardLayout();
                Context context3 = this.context;
                if (context3 == null || (resources = context3.getResources()) == null) {
                    drawable = null;
                } else {
                    drawable = resources.getDrawable(R.drawable.bottom_line);
                }
                cardLayout.setBackground(drawable);
            } else if (this.accounts.get(position).isSelected()) {
                holder.getChangeConfirmText().setVisibility(View.VISIBLE);
                holder.getSelectedIcon().setVisibility(View.GONE);
                holder.getCardLayout().setBackgroundResource(0);
            } else {
                holder.getAddCardLayout().setVisibility(View.GONE);
                holder.getCardLayout().setVisibility(View.GONE);
            }
        } else if (position == this.accounts.size()) {
            // The add row appears in selection mode or when there are no accounts; with an empty
            // list and selectionMode false, position 0 still shows it.
            if (this.selectionMode || position == 0) {
                holder.getAddCardLayout().setVisibility(View.VISIBLE);
                holder.getCardLayout().setVisibility(View.GONE);
            } else {
                holder.getAddCardLayout().setVisibility(View.GONE);
                holder.getCardLayout().setVisibility(View.GONE);
            }
        }
        // Listeners are set on every bind so they capture the current position. A tap reports the
        // account first, then selectAccount toggles the mode and rebinds all rows.
        holder.getCardLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SavedCardAdapter.this.getListener().onAccountSelected(SavedCardAdapter.this.getAccounts().get(position));
                SavedCardAdapter.this.selectAccount(position);
            }
        });
        holder.getAddCardLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SavedCardAdapter.this.getListener().onAddCardClicked();
            }
        });

    }

    /**
     * Toggles selectionMode and marks only the account at position as selected, clearing the flag
     * on all others. Example: two accounts, mode off, account 1 selected. Tapping row 1 turns the
     * mode on and shows both accounts and the add row. Tapping row 0 then turns it off and leaves
     * only account 0 visible. notifyDataSetChanged rebinds every row, because the visibility of
     * each row depends on the new state.
     */
    public final void selectAccount(int position) {
        this.selectionMode = !this.selectionMode;
        int size = this.accounts.size();
        for (int i = 0; i < size; i++) {
            this.accounts.get(i).setSelected(position == i);
        }
        notifyDataSetChanged();
    }

    /**
     * ViewHolder class to support recycle view
     */
    public static final class SavedCardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Child views are looked up once in the constructor, so binds avoid repeated findViewById
         * calls.
         */
        private ImageView cardImage;
        private LinearLayout cardLayout;
        private TextView cardNumberText;
        private TextView expiryText;
        private ImageView selectedIcon;
        private LinearLayout addCardLayout;
        private TextView changeConfirmText;

        public final ImageView getCardImage() {
            return cardImage;
        }

        public final LinearLayout getCardLayout() {
            return cardLayout;
        }

        public final TextView getCardNumberText() {
            return cardNumberText;
        }

        public final TextView getExpiryText() {
            return expiryText;
        }

        public final ImageView getSelectedIcon() {
            return selectedIcon;
        }

        public final LinearLayout getAddCardLayout() {
            return addCardLayout;
        }

        public final TextView getChangeConfirmText() {
            return changeConfirmText;
        }

        /**
         * Each lookup and cast requires the inflated row to contain all seven ids with these view
         * types; a missing id fails the null check and a wrong type fails the cast.
         */
        public SavedCardViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            ImageView imageView = (ImageView) itemView.findViewById(com.cytevik.myhavensalon.R.id.ic_card_image);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "itemView.ic_card_image");
            this.cardImage = imageView;
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(com.cytevik.myhavensalon.R.id.z_go_saved_card_lyt);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "itemView.z_go_saved_card_lyt");
            this.cardLayout = linearLayout;
            TextView textView = (TextView) itemView.findViewById(com.cytevik.myhavensalon.R.id.ccText);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.ccText");
            this.cardNumberText = textView;
            TextView textView2 = (TextView) itemView.findViewById(com.cytevik.myhavensalon.R.id.ccExpiryText);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "itemView.ccExpiryText");
            this.expiryText = textView2;
            ImageView imageView2 = (ImageView) itemView.findViewById(com.cytevik.myhavensalon.R.id.img_selected_card_iv);
            Intrinsics.checkExpressionValueIsNotNull(imageView2, "itemView.img_selected_card_iv");
            this.selectedIcon = imageView2;
            LinearLayout linearLayout2 = (LinearLayout) itemView.findViewById(com.cytevik.myhavensalon.R.id.z_go_add_card_lyt);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "itemView.z_go_add_card_lyt");
            this.addCardLayout = linearLayout2;
            TextView textView3 = (TextView) itemView.findViewById(com.cytevik.myhavensalon.R.id.z_go_confirmation_card_change);
            Intrinsics.checkExpressionValueIsNotNull(textView3, "itemView.z_go_confirmation_card_change");
            this.changeConfirmText = textView3;
        }
    }

    /**
     * Interface definition for a callback to be invoked when user select a credit card
     * */
    public interface OnSavedCardSelectedListener {
        /**
         * Called with the tapped account before the adapter toggles its mode.
         */
        void onAccountSelected(PaymentAccount paymentAccount);
        /**
         * Called when the add card row is tapped; the adapter changes none of its own state here.
         */
        void onAddCardClicked();
    }

}
