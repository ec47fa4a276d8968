/*
 * Hosts one referral screen in referral_container, chosen by the int extra "referral_screen"
 * (default 1). Screen 1 shows ReferralFragment, 2 shows ReferralEarningsFragment and logs a viewed
 * event, and 3 shows ReferralTermsFragment. onCreate sets up the toolbar, back arrow and title for
 * the chosen screen, then calls showReferralFragment. Both loading callbacks toggle the same
 * loader, and onTitleChanged resets the toolbar title from the session.
 */
package com.cytevik.customer.screen.referral;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import kotlin.text.StringsKt;

import java.util.HashMap;

public final class ReferralViewActivity extends BaseActivity implements LoadingListener2,
    HomeFragment.HomeContract.MessageListener {

    @BindView(R.id.referral_container)
    public FrameLayout referral_container;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    /**
     * Comes from the "from_screen" extra and is null when that extra is absent. It is only used to
     * fill the analytics "From" property for screen 2.
     */
    private String fromScreen;
    /**
     * Each branch of showReferralFragment begins a new transaction and stores it here before
     * committing it.
     */
    private FragmentTransaction transaction;

    /**
     * Stays 0 when there is no intent. No branch then matches, so no title is set and no fragment
     * is shown.
     */
    private int referralScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        ButterKnife.bind(this);

        // The comparison ignores case. Only when the appId matches is the toolbar background
        // replaced with a diagonal gradient.
        if (StringsKt.equals((getResources().getString(R.string.appId)), "com.cytevik.massageheights", true)) {
            if (toolbar != null)
                toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();

        if (intent != null) {
            // Defaults to screen 1 when the extra is missing.
            referralScreen = intent.getIntExtra("referral_screen", 1);
            fromScreen = intent.getStringExtra("from_screen");
        } else {
            fromScreen = "";
        }


        if (referralScreen == 2) {
            if (toolbarTitle != null)
                toolbarTitle.setText(getString(R.string.your_earnings));
        } else if (referralScreen == 3) {
            if (toolbarTitle != null)
                toolbarTitle.setText(getString(R.string.tnc_autopay_label));
        } else if (referralScreen == 1) {
            if (toolbarTitle != null)
                toolbarTitle.setText(AppSession.getInstance().getJsonDataModel().getReferralMenuTitle());
        }
        showReferralFragment();
    }

    /**
     * Each transaction replaces the container's fragment without adding to the back stack. Back
     * therefore closes the activity instead of returning to an earlier fragment.
     */
    private void showReferralFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (this.referralScreen == 2) {
            int animIn = com.cytevik.myhavensalon.R.anim.slide_from_right;
            int animOut = com.cytevik.myhavensalon.R.anim.slide_to_left;
            int popIn = com.cytevik.myhavensalon.R.anim.slide_from_right;
            int popOut = com.cytevik.myhavensalon.R.anim.slide_to_left;
            transaction = fragmentManager != null ? fragmentManager.beginTransaction() : null;
            if (transaction != null)
                transaction.setCustomAnimations(animIn, animOut, popIn, popOut);
            ReferralEarningsFragment referralEarningsFragment = ReferralEarningsFragment.factory.newInstance();
            if (referralEarningsFragment != null && transaction != null)
                transaction.replace(R.id.referral_container, referralEarningsFragment);
            if (transaction != null)
                transaction.commit();
            HashMap<String, String> eventProperties = new HashMap<>();
            // The match is case-sensitive. "push_notification" gives "notification", while null or
            // any other value gives "referrallanding".
            if (fromScreen != null && StringsKt.contains(fromScreen, "notification", false))
                eventProperties.put("From", "notification");
            else eventProperties.put("From", "referrallanding");
            AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.REFERRAL_EARNINGS_VIEWED, eventProperties);
        } else if (this.referralScreen == 3) {
            int animIn = com.cytevik.myhavensalon.R.anim.slide_from_right;
            int animOut = com.cytevik.myhavensalon.R.anim.slide_to_left;
            int popIn = com.cytevik.myhavensalon.R.anim.slide_from_right;
            int popOut = com.cytevik.myhavensalon.R.anim.slide_to_left;
            transaction = fragmentManager != null ? fragmentManager.beginTransaction() : null;
            if (transaction != null)
                transaction.setCustomAnimations(animIn, animOut, popIn, popOut);
            ReferralTermsFragment termsnConditions = ReferralTermsFragment.FACTORY.create();
            if (termsnConditions != null && transaction != null)
                transaction.replace(R.id.referral_container, termsnConditions);
            if (transaction != null)
                transaction.commit();
        } else if (this.referralScreen == 1) {

            transaction = fragmentManager != null ? fragmentManager.beginTransaction() : null;
            // The Bundle passed to ReferralFragment is empty.
            Bundle bundle = new Bundle();
            if (transaction != null)
                transaction.setCustomAnimations(com.cytevik.myhavensalon.R.anim.slide_from_right,
                    com.cytevik.myhavensalon.R.anim.slide_to_left,
                    com.cytevik.myhavensalon.R.anim.slide_from_right,
                    com.cytevik.myhavensalon.R.anim.slide_to_left);
            ReferralFragment referralFragment = ReferralFragment.newInstance(bundle);
            if (transaction != null)
                transaction.replace(R.id.referral_container, referralFragment);
            if (transaction != null)
                transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow is routed through onBackPressed, so it closes the activity the
        // same way Back does.
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The passed title is ignored. The toolbar is reset to the session's referral menu title, and
     * a null title leaves the current text in place.
     */
    @Override
    public void onTitleChanged(String title) {
        if (AppSession.getInstance().getJsonDataModel().getReferralMenuTitle() != null) {
            if (toolbarTitle != null)
                toolbarTitle.setText(AppSession.getInstance().getJsonDataModel().getReferralMenuTitle());
        }
    }


    /**
     * showLoading and showProgressBar do the same thing: both only call setLoaderVisible.
     */
    @Override
    public void showLoading(boolean b) {
        this.setLoaderVisible(b);
    }

    @Override
    public void showProgressBar(boolean b) {
        this.setLoaderVisible(b);
    }

    /**
     * Holds the class's simple name, "ReferralViewActivity".
     */
    private String tag = ReferralViewActivity.class.getSimpleName();

}
