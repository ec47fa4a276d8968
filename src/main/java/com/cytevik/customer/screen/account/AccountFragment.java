/*
 * Shows the signed-in guest's account menu: the guest's name, rows for memberships, loyalty,
 * packages, gift cards, payment, password change and the go screen, and three notification
 * switches. The session guest, app config and org settings decide which rows appear. When the
 * session has no guest, the presenter is asked to load one. Toggled switches are counted against
 * the saved values to decide when a save control appears. Saving sends a modified clone of the
 * session guest through the presenter, and onGuestUpdated stores either that clone or the original
 * before rebinding. Queue builds wire the switches and a save text directly, while other builds
 * use an options-menu save item and a host-supplied toolbar title.
 */
package com.cytevik.customer.screen.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.GuestUpdateReq;
import com.cytevik.customer.models.appointment.GuestUpdateResponse;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.models.setting.GuestSetting;
import com.cytevik.customer.screen.help.CytevikGoActivity;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.screen.payment.PaymentActivity;
import com.cytevik.customer.screen.queue.account.QueueAccountFragment;
import com.cytevik.customer.screen.queue.account.QueueAccountItemActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

/**
 * Acts as the click listener for the ButterKnife-bound rows and for the queue-only views wired by
 * hand, as the switch listener in queue builds, and as the view the presenter reports back to.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, Switch.OnCheckedChangeListener, AccountContract.AccountView {
    /**
     * ButterKnife fills these fields in onCreateView, so they are null before ButterKnife.bind
     * runs there.
     */
    @BindView(R.id.changepwd_rl)
    RelativeLayout changePwd_rl;
    @BindView(R.id.rllocation)
    RelativeLayout marketingSmsLyt;
    @BindView(R.id.autopay_rl)
    RelativeLayout autopayRl;
    @BindView(R.id.setting_rl)
    RelativeLayout settingRl;
    @BindView(R.id.membership_rl)
    RelativeLayout membershipRl;
    @BindView(R.id.gift_cards_rl)
    RelativeLayout giftCardsRl;
    @BindView(R.id.loyalty_rl)
    RelativeLayout loyaltyRl;
    @BindView(R.id.packages_rl)
    RelativeLayout packagesRl;
    @BindView(R.id.payment_rl)
    RelativeLayout paymentR1;
    @BindView(R.id.avatar_lyt)
    RelativeLayout profileLayout;
    @BindView(R.id.guestname)
    TextView guestname;
    @BindView(R.id.loyelty_text)
    TextView loyeltyText;
    @BindView(R.id.membership_recyclerview)
    RecyclerView membershipRecyclerview;
    @BindView(R.id.package_text)
    TextView packageText;
    @BindView(R.id.checkin_setting)
    TextView checkinSetting;
    @BindView(R.id.switch_marketing_sms)
    Switch switchMarketingSms;
    @BindView(R.id.switch_marketing_email)
    Switch switchMarketingEmail;
    @BindView(R.id.switch_transactional_sms)
    Switch transactionalSmsSwitch;
    @BindView(R.id.profile_lyt)
    LinearLayout profile_lyt;
    @BindView(R.id.autopay_status_tv)
    TextView autopayStatusTv;
    @BindView(R.id.autopay_setting)
    TextView autopaySetting;
    @BindView(R.id.autopay_rt_arrow_iv)
    ImageView autopayRtArrowIv;
    @BindView(R.id.setting_status_tv)
    TextView settingStatusTv;
    @BindView(R.id.loyalty_rt_arrow_iv)
    ImageView loyaltyRtArrowIv;

    /**
     * Created in onCreateView and used for loadGuestDetails and updateGuest, so neither may be
     * called before the view exists.
     */
    private AccountContract.AccountPresenter accountPresenter;
    /**
     * Cast from the host in onAttach, so the hosting activity must implement LoadingListener2 or
     * attaching throws ClassCastException.
     */
    private LoadingListener2 accountHost;
    /**
     * Starts true and is only ever set to false, by updateMembershipVisibility when config
     * disables memberships, so once off it stays off for this instance.
     */
    private boolean membershipsEnabled = true;
    /**
     * Holds the session guest taken at save time and is written back to the session if the update
     * fails.
     */
    private GuestEmployee originalGuest;
    /**
     * Holds the clone that carries the new switch values, stored in the session only when the
     * update succeeds.
     */
    private GuestEmployee editedGuest;
    /**
     * The three saved flags come from the last applyMarketingSettings call and are the baseline
     * that both change counters compare each switch against.
     */
    private boolean marketingEmailOn;
    private boolean marketingSmsOn;
    private boolean transactionalSmsOn;
    // Number of switches that currently differ from the saved guest values
    public final int[] pendingChanges = {0};
    /**
     * Only assigned outside queue builds, so it stays null in queue builds, where onCreateView
     * does not touch it.
     */
    private HomeFragment.HomeContract.MessageListener toolbarCallback;
    private RelativeLayout cytevikGoRl;
    private TextView cytevikGoStatusTv;
    private TextView cytevikGoSettingTv;
    private TextView queueSaveTv;
    /**
     * Read from preferences under "login_type" with a default of 0, and the change-password row is
     * shown only for 0.
     */
    private int loginType;
    /**
     * These values are sent as the "queue_profile_item" extra: 2 for service history and 1 for
     * companions.
     */
    private int serviceHistoryItem = 2;
    private int companionsItem = 1;

    public static AccountFragment newInstance() {
        Bundle args = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.accountHost = (LoadingListener2) context;
        if (!FeatureFlags2.IS_QUEUE_APP) {
            toolbarCallback = (HomeFragment.HomeContract.MessageListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accountscreen, container, false);
        // Binding must come before the label calls below, because loyeltyText and packageText are
        // ButterKnife fields.
        ButterKnife.bind(this, rootView);
        // These views carry no @BindView, so they are looked up by hand from the inflated root.
        cytevikGoRl = rootView.findViewById(R.id.cytevik_go_rl);
        cytevikGoStatusTv = rootView.findViewById(R.id.z_go_status_tv);
        cytevikGoSettingTv = rootView.findViewById(R.id.z_go_setting);
        TextView accountTitle = rootView.findViewById(R.id.accountTitle);
        queueSaveTv = rootView.findViewById(R.id.queueSave);
        LinearLayout queueItemLayout = rootView.findViewById(R.id.queueItemLayout);
        RelativeLayout logoutRl = rootView.findViewById(R.id.logout_rl);
        RelativeLayout servicehistory_rl = rootView.findViewById(R.id.servicehistory_rl);
        RelativeLayout companions_rl = rootView.findViewById(R.id.companions_rl);
        loyeltyText.setText(AppSession.getInstance().getAppConfig().getLoyaltyDetailsLable());
        packageText.setText(LabelProvider.getPackageSalesLabel());
        // Outside queue builds, the host sets the title. In queue builds, the queue section
        // appears and the switches, save text, logout, service history and companions views get
        // this fragment as their listener.
        if (!FeatureFlags2.IS_QUEUE_APP) {
            toolbarCallback.setToolbarTitle(getString(R.string.your_account));
        } else {
            queueItemLayout.setVisibility(View.VISIBLE);
            accountTitle.setVisibility(View.VISIBLE);
            switchMarketingEmail.setOnCheckedChangeListener(this);
            switchMarketingSms.setOnCheckedChangeListener(this);
            transactionalSmsSwitch.setOnCheckedChangeListener(this);
            queueSaveTv.setOnClickListener(this);
            logoutRl.setOnClickListener(this);
            servicehistory_rl.setOnClickListener(this);
            companions_rl.setOnClickListener(this);
        }
        // The presenter must exist before loadGuestDetails is called a few lines below.
        accountPresenter = new GuestProfilePresenterImpl(this);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not run, and the save
        // menu item would never be shown.
        setHasOptionsMenu(true);
        loginType = PrefsManager.getInstance().getInt("login_type", 0);
        // Returns early while the session has no guest or no membership list, leaving the
        // membership row as the layout defines it.
        updateMembershipVisibility(AppSession.getInstance().getGuestEmployee());
        if (AppSession.getInstance().getGuestEmployee() == null) {
            accountPresenter.loadGuestDetails();
        }
        // Runs straight after the load request, using whatever guest the session holds now. With
        // none, the name is empty and the switches keep their layout defaults.
        bindGuestData();
        // The ProfileClick event is logged with an empty parameter map each time the view is
        // created.
        HashMap<String, String> params = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.ProfileClick, params);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Takes item 0 from save_profile_menu as the save action and hides it every time the menu
        // is prepared.
        final MenuItem saveItem = menu.getItem(0);
        saveItem.setVisible(false);
        // Shows the save item while any switch differs from its saved value
        final int[] counter = {0};
        // Setting a listener here replaces any earlier one on the switch, including this fragment
        // in queue builds. Unlike onCheckedChanged, these listeners do not test isPressed, so
        // setChecked calls in applyMarketingSettings are counted too.
        switchMarketingEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When the new state b differs from the saved value, !b equals it and the count
                // rises; otherwise it falls. For example, with email saved on, switching it off
                // gives 1 and shows save, and switching it back on gives 0 and hides save.
                if (!b == marketingEmailOn)
                    counter[0] += 1;
                else
                    counter[0] -= 1;
                if (counter[0] > 0)
                    saveItem.setVisible(true);
                else
                    saveItem.setVisible(false);
            }
        });
        switchMarketingSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b == marketingSmsOn)
                    counter[0] += 1;
                else
                    counter[0] -= 1;
                if (counter[0] > 0)
                    saveItem.setVisible(true);
                else
                    saveItem.setVisible(false);
            }
        });
        transactionalSmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b == transactionalSmsOn)
                    counter[0] += 1;
                else
                    counter[0] -= 1;
                if (counter[0] > 0)
                    saveItem.setVisible(true);
                else
                    saveItem.setVisible(false);
            }
        });
    }

    /**
     * Refreshes every part of the screen from the session guest. It runs after the view is built
     * and after each update response, and it resets the saved switch flags through
     * applyMarketingSettings.
     */
    private void bindGuestData() {
        GuestEmployee guestDetails = AppSession.getInstance().getGuestEmployee();
        guestname.setText(buildGuestName());
        updateMembershipVisibility(guestDetails);
        updateMenuVisibility();
        updateGiftCardVisibility();
        updateMarketingSmsVisibility();
        applyMarketingSettings(guestDetails);
        // Both rows are hidden on every bind, so the autopay and settings rows never show through
        // this path.
        hideAutopay();
        hideSettings();
        updateCytevikGoVisibility();
    }

    /**
     * Shows the row only when org settings, their guest section and the SMS-marketing visibility
     * flag are all present and the flag is true. Any missing value hides it.
     */
    private void updateMarketingSmsVisibility() {
        GuestSetting guestSetting = null;
        if (AppSession.getInstance().getOrgSettings() != null)
            guestSetting = AppSession.getInstance().getOrgSettings().getGuest();
        marketingSmsLyt.setVisibility(guestSetting != null &&
                guestSetting.getEnableVisibilityForSmsMarketingCommunication() != null && guestSetting
                .getEnableVisibilityForSmsMarketingCommunication() ? View.VISIBLE : View.GONE);
    }

    private void updateGiftCardVisibility() {
        giftCardsRl.setVisibility(AppSession.getInstance().getAppConfig().getEnableGiftcardInProfile() ? View.VISIBLE : View.GONE);
    }

    /**
     * Also ends the host's loading indicator when the guest saved at the last save has a present
     * but empty membership list. Before the first save, originalGuest is null and this step does
     * nothing.
     */
    private void updateMenuVisibility() {
        if (loginType == 0)
            changePwd_rl.setVisibility(View.VISIBLE);
        else
            changePwd_rl.setVisibility(View.GONE);
        loyaltyRl.setVisibility(AppSession.getInstance().getAppConfig().getEnableLoyalty() ? View.VISIBLE : View.GONE);
        packagesRl.setVisibility(AppSession.getInstance().getAppConfig().getEnablePackages() ? View.VISIBLE : View.GONE);
        paymentR1.setVisibility(AppSession.getInstance().getAppConfig().getEnablePaymentDetailsInProfile() ? View.VISIBLE : View.GONE);
        if (originalGuest != null && originalGuest.getMemberships() != null && originalGuest.getMemberships().size() <= 0) {
            accountHost.showLoading(false);
        }
    }

    /**
     * A null guest leaves both the flags and the switches unchanged. Each stored string is parsed
     * with Integer.valueOf, so "1" gives true, any other number gives false, and non-numeric text
     * throws NumberFormatException.
     */
    private void applyMarketingSettings(GuestEmployee guestDetails) {
        if (guestDetails != null) {
            marketingEmailOn = Integer.valueOf(guestDetails.getReceiveMarketingEMail()) == 1;
            marketingSmsOn = Integer.valueOf(guestDetails.getReceiveMarketingSMS()) == 1;
            transactionalSmsOn = Integer.valueOf(guestDetails.getReceiveTransactionalSMS()) == 1;
            switchMarketingEmail.setChecked(marketingEmailOn);
            // The accessibility text is the label followed by the boolean, for example the email
            // label then "true".
            switchMarketingEmail.setContentDescription(getString(R.string.email) + marketingEmailOn);
            switchMarketingSms.setChecked(marketingSmsOn);
            switchMarketingSms.setContentDescription(getString(R.string.sms) + marketingSmsOn);
            transactionalSmsSwitch.setChecked(transactionalSmsOn);
            transactionalSmsSwitch.setContentDescription(getString(R.string.transactional_sms) + transactionalSmsOn);
        }
    }

    /**
     * The recycler is always hidden here, and the membership row follows membershipsEnabled.
     */
    private void updateMembershipVisibility(GuestEmployee guestDetails) {
        if (guestDetails == null || guestDetails.getMemberships() == null)
            return;
        if (!AppSession.getInstance().getAppConfig().getEnableMemberships())
            membershipsEnabled = false;
        membershipRl.setVisibility(membershipsEnabled ? View.VISIBLE : View.GONE);
        membershipRecyclerview.setVisibility(View.GONE);
    }

    /**
     * Joins the first and last names with a space, skipping any null part. A guest with only a
     * last name gets a leading space before it, and a missing guest gives an empty string.
     */
    private String buildGuestName() {
        GuestEmployee guestDetails =
                AppSession.getInstance().getGuestEmployee();
        String guestName = "";
        if (guestDetails != null) {
            if (guestDetails.getGuestFName() != null) {
                guestName += guestDetails.getGuestFName();
            }
        }
        if (guestDetails != null) {
            if (guestDetails.getGuestLName() != null) {
                guestName +=" " + guestDetails.getGuestLName();
            }
        }

        return guestName;
    }

    @Override
    @OnClick({R.id.membership_rl, R.id.loyalty_rl, R.id.changepwd_rl, R.id.autopay_rl, R.id.setting_rl, R.id.avatar_lyt, R.id.packages_rl, R.id.gift_cards_rl, R.id.payment_rl, R.id.cytevik_go_rl, R.id.logout_rl, R.id.servicehistory_rl, R.id.companions_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.servicehistory_rl:
                openQueueAccountItem(serviceHistoryItem);
                break;
            case R.id.companions_rl:
                openQueueAccountItem(companionsItem);
                break;
            // The save text is hidden as soon as the request is sent, before any response arrives.
            case R.id.queueSave:
                saveProfile();
                queueSaveTv.setVisibility(View.GONE);
                break;
            case R.id.membership_rl:
                if (membershipsEnabled)
                    openMembership();
                break;
            case R.id.gift_cards_rl:
                openGiftCards();
                break;
            case R.id.loyalty_rl:
                openLoyalty();
                break;
            case R.id.packages_rl:
                openPackages();
                break;
            case R.id.setting_rl:
                openSettings();
                break;
            case R.id.changepwd_rl:
                openChangePassword();
                break;
            case R.id.cytevik_go_rl:
                openCytevikGo();
                break;
            case R.id.avatar_lyt:
                openProfileEdit();
                break;
            // Only logs an analytics event; no screen is opened.
            case R.id.autopay_rl:
                trackAutopayClick();
                break;
            case R.id.payment_rl:
                openPayment();
                break;
            case R.id.logout_rl:
                showLogoutDialog();
                break;
        }
    }

    private void openPayment() {
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        // The "from_account" extra tells PaymentActivity that it was opened from this screen.
        intent.putExtra("from_account", true);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_profile_menu, menu);
    }

    /**
     * Other items go to the superclass. The save item sends the update and hides itself until a
     * switch changes again.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() != R.id.action_save)
            return super.onOptionsItemSelected(item);
        saveProfile();
        item.setVisible(false);
        return true;
    }

    /**
     * When the session has no guest, nothing is sent and onGuestUpdated is not called. The switch
     * states go into the object returned by clone(), not into originalGuest, as "1" or "0", the
     * same encoding that applyMarketingSettings parses.
     */
    private void saveProfile() {
        originalGuest =
                AppSession.getInstance().getGuestEmployee();
        if (originalGuest != null) {
            editedGuest = (GuestEmployee) originalGuest.clone();
            editedGuest.setReceiveMarketingSMS(switchMarketingSms.isChecked() ? "1" : "0");
            editedGuest.setReceiveMarketingEMail(switchMarketingEmail.isChecked() ? "1" : "0");
            editedGuest.setReceiveTransactionalSMS(transactionalSmsSwitch.isChecked() ? "1" : "0");
            GuestUpdateReq guestUpdateRequest = new GuestUpdateReq();
            // Requires a selected center in the session, since getCenterId is called on it
            // directly.
            guestUpdateRequest.setCenterId(AppSession.getInstance().getSelectedCenter().getCenterId());
            guestUpdateRequest.setGuest(editedGuest);
            guestUpdateRequest.setIgnoreGuestSetting(true);
            accountPresenter.updateGuest(guestUpdateRequest);
        }
    }

    /**
     * On success the clone becomes the session guest. On a reported error, the error is logged and
     * shown, and the original guest is restored. Either way, rebinding resets the switches and the
     * saved flags. A failed response with no error object changes nothing.
     */
    @Override
    public void onGuestUpdated(GuestUpdateResponse response) {
        if (response.getSuccess()) {
            AppSession.getInstance().setGuestEmployee(editedGuest);
            bindGuestData();
        } else if (response.getError() != null) {
            ErrorReporter.getInstance().reportError(String.format("Api Error, Error : %1$s, code: %2$s", response.getError().getMessage(), response.getError().getStatusCode()), "Guest Details");
            AppUtils.showSnackBar(profile_lyt, response.getError().getMessage());
            AppSession.getInstance().setGuestEmployee(originalGuest);
            bindGuestData();
        }
    }

    @Override
    public void onGuestDetailsLoaded(GuestDetailsResponse response) {
    }

    /**
     * The argument is ignored because onCreateView builds its own presenter.
     */
    @Override
    public void setPresenter(AccountContract.AccountPresenter presenter) {
    }

    /**
     * This and the other open methods start AccountHolderActivity with an "account" extra naming
     * the screen to show.
     */
    private void openProfileEdit() {
        Intent intent = new Intent(getActivity(), AccountHolderActivity.class);
        intent.putExtra("account", "fragment_guest_profile_edit");
        startActivity(intent);
    }

    private void openSettings() {
        HashMap<String, String> params = new HashMap<>();
        params.put("From", "accountinfo");
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.SettingsClick, params);
        Intent intent = new Intent(getActivity(), AccountHolderActivity.class);
        intent.putExtra("account", "homefragment_setting_page");
        // Request code 128 ties this launch to the first case in onActivityResult.
        startActivityForResult(intent, 128);
    }

    private void trackAutopayClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Type", "accountinfo");
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.AutopayClick, params);
    }

    private void openMembership() {
        Intent intent = new Intent(getActivity(), AccountHolderActivity.class);
        intent.putExtra("account", "fragment_membership");
        startActivity(intent);
    }

    private void openPackages() {
        Intent intent = new Intent(getActivity(), AccountHolderActivity.class);
        intent.putExtra("account", "fragment_packages");
        startActivity(intent);
    }

    private void openCytevikGo() {
        Intent intent = new Intent(getActivity(), CytevikGoActivity.class);
        // "from_screen" names this screen as the source, next to the usual "account" extra.
        intent.putExtra("from_screen", "accountinfo");
        intent.putExtra("account", "fragment_cytevik_go");
        startActivity(intent);
    }

    private void openGiftCards() {
        Intent intent = new Intent(getActivity(), AccountHolderActivity.class);
        intent.putExtra("account", "fragment_giftcards");
        startActivity(intent);
    }

    private void openLoyalty() {
        Intent intent = new Intent(getActivity(), AccountHolderActivity.class);
        intent.putExtra("account", "fragment_loyalty");
        startActivity(intent);
    }

    private void openChangePassword() {
        Intent intent = new Intent(getActivity(), AccountHolderActivity.class);
        intent.putExtra("account", "fragment_change_password");
        startActivity(intent);
    }

    /**
     * On return from settings (128), the settings row is hidden when self check-in is enabled. For
     * code 127, the autopay row is hidden when the session holds an autopay record.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 128:
                if (AppUtils.isSelfCheckinEnabled())
                    hideSettings();
                break;
            case 127:
                if (AppSession.getInstance().getGuestAutoPay() != null)
                    hideAutopay();
                break;
        }
    }

    private void hideAutopay() {
        autopayRl.setVisibility(View.GONE);
    }

    private void hideSettings() {
        settingRl.setVisibility(View.GONE);
    }

    /**
     * The go row is shown when autopay is available, self pay is enabled at the center, or self
     * check-in is allowed. Otherwise it is hidden, and each of those flags plus any missing center
     * or org settings is logged for diagnosis.
     */
    private void updateCytevikGoVisibility() {
        boolean zenotigoEnabled = (AppUtils.isAutoPayAvailable()) || (AppUtils.isSelfPayEnabledAtCenter2()) || (AppUtils.isSelfCheckinAllowed());
        if (zenotigoEnabled) {
            ErrorReporter.getInstance().log(String.format("Acme Express configured Icon shown"), "GO Settings", null, null);
            // The row label is the z_go_label format string filled in with the go label from app
            // config.
            cytevikGoSettingTv.setText(String.format(getString(R.string.z_go_label), AppSession.getInstance().getAppConfig().getGoLabel()));
            cytevikGoRl.setVisibility(View.VISIBLE);
        } else {
            cytevikGoRl.setVisibility(View.GONE);
            ErrorReporter.getInstance().log(String.format("Auto Pay settings at Org & Center  : %s", AppUtils.isAutoPayAvailable()), "GO Settings", null, null);
            ErrorReporter.getInstance().log(String.format("Self-Checkin settings at Org & Center : %s", AppUtils.isSelfCheckinAllowed()), "GO Settings", null, null);
            ErrorReporter.getInstance().log(String.format("Self Pay settings at Org & Center : %s", AppUtils.isSelfPayEnabledAtCenter2()), "GO Settings", null, null);
            ErrorReporter.getInstance().log(String.format("Acme Express Icon hidden"), "GO Settings", null, null);

            if (AppSession.getInstance().getCenterDetails() == null || AppSession.getInstance().getCenterDetails().getSettings() == null)
                ErrorReporter.getInstance().log("Center Settings is empty", "GO Settings", null, null);
            if (AppSession.getInstance().getOrgSettings() == null || AppSession.getInstance().getOrgSettings().getGeneral() == null)
                ErrorReporter.getInstance().log("Organisation Settings is empty", "GO Settings", null, null);
        }
        // The status text is set to on or off from the payment options, then hidden on the last
        // line.
        boolean goPaymentOptionAvailable = AppUtils.isAnyPaymentOptionAvailable();
        if (goPaymentOptionAvailable) {
            cytevikGoStatusTv.setText(getString(R.string.on_lable));
        } else {
            cytevikGoStatusTv.setText(getString(R.string.off_lable));
        }
        cytevikGoStatusTv.setVisibility(View.GONE);
    }

    /**
     * Refreshes the name and the go row when returning from screens that may have changed them,
     * such as profile edit.
     */
    @Override
    public void onResume() {
        super.onResume();
        guestname.setText(buildGuestName());
        updateCytevikGoVisibility();
    }

    @Override
    public void showLoading(boolean show) {
        accountHost.showLoading(show);
    }

    /**
     * Only presses by the user count, so setChecked calls made from applyMarketingSettings leave
     * the count alone. The same rule as the menu listeners applies: moving a switch away from its
     * saved value adds one, and moving it back subtracts one.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()) {
                case R.id.switch_marketing_email:
                    if (!b == marketingEmailOn)
                        pendingChanges[0] += 1;
                    else
                        pendingChanges[0] -= 1;
                    break;
                case R.id.switch_marketing_sms:
                    if (!b == marketingSmsOn)
                        pendingChanges[0] += 1;
                    else
                        pendingChanges[0] -= 1;
                    break;
                case R.id.switch_transactional_sms:
                    if (!b == transactionalSmsOn)
                        pendingChanges[0] += 1;
                    else
                        pendingChanges[0] -= 1;
                    break;
            }
            // The queue save text stays visible while at least one switch differs from its saved
            // value.
            if (pendingChanges[0] > 0) {
                queueSaveTv.setVisibility(View.VISIBLE);
            } else {
                queueSaveTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the queue detail screen, which receives the item code in the "queue_profile_item"
     * extra.
     */
    private void openQueueAccountItem(int item) {
        Intent intent = new Intent(getActivity(), QueueAccountItemActivity.class);
        intent.putExtra("queue_profile_item", item);
        startActivity(intent);
    }

    /**
     * Logs out only when the positive button is chosen, and cancelling does nothing. The log entry
     * is tagged with QueueAccountFragment's class name.
     */
    private void showLogoutDialog() {
        DialogUtils.showConfirmationDialog(getActivity(), getString(R.string.log_out_message_title_lable), getString(R.string.log_out_message_lable), getString(R.string.ok_lable), getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {
            @Override
            public void onClickDialog(final boolean isPositiveBtnClicked) {
                if (isPositiveBtnClicked) {
                    FileLogger.peekInstance().writeLog(QueueAccountFragment.class.getSimpleName(), "Logout clicked from Queue account page");
                    AppUtils.logout(getActivity());
                }
            }
        });
    }
}
