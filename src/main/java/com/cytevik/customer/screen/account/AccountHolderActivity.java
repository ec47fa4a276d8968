/*
 * Hosts one account-related screen inside a single container, choosing the screen and its toolbar
 * title from the "account" string extra of the launching intent. onCreate binds the views, sets up
 * the toolbar as the action bar, and begins one fragment transaction; exactly one show method then
 * adds its fragment and commits that transaction, but only on first creation. Child fragments call
 * back into the activity through the loading, title and tutorial listener interfaces, and the
 * tutorial callbacks close the activity.
 */
package com.cytevik.customer.screen.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.screen.account.giftcards.GiftCardsFragment;
import com.cytevik.customer.screen.account.membership.MembershipFragment;
import com.cytevik.customer.screen.account.packages.PackageFragment;
import com.cytevik.customer.screen.help.TutorialFragment;
import com.cytevik.customer.screen.help.TutorialListener;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.screen.login.ForgotPasswordFragment;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

public class AccountHolderActivity extends BaseActivity implements LoadingListener2, HomeFragment.HomeContract.MessageListener, TutorialListener {
    /**
     * Filled by ButterKnife.bind in onCreate; these fields are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Begun in onCreate and committed by whichever show method runs; a transaction may be
     * committed only once, so at most one show method can use it.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the toolbar, container and toolbar_title ids, or
        // ButterKnife.bind throws.
        setContentView(R.layout.activity_membership);
        ButterKnife.bind(this);
        // Only when the appId string resource equals this one value is the toolbar background
        // replaced; any other value keeps the layout's background.
        if(getResources().getString(R.string.appId).equalsIgnoreCase("com.example.spaapp")){
            toolbar.setBackground(AppUtils.getToolbarBackground());
        }
        // Must come before getSupportActionBar, which returns null until an action bar is set.
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The extras and the "account" value are dereferenced directly, so the launcher must
        // always supply them. The value is compared case-insensitively, and anything that matches
        // no branch, such as "fragment_change_password", falls through to the change-password
        // screen.
        if (getIntent().getExtras().getString("account").equalsIgnoreCase("fragment_guest_profile")) {
            toolbarTitle.setText(getString(R.string.accounts));
            // The title is set on every creation because the views are new each time, but the
            // fragment is added only when savedInstanceState is null. After a rotation the
            // fragment manager restores the existing fragment, so adding again would stack a
            // second copy.
            if (savedInstanceState == null) showGuestProfileFragment();
        } else if (getIntent().getExtras().getString("account").equalsIgnoreCase("fragment_guest_profile_edit")) {
            toolbarTitle.setText(getString(R.string.accounts));
            if (savedInstanceState == null) showGuestProfileEditFragment();
        } else if (getIntent().getExtras().getString("account").equalsIgnoreCase("fragment_membership")) {
            toolbarTitle.setText(getString(R.string.membership_title));
            if (savedInstanceState == null) showMembershipFragment();
        } else if (getIntent().getExtras().getString("account").equalsIgnoreCase("fragment_packages")) {
            toolbarTitle.setText(LabelProvider.getPackageSalesLabel());
            if (savedInstanceState == null) showPackagesFragment();
        } else if (getIntent().getExtras().getString("account").equalsIgnoreCase("fragment_giftcards")) {
            toolbarTitle.setText(getString(R.string.gc_fragment_toolbar_text));
            if (savedInstanceState == null) showGiftCardsFragment();
        } else if (getIntent().getExtras().getString("account").equalsIgnoreCase("fragment_loyalty")) {
            // This title comes from the session's custom labels instead of a string resource.
            toolbarTitle.setText(AppSession.getInstance().getCustomLabels().getLoyaltyDetailsLable());
            if (savedInstanceState == null) showLoyaltyFragment();
        } else if (getIntent().getExtras().getString("account").equalsIgnoreCase("homefragment_setting_page")) {
            toolbarTitle.setText(getString(R.string.title_setting));
            if (savedInstanceState == null) showSettingFragment();
        } else {
            toolbarTitle.setText(getString(R.string.change_password_title));
            if (savedInstanceState == null) showChangePasswordFragment();
        }
    }

    private void showGuestProfileEditFragment() {
        GuestProfileFragment guestProfile = GuestProfileFragment.newInstance();
        // The four animations are enter, exit, popEnter and popExit, in that order.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        // add is used without addToBackStack, so the back stack stays empty and pressing back
        // finishes the activity instead of removing the fragment.
        fragmentTransaction.add(R.id.container, guestProfile, "fragment_guest_profile_edit");
        fragmentTransaction.commit();
    }

    private void showGuestProfileFragment() {
        AccountFragment guestProfile = AccountFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, guestProfile, "fragment_guest_profile");
        fragmentTransaction.commit();
    }

    private void showLoyaltyFragment() {
        LoyaltyFragment loyalty = LoyaltyFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, loyalty, "fragment_loyalty");
        fragmentTransaction.commit();
    }

    private void showMembershipFragment() {
        MembershipFragment loyalty = MembershipFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, loyalty, "fragment_membership");
        fragmentTransaction.commit();
    }

    private void showPackagesFragment() {
        PackageFragment loyalty = PackageFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, loyalty, "fragment_packages");
        fragmentTransaction.commit();
    }

    private void showGiftCardsFragment() {
        GiftCardsFragment loyalty = GiftCardsFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, loyalty, "fragment_giftcards");
        fragmentTransaction.commit();
    }

    private void showSettingFragment() {
        // Created directly rather than through a factory; while it is shown, its TutorialListener
        // callbacks reach this activity and finish it.
        TutorialFragment setting = new TutorialFragment();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, setting, "homefragment_setting_page");
        fragmentTransaction.commit();
    }

    private void showChangePasswordFragment() {
        ForgotPasswordFragment fragment = ForgotPasswordFragment.newInstance(false, "", "from_profile_screen", "");
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.add(R.id.container, fragment, "fragment_change_password");
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back, which finishes the activity because no fragment is on the back
        // stack; the return value still comes from super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void setProgressVisible(boolean visible) {
        setLoading(visible);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        setLoading(visible);
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);

    }

    @Override
    public void onTutorialClosed(boolean byUser) {
        finish();
    }

    @Override
    public void onTutorialCompleted() {
        finish();
    }
}
