/*
 * Shows the customer's gift cards in a list with All, Online, Offline and Bonus filter buttons,
 * and opens a detail screen when a card is tapped. onViewCreated gets a GcResendViewModel, builds
 * the three observers, asks for a load only while allGiftCards is empty, and then subscribes. The
 * response observer feeds showGiftCards, which copies the cards into allGiftCards and rebuilds the
 * adapter through refreshList. Filter clicks then rewrite displayedGiftCards, the list the adapter
 * holds, in place, so allGiftCards stays the unfiltered source. The hosting activity must
 * implement both the toolbar message listener and LoadingListener2.
 */
package com.cytevik.customer.screen.account.giftcards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.giftcard.GiftCard;
import com.cytevik.customer.models.giftcard.GiftCardResponse;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftCardsFragment extends BaseFragment implements View.OnClickListener, GcListAdapter.OnGiftCardClickListener {

    private HomeFragment.HomeContract.MessageListener toolbarHost;
    private GcResendViewModel viewModel;
    private Observer<GiftCardResponse> responseObserver;
    private Observer<Boolean> errorObserver, hostFlagObserver;
    private LoadingListener2 hostCallback;
    @BindView(R.id.gift_cards_list)
    LinearLayout giftCardsListLyt;
    @BindView(R.id.no_data_text)
    TextView noDataText;
    @BindView(R.id.gift_cards_filters_lyt)
    LinearLayout filtersLyt;
    @BindView(R.id.gc_filter_all)
    Button allGcTv;
    @BindView(R.id.gc_filter_online)
    Button onlineGcTv;
    @BindView(R.id.gc_filter_Offline)
    Button offlineGcTv;
    @BindView(R.id.gc_filter_Bonus)
    Button bonusGcTv;
    @BindView(R.id.gift_cards_recycler_view)
    RecyclerView gcListRv;
    @BindView(R.id.no_gc_tv)
    TextView noGcTv;

    private GcListAdapter adapter;
    /**
     * allGiftCards holds every card from the last successful response, while displayedGiftCards is
     * the same list object handed to the adapter, so filters change its contents and call
     * notifyDataSetChanged instead of building a new adapter.
     */
    List<GiftCard> allGiftCards = new ArrayList<>();
    List<GiftCard> displayedGiftCards = new ArrayList<>();

    public static GiftCardsFragment newInstance() {
        return new GiftCardsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the context lacks the interface, so the
        // fragment can attach only to an activity that implements both.
        toolbarHost = (HomeFragment.HomeContract.MessageListener) context;
        hostCallback = (LoadingListener2) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gift_cards, container, false);
        ButterKnife.bind(this, root);
        // This runs on every view creation, which includes recreating the view after the detail
        // screen is popped, so the title comes back each time.
        toolbarHost.setTitle(getString(R.string.gc_fragment_toolbar_text));
        HashMap<String, String> data = new HashMap<>();
        // The event is logged with an empty parameter map once per view creation.
        AnalyticsHelper.logEvent(AnalyticsEvents.GiftCardEvents.GIFT_CARDS, data);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to the fragment rather than its view, so it and its LiveData
        // outlive view recreation while the fragment sits on the back stack.
        viewModel = ViewModelProviders.of(this).get(GcResendViewModel.class);
        // This must come before observeViewModel, otherwise observe would be handed null
        // observers.
        createObservers();
        // Only fetch when nothing has been loaded yet
        if (allGiftCards != null && allGiftCards.size() < 1) {
            // allGiftCards is a field that outlives the view, so returning from the details screen
            // skips this request and relies on LiveData replaying its latest value to the new
            // observers.
            viewModel.loadGiftCards(2);
        }
        observeViewModel();
    }

    private void showGiftCards(List<GiftCard> giftCards) {
        allGcTv.setSelected(true);
        allGcTv.setTextColor(getActivity().getResources().getColor(R.color.button_foreground_color));
        allGcTv.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.button_bg_color));
        // giftCards must be non-null, since the ArrayList copy constructor throws
        // NullPointerException on null; assigning allGiftCards before showMessage matters because
        // showMessage reads it.
        allGiftCards = new ArrayList<>(giftCards);
        if (allGiftCards.size() == 0) {
            // With zero cards showMessage sees an empty allGiftCards, so it hides the filter row
            // and shows the text inline instead of a snackbar.
            showMessage(getString(R.string.no_purchased_gc));
        }
        // Online and Offline stay visible, but Bonus appears only when at least one card's mode
        // type is "bonus" ignoring case.
        if(hasBonusCards()){
            bonusGcTv.setVisibility(View.VISIBLE);
        } else {
            bonusGcTv.setVisibility(View.GONE);
        }
        refreshList();
    }

    /**
     * This returns true on the first match, skips cards whose mode type is null, and gives false
     * for an empty list.
     */
    private boolean hasBonusCards() {
        for(GiftCard gc : allGiftCards) {
            if(gc.getGiftCardModeType() != null && gc.getGiftCardModeType().equalsIgnoreCase("bonus")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call builds a fresh adapter over displayedGiftCards and reattaches it, so it resets any
     * active filter to the full list; for example, 3 loaded cards give 3 rows and hide noDataText.
     */
    public void refreshList() {
        displayedGiftCards.clear();
        displayedGiftCards.addAll(allGiftCards);
        adapter = new GcListAdapter(displayedGiftCards, getActivity(), this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        gcListRv.setLayoutManager(llm);
        gcListRv.setNestedScrollingEnabled(false);
        gcListRv.setAdapter(adapter);
        updateEmptyState(displayedGiftCards);
    }

    @Override
    @OnClick({R.id.gc_filter_all, R.id.gc_filter_online, R.id.gc_filter_Offline, R.id.gc_filter_Bonus})
    public void onClick(View view) {
        if (adapter == null) {
            return;
        }
        // Each case styles exactly one button as selected and rebuilds displayedGiftCards from
        // allGiftCards by case-insensitive mode type, so a card with a null mode type appears only
        // under All; for example, types online, OFFLINE, null and bonus give 1 row for each filter
        // and 4 for All.
        switch (view.getId()) {
            case R.id.gc_filter_all:
                styleFilterButton(allGcTv, true);
                styleFilterButton(onlineGcTv, false);
                styleFilterButton(bonusGcTv, false);
                styleFilterButton(offlineGcTv, false);
                displayedGiftCards.clear();
                displayedGiftCards.addAll(allGiftCards);
                // The adapter exists only after the first successful response, so a filter click
                // before that returns early at the top of onClick.
                adapter.notifyDataSetChanged();
                break;
            case R.id.gc_filter_Bonus:
                styleFilterButton(allGcTv, false);
                styleFilterButton(onlineGcTv, false);
                styleFilterButton(bonusGcTv, true);
                styleFilterButton(offlineGcTv, false);
                displayedGiftCards.clear();
                for (GiftCard gc : allGiftCards) {
                    if (gc.getGiftCardModeType() != null && gc.getGiftCardModeType().equalsIgnoreCase("bonus")) {
                        displayedGiftCards.add(gc);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.gc_filter_Offline:
                styleFilterButton(allGcTv, false);
                styleFilterButton(onlineGcTv, false);
                styleFilterButton(bonusGcTv, false);
                styleFilterButton(offlineGcTv, true);
                displayedGiftCards.clear();
                for (GiftCard gc : allGiftCards) {
                    if (gc.getGiftCardModeType() != null && gc.getGiftCardModeType().equalsIgnoreCase("offline")) {
                        displayedGiftCards.add(gc);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.gc_filter_online:
                styleFilterButton(allGcTv, false);
                styleFilterButton(onlineGcTv, true);
                styleFilterButton(bonusGcTv, false);
                styleFilterButton(offlineGcTv, false);
                displayedGiftCards.clear();
                for (GiftCard gc : allGiftCards) {
                    if (gc.getGiftCardModeType() != null && gc.getGiftCardModeType().equalsIgnoreCase("online")) {
                        displayedGiftCards.add(gc);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Unlike the other cases, this only restyles and notifies, leaving displayedGiftCards
            // as it was.
            default:
                styleFilterButton(allGcTv, true);
                styleFilterButton(onlineGcTv, false);
                styleFilterButton(bonusGcTv, false);
                styleFilterButton(offlineGcTv, false);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * isSelected is a boxed Boolean, so a null argument would throw on unboxing; the selected look
     * uses the button colours and the unselected look uses body text on light gray.
     */
    public void styleFilterButton(Button button, Boolean isSelected) {
        if (isSelected) {
            button.setSelected(true);
            button.setTextColor(getActivity().getResources().getColor(R.color.button_foreground_color));
            button.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.button_bg_color));
        } else {
            button.setSelected(false);
            button.setTextColor(getActivity().getResources().getColor(R.color.body_text_color));
            button.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.light_gray));
        }
    }

    private void updateEmptyState(List<GiftCard> apiGcList) {
        // A null list counts as non-empty here and hides the text; only a list of size zero shows
        // it.
        if (apiGcList != null && apiGcList.size() == 0) {
            noDataText.setText(getString(R.string.no_purchased_gc));
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    private void observeViewModel() {
        viewModel.responseLiveData().observe(this, responseObserver);
        viewModel.errorLiveData().observe(this, errorObserver);
        viewModel.hostFlagLiveData().observe(this, hostFlagObserver);
    }

    private void createObservers() {
        responseObserver = this::handleResponse;
        errorObserver = this::handleErrorFlag;
        hostFlagObserver = this::handleHostFlag;
    }

    private void handleResponse(GiftCardResponse response) {
        // Null responses are ignored, and an error object takes precedence over any cards in the
        // same response.
        if (response != null) {
            if (response.getError() != null) {
                showMessage(response.getError().getMessage());
            } else {
                List<GiftCard> giftCards = response.getGiftCards();
                showGiftCards(giftCards);
            }
        }
    }

    private void handleErrorFlag(Boolean isError) {
        // Null and false are both ignored, so a snackbar appears only on an explicit true.
        if (isError != null && isError) {
            showGenericError();
        }
    }

    private void handleHostFlag(Boolean isVisible) {
        // The flag goes straight to the activity's loading indicator; null values are dropped.
        if (isVisible != null) {
            notifyHost(isVisible);
        }
    }

    /**
     * createObservers makes new lambda instances on each onViewCreated, and the fragment itself is
     * the owner, so without this removal every recreated view would add another set of observers.
     */
    private void removeObservers() {
        viewModel.responseLiveData().removeObserver(responseObserver);
        viewModel.hostFlagLiveData().removeObserver(hostFlagObserver);
        viewModel.errorLiveData().removeObserver(errorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeObservers();
    }

    public void showGenericError() {
        AppUtils.showSnackBar(giftCardsListLyt, getString(R.string.something_wrong));
    }

    public void showMessage(String message) {
        // When no cards are loaded, the message replaces the list area and the filters are hidden;
        // once cards exist, the same message appears as a snackbar so the list stays visible.
        if (allGiftCards.size() == 0) {
            filtersLyt.setVisibility(View.GONE);
            noGcTv.setVisibility(View.VISIBLE);
            noGcTv.setText(message);
        } else {
            AppUtils.showSnackBar(giftCardsListLyt, message);
        }
    }

    public void notifyHost(boolean isVisible) {
        hostCallback.setLoading(isVisible);
    }

    @Override
    public void onGiftCardClicked(GiftCard giftCard, int position) {
        // The tapped card and its adapter position are passed to the detail screen; the call does
        // nothing when getFragmentManager returns null, that is, when the fragment is not
        // attached.
        GcDetailsFragment fragment = GcDetailsFragment.newInstance(giftCard, position);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The four animations cover enter, exit, pop enter and pop exit, so going back slides
            // in the same style.
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right,
                    R.anim.slide_to_left);
            // Replacing the container and adding the transaction to the back stack lets Back
            // return here, which recreates this view but keeps the fragment and its card lists.
            transaction.replace(R.id.container, fragment, "fragment_gc_details");
            transaction.addToBackStack("fragment_gc_details");
            transaction.commit();
        }
    }
}
