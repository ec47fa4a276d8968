/*
 * Supplies the ViewPager with ServiceCatogoryListFragment pages, one per category, each given its
 * category and the isSecondCall flag. The instantiateItem and destroyItem overrides keep
 * fragmentMap in step with the pages the pager holds, so callers can reach a live page by
 * position.
 */
package com.cytevik.customer.screen.service.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.screen.service.ServiceCatogoryListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One {@link ServiceCatogoryListFragment} tab per catalog category. fragmentMap holds the pages
 * that currently exist, by position; fragmentList every page created so far.
 */
public class ServicePagerAdapter extends FragmentStatePagerAdapter {

    public Map<Integer, ServiceCatogoryListFragment> fragmentMap = new HashMap<>();
    public List<ServiceCatogoryListFragment> fragmentList = new ArrayList<>();
    private final List<Category> categories;
    private final boolean isSecondCall;

    public ServicePagerAdapter(FragmentManager fragmentManager, List<Category> categories, boolean isSecondCall) {
        super(fragmentManager);
        this.categories = categories;
        this.isSecondCall = isSecondCall;
    }

    @Override
    public Fragment getItem(int position) {
        ServiceCatogoryListFragment fragment = ServiceCatogoryListFragment.newInstance(categories.get(position), isSecondCall);
        fragmentList.add(fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either the existing fragment for the position or a new one from getItem;
        // recording the result here covers both cases.
        ServiceCatogoryListFragment fragment = (ServiceCatogoryListFragment) super.instantiateItem(container, position);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super destroys the page, so fragmentMap drops a page as soon as the pager
        // lets go of it.
        fragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null category list gives no pages instead of failing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
