/*
 * Hosts the autopay flow, which shows a terms screen and then a configuration screen in a single
 * container. onCreate chooses the first screen from the autopay response held in the session. The
 * terms fragment reports acceptance through onAutoPayAccepted, which swaps in the configuration
 * screen on the back stack. Fragments set the toolbar title through updateTitle and can make back
 * close the activity through setFinishOnBack. onBackPressed checks, in order, for unsaved
 * configuration changes, then the finish flag, then the back stack, then the default behaviour.
 */
package com.cytevik.customer.screen.autopay;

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
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

public class AutoPayActivity extends BaseActivity implements AutoPayHost {
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Begun in onCreate and committed by showTermsFragment. That is why showTermsFragment works
     * only when called right after onCreate starts this transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * False until a fragment sets it. When true, back finishes the activity even if back stack
     * entries exist.
     */
    private boolean finishOnBack;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autopay);
        ButterKnife.bind(this);
        // The diagonal gradient is applied only when the appId string resource equals that one id,
        // compared ignoring case.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.spabrand"))
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present for
        // these calls.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        AutoPayGetResponse autoPayGetResponse = AppSession.getInstance().getAutoPayResponse();
        // With autopay already enabled the terms are skipped and configuration opens without a
        // back stack entry, so back leaves the screen instead of going back to terms.
        // After recreation the restored fragment is already in the container, so nothing is added.
        if (savedInstanceState == null && autoPayGetResponse != null && autoPayGetResponse.getIsAutopayEnabled()) {
            showConfigurationFragment(false);
        } else if (savedInstanceState == null)
            showTermsFragment();
    }

    /**
     * Uses add without a back stack entry, so back pressed while terms are showing falls through
     * to finishOnBack or the default.
     */
    private void showTermsFragment() {
        AutoPayTermsFragment fragment = AutoPayTermsFragment
                .newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, fragment, "fragment_tutorial");
        fragmentTransaction.commit();
    }

    /**
     * Starts a fresh transaction, because the one begun in onCreate may already be committed and
     * cannot be reused.
     */
    private void showConfigurationFragment(boolean addToBackStack) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        AutoPayConfigurationFragment fragment = AutoPayConfigurationFragment
                .newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);

        // Replace removes the terms fragment from the container. The tag is what onBackPressed
        // looks up later.
        fragmentTransaction.replace(R.id.container, fragment, "fragment_autopay_configure");
        if (addToBackStack) {
            // With this entry, popping the stack restores the terms fragment and plays the pop
            // animations.
            fragmentTransaction.addToBackStack("fragment_autopay_configure");
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onAutoPayAccepted() {
        showConfigurationFragment(true);
    }

    @Override
    public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }

    @Override
    public void updateTitle(String title, boolean header) {
        if (header)
            toolbarTitle.setText(R.string.tnc_autopay_label);
        else
            toolbarTitle.setText(String.format(getString(R.string.autopay_title), LabelProvider.getAutoPayLabel()));
    }

    @Override
    public void onBackPressed() {
        // The cast holds because only showConfigurationFragment uses this tag. The result is null
        // while the terms screen is the only one added.
        AutoPayConfigurationFragment configurationFragment = (AutoPayConfigurationFragment) getSupportFragmentManager().findFragmentByTag("fragment_autopay_configure");
        // With pending changes the fragment handles back itself, and the activity neither pops nor
        // finishes.
        if (((configurationFragment != null) && configurationFragment.getPendingChanges()))
            configurationFragment.onBackConfirmed();
        else if (finishOnBack) {
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same back logic as the device back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
