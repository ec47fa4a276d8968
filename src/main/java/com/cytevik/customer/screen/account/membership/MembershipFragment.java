/*
 * Shows the signed-in user's memberships as a vertical list and opens a detail screen when one is
 * tapped. onAttach keeps the host as the toolbar listener. onCreateView binds the views, sets the
 * toolbar title and logs a list-viewed analytics event. When the session holds user details with a
 * membership list, onCreateView also hands that list to MembershipListAdapter, and an empty list
 * shows a no-data message instead. The adapter calls back onMembershipClick, which logs a
 * details-viewed event and puts ServiceCreditMembershipDetailsFragment on the back stack.
 */
package com.cytevik.customer.screen.account.membership;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.Membership;
import com.cytevik.customer.models.membership.MembershipBalanceResponse;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MembershipFragment extends BaseFragment implements MembershipListAdapter.OnMembershipClickListener {

    @BindView(R.id.progressbar_membershio)
    ProgressBar progressbarMembershio;
    @BindView(R.id.membership_recyclerview)
    RecyclerView membershipRecyclerview;

    List<MembershipBalanceResponse> balances = new ArrayList<>();

    private HomeFragment.HomeContract.MessageListener toolbarSetter;
    private HashMap<String, MembershipBalanceResponse> membershipsByKey = new HashMap<>();

    @BindView(R.id.account_rl)
    LinearLayout accountRl;

    @BindView(R.id.account_full_rl)
    LinearLayout accountFullRl;

    @BindView(R.id.nodataText)
    TextView nodataText;

    /**
     * The bundle is empty, so the fragment takes its membership data from AppSession rather than
     * from arguments.
     */
    public static MembershipFragment newInstance() {

        Bundle args = new Bundle();
        MembershipFragment fragment = new MembershipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HomeFragment.HomeContract.MessageListener, or this cast
        // throws ClassCastException on attach. onCreateView calls the listener, so attach must
        // come first.
        toolbarSetter = ((HomeFragment.HomeContract.MessageListener) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_membership, container, false);
        // Binding must come before any view field is used, because populateMemberships and
        // updateEmptyState both touch bound views.
        ButterKnife.bind(this, rootView);
        toolbarSetter.setToolbarTitle(getString(R.string.membership_title));

        HashMap eventParamsMap = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.MEMBERSHIP_LIST_VIEWED, eventParamsMap);

        // With no user details or a null membership list, the RecyclerView gets no adapter and
        // nodataText keeps the visibility set in the layout.
        if (AppSession.getInstance().getUserDetails() != null && AppSession.getInstance().getUserDetails().getMemberships() != null) {
            populateMemberships(membershipsByKey);
        }

        return rootView;
    }

    private void populateMemberships(HashMap<String, MembershipBalanceResponse> membershipsByKey) {

        MembershipListAdapter adapter = new MembershipListAdapter(AppSession.getInstance().getUserDetails().getMemberships(), getActivity(), this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        membershipRecyclerview.setLayoutManager(layoutManager);
        // With nested scrolling off, the RecyclerView does not send nested scroll events to a
        // scrolling parent.
        membershipRecyclerview.setNestedScrollingEnabled(false);
        membershipRecyclerview.setAdapter(adapter);
        updateEmptyState(AppSession.getInstance().getUserDetails().getMemberships());
    }


    /**
     * The message shows only for a non-null list of size zero. A non-empty list hides it, and so
     * does a null list.
     */
    private void updateEmptyState(List<Membership> memberships) {
        if (memberships != null && memberships.size() == 0) {
            nodataText.setText(getString(R.string.no_purchased_membership));
            nodataText.setVisibility(View.VISIBLE);
        } else {
            nodataText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onMembershipClick(Membership membership) {
        // The detail fragment is created first, but it is only shown when getFragmentManager
        // returns non-null.
        ServiceCreditMembershipDetailsFragment serviceCreditMembershipDetailsFragment = ServiceCreditMembershipDetailsFragment.newInstance(membership);
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            HashMap eventParamsMap = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.MEMBERSHIP_DETAILS_VIEWED,
                    eventParamsMap);

            // The four animation arguments are enter, exit, pop-enter and pop-exit, so Back
            // replays the same slide pair. The back-stack entry lets Back return to this list.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left)
                    .replace(R.id.container, serviceCreditMembershipDetailsFragment, "fragment_membership_details")
                    .addToBackStack("fragment_membership_details")
                    .commit();
        }

    }

}
