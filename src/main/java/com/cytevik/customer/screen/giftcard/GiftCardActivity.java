/*
 * Hosts the gift-card purchase flow as a stack of fragments in one container, starting with the
 * amount screen. It reads the center and entry flag from the launching intent and hands them to
 * that first fragment. The same fragments call back into it as ToolbarHost to change the toolbar
 * and as LoadingListener2 to show progress. Back presses walk the fragment stack with special
 * cases for the preview and confirmation screens, and it closes itself when a FinishEvent is
 * posted on the default EventBus.
 */
package com.cytevik.customer.screen.giftcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.CenterListCallback;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.events.FinishEvent;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftCardActivity extends BaseActivity implements CenterListCallback, LoadingListener2, ToolbarHost {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.gc_container)
    FrameLayout gcContainer;

    /**
     * Both stay null when the activity is started without these extras.
     */
    private String centerId, centerName;
    private boolean fromCustomHomepage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);
        ButterKnife.bind(this);
        // Registration here is balanced by the unregister in onDestroy; without it onEvent would
        // never receive FinishEvent.
        EventBus.getDefault().register(this);
        // Only the build whose appId string equals this literal, ignoring case, gets the diagonal
        // gradient toolbar; every other build keeps the layout's background.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.example.partnerapp")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // This is only the first title; the amount fragment's applyBanner replaces it once its
        // view is created.
        String toolbarStr = String.format(getString(R.string.select_center), LabelProvider.getBusinessLabel2());

        toolbarTitle.setText(toolbarStr);
        Intent intent = getIntent();
        // With no intent the fragment still opens, with a null center and the flag false.
        if (intent != null) {
            centerId = intent.getStringExtra("center_id");
            centerName = intent.getStringExtra("center_name");

            fromCustomHomepage = intent.getBooleanExtra("is_from_customhomepage", false);
        }

        // Runs only on the first onCreate; on recreation from saved state the restored back
        // stack already holds the amount fragment.
        if (savedInstanceState == null) {
            showAmountFragment(centerId, centerName, fromCustomHomepage);
        }
    }

    @Override
    public void onCentersLoaded(List<CenterPickerModelNew> centersResponse, boolean isNoPackage) {
    }

    /**
     * Fragments reach BaseActivity's progress indicator through this method;
     * GiftCardAmountFragment.onLoading forwards its presenter's state here.
     */
    @Override
    public void setLoading(boolean isLoading) {
        showLoading(isLoading);
    }

    @Override
    public void onLoading(boolean isLoading) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow runs the same back logic as the system back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // The amount fragment is the first back-stack entry, so a count of one means it is showing
        // and the activity finishes instead of popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.gc_container);

            // This runs before the branches, so the session lists are cleared even when the
            // confirmation branch then finishes the activity.
            resetSelections(fragment);

            if (fragment instanceof GiftCardConfirmationFragment) {
                finish();
            } else if (fragment instanceof GiftCardPreviewSummaryFragment) {
                // Nothing is popped on this branch; the only action is cancelInvoice on the
                // fragment found by tag, so back does nothing more if no fragment carries that
                // tag.
                GiftCardPreviewSummaryFragment previewFragment =
                        (GiftCardPreviewSummaryFragment) getSupportFragmentManager().findFragmentByTag("fragment_gift_card_preview");
                if (previewFragment != null) {
                    previewFragment.cancelInvoice();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }

        } else {
            finish();
        }
    }

    /**
     * Used to reset the previously added gift cards.
     * @param fragment indicates the current fragment.
     */
    private void resetSelections(Fragment fragment) {
        // Only the confirmation and selection screens clear the session's selected gift cards and
        // details; leaving any other screen keeps them.
        if (fragment instanceof GiftCardConfirmationFragment || fragment instanceof GiftCardSelectionFragment) {
            AppSession.getInstance().setSelectedGiftCards(new ArrayList<>());
            AppSession.getInstance().setGiftCardDetails(new ArrayList<>());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops a FinishEvent from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * FinishEvent may be posted from any thread, and MAIN mode delivers it on the UI thread, where
     * finish must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        finish();
    }

    @Override
    public void setToolbarTitle(String title) {
        // A null title is ignored, so the previous title stays.
        if (toolbarTitle != null && title != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Used to display the amount option screen.
     * @param centerId indicates selected center id.
     * @param centerName indicates center name.
     * @param fromCustomHomepage indicates user coming from custom home page.
     */
    public void showAmountFragment(String centerId, String centerName, boolean fromCustomHomepage) {
        // The first screen of the flow is set up with a listener so it can retitle the toolbar.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        GiftCardAmountFragment amountFragment = GiftCardAmountFragment.newInstance(centerId, centerName, fromCustomHomepage);
        amountFragment.setTitleListener(this);
        // The four animations are enter, exit, pop-enter and pop-exit, so forward moves slide left
        // and back moves slide right.
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.gc_container, amountFragment, "fragment_gift_card_amount");
        // Putting this first screen on the back stack is what makes onBackPressed's count start at
        // one.
        transaction.addToBackStack("fragment_gift_card_amount");
        transaction.commit();
    }
}
