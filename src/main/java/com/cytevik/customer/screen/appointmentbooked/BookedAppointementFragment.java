/*
 * Hosts the booked-appointments screen: a ViewPager of appointment pages linked to a TabLayout. On
 * attach, the host context is cast to the home MessageListener. When the view is created, the host
 * is asked to set the title, then the pager is built and an analytics event is logged.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

public class BookedAppointementFragment extends BaseFragment {

    @BindView(R.id.booked_appt_viewpager)
    ViewPager bookedApptViewpager;
    @BindView(R.id.booked_appt_tablayout)
    TabLayout bookedApptTablayout;
    private HomeFragment.HomeContract.MessageListener hostCallback;

    public static BookedAppointementFragment newInstance() {
        Bundle args = new Bundle();
        BookedAppointementFragment fragment = new BookedAppointementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host doesn't implement MessageListener;
        // onCreateView relies on this callback being set.
        hostCallback = (HomeFragment.HomeContract.MessageListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booked_appointment, container, false);
        ButterKnife.bind(this, view);
        // The tab bar gets the diagonal gradient background only when the appId resource equals
        // this id, ignoring case; otherwise the layout's background stays.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            Drawable gd = AppUtils.createDiagonalGradient();
            bookedApptTablayout.setBackground(gd);
        }
        hostCallback.updateTitle(AppSession.getInstance().getAppLabels().getAppointmentLable());
        setupViewPager();
        HashMap<String, String> obj = new HashMap<>();
        // The event is logged with an empty parameter map.
        AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.BOOKED_APPOINTMENTS, obj);

        return view;
    }

    /**
     * Pages are managed by the child fragment manager, so they follow this fragment's lifecycle.
     * Passing true to setupWithViewPager rebuilds the tabs when the adapter's data changes.
     * setTabTextColors takes the unselected colour first, so unselected tabs get the colour
     * derived with withAlpha and 0.5f, and the selected tab gets the full nav foreground colour.
     */
    private void setupViewPager() {
        AppointmentsPagerAdapter pagerAdapter = new AppointmentsPagerAdapter(getChildFragmentManager());
        bookedApptViewpager.setAdapter(pagerAdapter);
        bookedApptTablayout.setupWithViewPager(bookedApptViewpager, true);
        int selectedColor = AppUtils.withAlpha(getResources().getColor(R.color.nav_foreground_color), 0.5f);
        int unselectedColor = getResources().getColor(R.color.nav_foreground_color);
        bookedApptTablayout.setTabTextColors(selectedColor, unselectedColor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
