/*
 * Shows the details of one gift card passed in through the fragment arguments. newInstance stores
 * the card as a Serializable along with a position. onCreateView sets the toolbar title through
 * the host, reads the card back and fills six labelled rows through show, formatting the two money
 * values with AppUtils.formatPrice. A row appears only when its value is non-empty.
 */
package com.cytevik.customer.screen.account.giftcards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.giftcard.GiftCard;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

/**
 * One of the guest's gift cards: code, balance, amount, expiry, status and recipient. Opened from
 * {@link GiftCardsFragment}; Back returns to the list.
 */
public class GcDetailsFragment extends BaseFragment {

    private HomeFragment.HomeContract.MessageListener toolbarHost;

    public static GcDetailsFragment newInstance(GiftCard giftCard, int position) {
        GcDetailsFragment fragment = new GcDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("gift_card", giftCard);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement HomeFragment.HomeContract.MessageListener, or this cast throws
        // ClassCastException.
        toolbarHost = (HomeFragment.HomeContract.MessageListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gc_details, container, false);
        toolbarHost.setToolbarTitle(getString(R.string.gc_details_title));
        // Missing arguments or a missing card leave every row as inflated from the layout.
        GiftCard giftCard = getArguments() != null ? (GiftCard) getArguments().getSerializable("gift_card") : null;
        if (giftCard != null) {
            show(root, R.id.tv_gc_details_code, R.string.gc_code_label, giftCard.getCode());
            show(root, R.id.tv_gc_details_balance, R.string.gc_balance_label,
                    giftCard.getBalance() != null ? AppUtils.formatPrice(giftCard.getBalance()) : null);
            show(root, R.id.tv_gc_details_amount, R.string.gc_initial_amount_label,
                    giftCard.getInitialAmount() != null ? AppUtils.formatPrice(giftCard.getInitialAmount()) : null);
            show(root, R.id.tv_gc_details_expiry, R.string.gc_expiry_label, giftCard.getExpiry());
            show(root, R.id.tv_gc_details_status, R.string.gc_status_label, giftCard.getStatus());
            show(root, R.id.tv_gc_details_recipient, R.string.gc_recipient_label, giftCard.getRecipientEmail());
        }
        return root;
    }

    /**
     * A row without a value is hidden.
     */
    private void show(View root, int viewId, int labelId, String value) {
        TextView textView = root.findViewById(viewId);
        // Both null and an empty string hide the row, e.g. a card with no recipient e-mail shows
        // only five rows.
        if (value == null || value.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            // The label text and the value are joined by the gc_label_value format, the same
            // format the list rows use.
            textView.setText(getString(R.string.gc_label_value, getString(labelId), value));
        }
    }
}
