/*
 * Lets the user choose a gift-card amount for a center and then opens the selection screen for
 * that amount. onViewCreated either asks GiftCardPresenter for the center's amounts, which come
 * back through onAmountsLoaded, or shows a single custom entry, depending on two app settings.
 * Picking a fixed amount adds it to the AppSession's selected amounts and opens the selection
 * fragment. Picking the custom entry opens a dialog whose checked value goes to the presenter, and
 * onCustomAmountCreated then follows the same path. The host must implement LoadingListener2, and
 * setTitleListener must be called before the view is created for the toolbar title to change.
 */
package com.cytevik.customer.screen.giftcard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.giftcard.Amount;
import com.cytevik.customer.models.giftcard.GiftCardAmounts;
import com.cytevik.customer.models.giftcard.GiftCardCustomAmountResponse;
import com.cytevik.customer.screen.giftcard.GiftCardContract.GiftCardContractPresenter;
import com.cytevik.customer.screen.giftcard.GiftCardContract.GiftCardContractView;
import com.cytevik.customer.screen.giftcard.adapter.GiftCardAmountAdapter;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftCardAmountFragment extends BaseFragment implements GiftCardContractView,
        GiftCardAmountAdapter.GiftCardAmountListener {

    @BindView(R.id.gc_amount_recyclerview)
    RecyclerView gcRecyclerView;
    @BindView(R.id.rl_amount_parent)
    LinearLayout parent;
    @BindView(R.id.iv_amount_gc_banner)
    ImageView ivGiftCard;
    @BindView(R.id.tv_gc_center_name)
    TextView tvCenterName;

    private GiftCardContractPresenter presenter;
    private LoadingListener2 loadingCallback;
    private String centerId, centerName;
    private boolean fromCustomHomepage;

    /**
     * Stays null unless setTitleListener is called; applyBanner then skips the title, and the null
     * is passed on to the selection fragment.
     */
    private ToolbarHost titleListener;

    /*
        @Functionality: we set the callback to make the fragment talk with activity.
    */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement LoadingListener2;
        // GiftCardActivity does.
        loadingCallback = (LoadingListener2) context;
    }

    /**
     * Used to provide title listener.
     * @param toolbarHost indicates callback instance.
     */
    public void setTitleListener(ToolbarHost toolbarHost) {
        this.titleListener = toolbarHost;
    }

    /**
     * The argument keys match the extra names the activity reads from its intent, so values pass
     * through unchanged.
     */
    public static GiftCardAmountFragment newInstance(String centerId, String centerName, boolean fromCustomhomepage) {
        Bundle bundle = new Bundle();
        bundle.putString("center_id", centerId);
        bundle.putString("center_name", centerName);
        bundle.putBoolean("is_from_customhomepage", fromCustomhomepage);

        GiftCardAmountFragment fragment = new GiftCardAmountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gc_amount, container, false);
        ButterKnife.bind(this, view);

        // Without arguments the center id and name stay null and the flag stays false.
        if (getArguments() != null) {
            centerId = getArguments().getString("center_id");
            centerName = getArguments().getString("center_name");

            fromCustomHomepage = getArguments().getBoolean("is_from_customhomepage", false);
        }

        // The event is logged each time the view is created, which includes returning to this
        // screen from the back stack; the From entry is added only for custom-homepage entry.
        HashMap map = new HashMap<>();

        if (fromCustomHomepage) {
            map.put("From", "customhomepage");
        }

        AnalyticsHelper.logEvent(AnalyticsEvents.GiftCardEvents.GIFT_CARD_AMOUNT, map);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyBanner();

        // A new presenter is built with each view and kept in this field; setPresenter ignores the
        // one it is given.
        presenter = new GiftCardPresenter(this);
        // When fixed amounts are enabled, the custom entry is added later in onAmountsLoaded; when
        // neither setting is on, the list stays empty.
        if (AppSession.getInstance().getAppSettings().getEnableGiftcardAmounts()) {
            presenter.loadAmounts(centerId);
        } else if (AppSession.getInstance().getAppSettings().getEnableGiftcardCustomAmount()) {
            List<Amount> amountList = new ArrayList<>();
            amountList.add(buildCustomAmount());
            setupRecycler(amountList);
        }
    }

    @Override
    public void setPresenter(GiftCardContractPresenter presenter) {
    }

    /**
     * Used to show particular banner.
     */
    private void applyBanner() {
        if (getActivity() != null && titleListener != null) {
            // The title fills the select_center format with the gift-card label, replacing the
            // activity's business-label title.
            String title = String.format(getString(R.string.select_center),
                    getResources().getString(R.string.gift_card_camel_case));
            titleListener.setToolbarTitle(title);
        }

        // A null, empty or all-whitespace banner URL hides the image view; otherwise the trimmed
        // URL is loaded.
        if (AppSession.getInstance().getAppSettings().getGiftcardPromoBannerUrl() != null && !TextUtils.isEmpty(AppSession.getInstance().getAppSettings().getGiftcardPromoBannerUrl().trim())) {
            ImageLoader.loadSizedImage(getActivity(), AppSession.getInstance().getAppSettings().getGiftcardPromoBannerUrl().trim(), null, ivGiftCard, 0, false, false, false);
            ivGiftCard.setVisibility(View.VISIBLE);
        } else {
            ivGiftCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used to populate default custom amount object.
     * @return instance of Amount model.
     */
    private Amount buildCustomAmount() {
        Amount amount = new Amount();
        // The custom flag, not this template id, is what onAmountSelected checks to tell the
        // custom entry apart.
        amount.setTemplateId(getString(R.string.custom));
        amount.setRestrictRedemptionToSaleCenter(false);
        amount.setCustom(true);
        return amount;
    }

    /**
     * Used to populate and set list to recycler view.
     * @param amountArrayList indicates gift card list.
     */
    private void setupRecycler(List<Amount> amountArrayList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Each call builds a new adapter, so the list shows only the amounts passed in last.
        GiftCardAmountAdapter gcAmountAdapter = new GiftCardAmountAdapter(amountArrayList, getActivity(), this);
        gcRecyclerView.setLayoutManager(layoutManager);
        gcRecyclerView.setAdapter(gcAmountAdapter);
    }

    /**
     * Used to return user's selected object.
     * @param selectedAmount indicates selected amount object.
     */
    @Override
    public void onAmountSelected(Amount selectedAmount) {
        // A custom pick adds nothing to the session until the server returns the created amount in
        // onCustomAmountCreated.
        if (selectedAmount.isCustom()) {
            showCustomAmountDialog();
        } else {
            // Each fixed pick is appended, so the session list grows with every selection; nothing
            // here removes earlier entries.
            AppSession.getInstance().getSelectedAmounts().add(selectedAmount);
            openSelection(selectedAmount);
        }
    }

    /**
     * Used to displayCustom Amount dialog.
     */
    private void showCustomAmountDialog() {
        if (getActivity() != null) {
            final Dialog customAmountDialog = new Dialog(getActivity());
            customAmountDialog.setContentView(R.layout.gc_custom_amount_dialog);
            // The width is set after setContentView so the dialog spans the screen instead of
            // wrapping its content.
            customAmountDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvOk = customAmountDialog.findViewById(R.id.tv_dialog_ok);
            TextView tvCancel = customAmountDialog.findViewById(R.id.tv_dialog_cancel);
            TextInputEditText customAmount = customAmountDialog.findViewById(R.id.custom_amount_text);
            tvOk.setOnClickListener(view -> validateCustomAmount(customAmount, customAmountDialog, view));
            tvCancel.setOnClickListener(view -> dismissDialog(customAmountDialog, view));
            customAmountDialog.show();
            // Back presses and outside touches cannot close the dialog; only OK and Cancel dismiss
            // it.
            customAmountDialog.setCancelable(false);
        }
    }

    /**
     * Used to validate custom amount.
     * @param customAmount indicates text input view.
     * @param customAmountDialog indicates current opened dialog.
     * @param view indicates view reference.
     */
    private void validateCustomAmount(TextInputEditText customAmount, Dialog customAmountDialog, View view) {
        try {
            // Text and max both go through Integer.parseInt, so with max "500", input "250"
            // passes, while "12.5" or a max of "500.00" throws and ends in the catch block.
            if (customAmount.getText() != null && customAmount.getText().toString().length() > 0 && (AppSession.getInstance().getAppSettings().getMaxPriceForCustomGc()
                    != null && Integer.parseInt(customAmount.getText().toString())
                    <= Integer.parseInt(AppSession.getInstance().getAppSettings().getMaxPriceForCustomGc().trim()))) {
                String amount = customAmount.getText().toString();
                // With no validity-days setting no request is sent, but the dialog still closes.
                if (AppSession.getInstance().getAppSettings().getCustomAmountGcValidityDays() != null && !TextUtils.isEmpty(AppSession.getInstance().getAppSettings().getCustomAmountGcValidityDays().trim())) {
                    presenter.createCustomAmount(centerId, amount, AppSession.getInstance().getAppSettings().getCustomAmountGcValidityDays().trim());
                }

                customAmountDialog.dismiss();
            } else {
                // Empty input or an amount over the max, for example 600 against 500, lands here;
                // with no max setting the dialog stays open with no message.
                if (AppSession.getInstance().getAppSettings().getMaxPriceForCustomGc() != null && !TextUtils.isEmpty(AppSession.getInstance().getAppSettings().getMaxPriceForCustomGc().trim())) {
                    String message = String.format(getString(R.string.max_allowed_custom_amount),
                            AppUtils.formatPrice(Double.valueOf(Double.parseDouble(AppSession.getInstance().getAppSettings().getMaxPriceForCustomGc().trim()))));
                    AppUtils.showSnackBar(parent, message);
                    customAmountDialog.dismiss();
                }
            }
        } catch (NumberFormatException e) {
            // The dialog is left open so the user can correct the entry.
            AppUtils.showSnackBar(parent, getString(R.string.please_enter_valid_amount));
        }
    }

    /**
     * Used to dismiss custom amount dialog.
     * @param customAmountDialog indicates current opened dialog.
     * @param view indicates view reference.
     */
    private static void dismissDialog(Dialog customAmountDialog, View view) {
        customAmountDialog.dismiss();
    }

    /**
     * Used to navigate to selection screen.
     * @param selectedAmount indicates selected amount object.
     */
    private void openSelection(Amount selectedAmount) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        GiftCardSelectionFragment giftCardSelectionFragment = GiftCardSelectionFragment.newInstance(centerId, selectedAmount, centerName);
        giftCardSelectionFragment.setToolbarHost(titleListener);
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.gc_container, giftCardSelectionFragment, "fragment_gift_card_selection");

        // With name and flag 0, popBackStackImmediate pops the entries above an existing selection
        // entry and leaves it on top; the new fragment is then never committed, so it is added
        // only when no such entry exists.
        if (!fm.popBackStackImmediate("fragment_gift_card_selection", 0)) {
            transaction.addToBackStack("fragment_gift_card_selection");
            transaction.commit();
        }
    }

    /**
     * Callback called when gift card denoms are populated.
     * @param giftCardAmounts indicates gift card denominations.
     */
    @Override
    public void onAmountsLoaded(GiftCardAmounts giftCardAmounts) {
        // A null response or null list leaves the recycler as it was.
        if (giftCardAmounts != null && giftCardAmounts.getAmounts() != null) {
            List<Amount> amountList = giftCardAmounts.getAmounts();
            if (AppSession.getInstance().getAppSettings().getEnableGiftcardCustomAmount()) {
                // Inserting at index size appends, so the custom entry is always the last row; the
                // model's own list is changed in place.
                amountList.add(giftCardAmounts.getAmounts().size(), buildCustomAmount());
            }
            setupRecycler(amountList);
        }
    }

    /**
     * Callback used to obtain the amount object after custom amount have been added.
     * @param customAmountResponse indicates custom amount response.
     */
    @Override
    public void onCustomAmountCreated(GiftCardCustomAmountResponse customAmountResponse) {
        // The server's Amount, not the placeholder row, is what goes into the session and on to
        // the selection screen.
        if (customAmountResponse != null && customAmountResponse.getAmount() != null) {
            Amount customAmount = customAmountResponse.getAmount();
            AppSession.getInstance().getSelectedAmounts().add(customAmount);
            openSelection(customAmount);
        }
    }

    @Override
    public void onError() {
        // Any presenter failure shows the same generic message; no retry is made.
        AppUtils.showSnackBar(parent, getString(R.string.something_wrong));
    }

    /**
     * Used to listen to loading callback.
     * @param isLoading indicates loading state.
     */
    @Override
    public void onLoading(boolean isLoading) {
        // Presenter loading state reaches the activity's setLoading and then BaseActivity's
        // indicator.
        loadingCallback.setLoading(isLoading);
    }
}
