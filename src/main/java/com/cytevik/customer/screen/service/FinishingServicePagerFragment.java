/*
 * Shows one tab per catalog category from the app session, each tab built for the parent service
 * and variant passed in the arguments. The inner adapter records each page it instantiates in a
 * map and drops it when the page is destroyed, so reloadAll refreshes only pages that currently
 * exist. onCartChanged reads the booked-services count from the same session to drive the counter
 * and the done button. The done button asks a hosting FinishingServiceSelectionActivity to finish
 * the selection.
 */
package com.cytevik.customer.screen.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalog categories as tabs of {@link FinishingServiceCatogoryListFragment}, each listing the
 * finishing services (or prerequisites) of the parent service, with the booked count and a done
 * button that ends {@link FinishingServiceSelectionActivity}.
 */
public class FinishingServicePagerFragment extends BaseFragment {

    private ViewPager viewPager;
    private View doneLayout;
    private TextView bookedCount;
    private CategoryPagerAdapter pagerAdapter;

    /**
     * position picks the tab shown first, and forPrerequisites is passed through to every page.
     */
    public static FinishingServicePagerFragment newInstance(Service service, Variant variant, boolean forPrerequisites, int position) {
        Bundle args = new Bundle();
        args.putParcelable("service_data", service);
        args.putParcelable("variant_data", variant);
        args.putBoolean("service_for_prerequisites", forPrerequisites);
        args.putInt("service_cat_pager_position", position);
        FinishingServicePagerFragment fragment = new FinishingServicePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_selection, container, false);
        viewPager = view.findViewById(R.id.service_selection_viewpager);
        TabLayout tabLayout = view.findViewById(R.id.service_selection_tablayout);
        doneLayout = view.findViewById(R.id.done_btn_lyt);
        bookedCount = view.findViewById(R.id.card_item_btn);
        view.findViewById(R.id.opencart).setVisibility(View.GONE);
        view.findViewById(R.id.single_center_rl_lyt).setVisibility(View.GONE);
        TextView doneButton = view.findViewById(R.id.doneBtnTxt);
        doneButton.setText(getString(R.string.done));
        // The host type is checked, so under any other activity the button does nothing.
        doneButton.setOnClickListener(v -> {
            if (getActivity() instanceof FinishingServiceSelectionActivity) {
                ((FinishingServiceSelectionActivity) getActivity()).finishSelection();
            }
        });

        Bundle args = getArguments();
        // Categories are read from the session when the view is created; a null list yields no
        // tabs.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), AppSession.getInstance().getCategories(),
                args.getParcelable("service_data"), args.getParcelable("variant_data"), args.getBoolean("service_for_prerequisites"));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(args.getInt("service_cat_pager_position", 0));
        // Passing true for autoRefresh keeps the tabs in step when the adapter's data set changes.
        tabLayout.setupWithViewPager(viewPager, true);
        // Called once here so the counter and done button already reflect services booked before
        // this screen opened.
        onCartChanged();
        return view;
    }

    /**
     * Re-marks the booked services on every tab.
     */
    public void reloadAll() {
        if (pagerAdapter == null) {
            return;
        }
        // Only pages currently in the map are refreshed, and on each one refreshSelection runs
        // before refreshAdapter.
        for (FinishingServiceCatogoryListFragment fragment : pagerAdapter.pages.values()) {
            fragment.refreshSelection();
            fragment.refreshAdapter();
        }
    }

    /**
     * Shows how many services are booked; the done button shows once there is any.
     */
    public void onCartChanged() {
        // A null list counts as zero, which hides the done button. With 3 booked services the
        // counter reads "3" and the button shows.
        int count = AppSession.getInstance().getBookedServices() == null ? 0 : AppSession.getInstance().getBookedServices().size();
        bookedCount.setText(String.valueOf(count));
        doneLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private static class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by tab position. It holds a page only between instantiateItem and destroyItem.
         */
        final Map<Integer, FinishingServiceCatogoryListFragment> pages = new HashMap<>();
        private final List<Category> categories;
        private final Service parentService;
        private final Variant parentVariant;
        private final boolean forPrerequisites;

        CategoryPagerAdapter(FragmentManager fragmentManager, List<Category> categories, Service parentService, Variant parentVariant, boolean forPrerequisites) {
            super(fragmentManager);
            this.categories = categories == null ? new ArrayList<>() : categories;
            this.parentService = parentService;
            this.parentVariant = parentVariant;
            this.forPrerequisites = forPrerequisites;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its own category plus the shared parent service, variant and
            // prerequisites flag.
            return FinishingServiceCatogoryListFragment.newInstance(categories.get(position), true, parentService, parentVariant, forPrerequisites);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter may return an existing page without calling getItem, so the map is
            // filled here rather than in getItem.
            FinishingServiceCatogoryListFragment fragment = (FinishingServiceCatogoryListFragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the base adapter tears the page down, so reloadAll no
            // longer reaches it.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Zero categories means zero tabs.
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }
}
