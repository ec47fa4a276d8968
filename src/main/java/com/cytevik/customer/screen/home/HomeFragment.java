/*
 * Shows the customer home screen: an announcement banner, quick-book cards in a pager, the next
 * upcoming or ongoing appointment and class as child fragments, the service catalog list, gift
 * card and fitness entry cards, and the toolbar pass icon. Data is requested from a HomePresenter
 * created in onCreateView and comes back through the HomeContract.View callbacks, which store
 * results in the AppSession singleton and PrefsManager before updating views. EventBus events
 * posted elsewhere trigger reloads and container height changes. The host activity must implement
 * the nested MessageListener and UpcomingNavigator interfaces and LoadingListener, because
 * onAttach casts it to all three. Missing organisation data is retried by checkOrgCalls up to
 * three times, and activities started for a result report back through onActivityResult by request
 * code.
 */
package com.cytevik.customer.screen.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.booking.GuestDetailsCallback;
import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener;
import com.cytevik.customer.common.StringUtils;
import com.cytevik.customer.events.CenterSelectedEvent;
import com.cytevik.customer.events.ClassesRefreshEvent;
import com.cytevik.customer.events.DataChangedEvent;
import com.cytevik.customer.events.LoginSuccessEvent;
import com.cytevik.customer.events.QuickBookRefreshEvent;
import com.cytevik.customer.events.RefreshEvent;
import com.cytevik.customer.events.SettingsChangedEvent;
import com.cytevik.customer.events.UpcomingHeightEvent;
import com.cytevik.customer.fitnessmodule.data.model.BookedSession;
import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult;
import com.cytevik.customer.fitnessmodule.ui.booked.BookedClassesFragment;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeActivity;
import com.cytevik.customer.fitnessmodule.utils.CheckInHelper;
import com.cytevik.customer.fitnessmodule.utils.CheckInRules;
import com.cytevik.customer.fitnessmodule.utils.ClassSessionUtils;
import com.cytevik.customer.fitnessmodule.utils.navigation.ViewExtensionsKt;
import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.addon.MandatoryAddon;
import com.cytevik.customer.models.appointment.AnnouncementBanner;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.QBApptService;
import com.cytevik.customer.models.appointment.QuickBookAppointmentsResponseV2;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.payment.Authorization;
import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.screen.appointmentbooked.UpcomingAppointmentFragment;
import com.cytevik.customer.screen.center.CenterPickerActivity;
import com.cytevik.customer.screen.checkout.CheckoutActivity;
import com.cytevik.customer.screen.feedback.FeedbackActivity;
import com.cytevik.customer.screen.giftcard.GiftCardActivity;
import com.cytevik.customer.screen.help.CytevikGoActivity;
import com.cytevik.customer.screen.home.adapter.CatalogServiceAdapter;
import com.cytevik.customer.screen.home.adapter.QuickBookAdapter;
import com.cytevik.customer.screen.location.LocationPermissionActivity;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;
import com.cytevik.customer.screen.service.ServiceSelectionActivity;
import com.cytevik.customer.screen.tips.PaymentTipsActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppAppointmentsCache;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.customer.utils.ImageRequest;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.NotificationHelper;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The page change, tab selection and Google API connection interfaces are answered with empty
 * methods further down. The callbacks that do work are the click handler, the catalog click
 * listener, the EventBus subscribers and the HomeContract.View methods the presenter calls.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, TabLayout.OnTabSelectedListener,
        HomeContract.View, CatalogServiceAdapter.CatalogServiceClickListener {

    /**
     * Written with each FileLogger entry from onCreateView and onResume, so log lines from this
     * screen can be told apart.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    @BindView(R.id.homeScreen_view_pager_lyt)
    RelativeLayout homeScreenViewPagerLyt;
    @BindView(R.id.homeScreen_view_pager)
    ViewPager homeScreenViewPager;
    @BindView(R.id.homescreen_upcomingappt_tv)
    TextView homeScreenUpcomingAptTxt;
    @BindView(R.id.homescreen_upcomingappt_show_all)
    TextView homeScreenUpcomingAptShowAll;
    @BindView(R.id.homescreen_upcoming_container)
    FrameLayout homeScreenUpcomingContainer;
    @BindView(R.id.homescreen_upcoming_classes_show_all)
    TextView homeScreenUpcomingClassesShowAll;
    @BindView(R.id.homescreen_upcoming_classes_title)
    TextView homeScreenUpcomingClassesTxt;
    @BindView(R.id.homescreen_upcoming_classes_container)
    FrameLayout homeScreenUpcomingClassesContainer;
    @BindView(R.id.gc_cardview)
    CardView GcCardView;
    @BindView(R.id.classes_cardview)
    CardView classesScreenCardview;
    @BindView(R.id.homescreen_classes_ll)
    LinearLayout classeScreencontainer;
    @BindView(R.id.workshop_cardview)
    CardView workshopScreenCardview;
    @BindView(R.id.homescreen_workshop_ll)
    LinearLayout workshopScreencontainer;
    /**
     * Progress bar for home screen
     */
    @BindView(R.id.homescreen_progress)
    ProgressBar homeScreenProgress;

    @BindView(R.id.quickbook_header_label)
    TextView quickBookTagLine;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.rl_membership_login)
    RelativeLayout rlMembershipLogin;
    @BindView(R.id.homescreen_gc_ll)
    LinearLayout homeScreenGiftCardLl;
    @BindView(R.id.homescreen_gc_iv)
    ImageView ivGiftCard;
    @BindView(R.id.home_classes_iv)
    ImageView ivClasses;
    @BindView(R.id.home_workshop_iv)
    ImageView ivWorkshop;
    @BindView(R.id.home_quick_book_txt)
    TextView homeScreenQuickBookServiceTxt;
    @BindView(R.id.homescreen_upcoming_ll)
    LinearLayout homeScreenUpcomingLl;
    @BindView(R.id.homescreen_upcoming_classes_ll)
    LinearLayout homeScreenUpcomingClassesLl;
    @BindView(R.id.homescreen_quick_book_ll)
    LinearLayout homeScreenQuickBookLl;
    @BindView(R.id.homescreen_login_btn)
    Button btnMembershipLogin;
    @BindView(R.id.tv_select_service)
    TextView txtSelectService;
    @BindView(R.id.recyclerview_services)
    RecyclerView recyclerViewServices;
    @BindView(R.id.recycler_container)
    FrameLayout sizedImage;

    /**
     * Test entry to checkout, shown only when FeatureFlags2.testBoolGpay is set. It sends the
     * invoiceId and appointmentGroupId that showUpcomingAppointments last recorded from the first
     * upcoming group.
     */
    @BindView(R.id.txt_google_pay_flow_btn)
    TextView googlePayTest;

    /**
     * Read from the fragment arguments in onCreateView. Together with centerIdArg and invoiceIdArg
     * it is forwarded unchanged to the tip screen by handleTipNotification.
     */
    private String appointmentGroupIdArg;
    /**
     * First group of the latest guest appointments response. checkFeedbackPrompt,
     * showFeedbackDialog and onFeedbackSkip all read it, so it must be set before any of them
     * runs.
     */
    private AppointmentGroupWebstore upcomingWebstore;
    /**
     * Created in onCreateView, created again by refreshHome if it is null, and detached in
     * onDestroyView. Every load on this screen goes through it.
     */
    private com.cytevik.customer.screen.home.HomeContract.Presenter presenter;
    private HomeContract.UpcomingNavigator upcomingPresenter;
    /**
     * First authorization with an amount due greater than zero, stored by onAuthorizationsLoaded
     * just before the outstanding sheet is built. The sheet reads the due amount and invoice id
     * from this field.
     */
    private Authorization authorization;
    private LoadingListener loadingListener;
    /**
     * Kept so that a later authorizations load can dismiss the sheet already on screen before
     * another one is built.
     */
    private BottomSheetDialog outstandingPaymentSheet;
    private BottomSheetDialog autoPayDismissSheet;
    // Remaining retries for the failed organisation calls.
    private int organisationCallRetries = 3;
    /**
     * Latest response from onUpcomingAppointmentsLoaded. The direction and call click cases read
     * its first group and do nothing while it is null or empty.
     */
    private GuestAppointmentResponse guestAppointmentResponse;
    private HomeContract.MessageListener contractListener;
    /**
     * Total quick book appointments
     */
    public static int quickBookCount = 5;
    /**
     * Rebuilt by populateQuickBook whenever at least one quick book survives filtering.
     * LoginSuccessEvent calls refresh on it if it exists.
     */
    private QuickBookAdapter quickBookAdapter;
    /**
     * Location services.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Last catalog passed to showCatalog. onServiceClick sends the whole response to the service
     * selection screen.
     */
    private CatalogServiceCategoryResponse categoryResponse;
    /**
     * Most recent tooltip built by showGoPopup. The delayed auto-dismiss and dismissPopup both act
     * on whichever popup this field holds when they run.
     */
    private PopupWindow popupWindow;
    /**
     * Pass icon in the host activity's toolbar, not in this fragment's layout. It is found in
     * onCreateView and used as the tooltip anchor and by updateGoIcon.
     */
    private ImageView goIcon;
    //Banner notification
    private boolean fromBannerNotification;
    private boolean fromTipNotification;
    private String notificationDateTime;
    private String bannerTitleArg;
    private String bannerMessageArg;
    private String campaignName;
    /**
     * When true, handleTipNotification checks notification age and may open the tip screen. When
     * false, it only shows notificationMessage.
     */
    private boolean showTipFromNotification;
    /**
     * Set by showUpcomingAppointments from the first upcoming group's invoice details. It is only
     * replaced when that group has an invoice id.
     */
    private String invoiceId;
    private String invoiceIdArg;
    /**
     * Set by showUpcomingAppointments from the first upcoming group. The checkout test button
     * sends it together with invoiceId.
     */
    private String appointmentGroupId;
    private String centerIdArg;
    private String notificationMessage;
    @BindView(R.id.banner_layout)
    RelativeLayout bannerLayout;
    @BindView(R.id.banner_icon)
    ImageView bannerInfoIcon;
    @BindView(R.id.banner_info)
    TextView bannerInfoText;
    @BindView(R.id.banner_title)
    TextView bannerTitle;
    @BindView(R.id.banner_message)
    TextView bannerMessage;
    /**
     * Center's self check-in flag taken from the latest ongoing or upcoming group.
     * isSelfCheckinAllowed reads it, and it is passed into BookedClassesFragment.
     */
    private boolean selfCheckinEnabled;
    /**
     * Created by scheduleCheckinReminders along with the two runnables. onPause removes both
     * runnables so the demo notifications do not fire while the screen is paused.
     */
    private Handler handler;
    private Runnable demoDirectionRunnable;
    private Runnable selfCheckinRunnable;

    /**
     * Create an instance for this controller with the passed arguments.
     *
     * @return an instance of this controller
     */
    public static HomeFragment newInstance(Bundle args) {
        // The arguments are read in onCreateView under keys such as is_from_banner_notification,
        // is_from_tip_notification and appointment_group_id.
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The host context is cast to three interfaces. A host that does not implement all of them
     * throws ClassCastException here, before any view is built.
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        contractListener = (HomeContract.MessageListener) ctx;
        upcomingPresenter = (HomeContract.UpcomingNavigator) ctx;
        loadingListener = (LoadingListener) ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The icon lives in the activity toolbar, so it is looked up through getActivity() rather
        // than the inflated view. This requires the fragment to be attached.
        goIcon = getActivity().findViewById(R.id.toolbar_z_go_icon);
        View v = inflater.inflate(R.layout.fragment_homescreen, container, false);
        ButterKnife.bind(this, v);
        // Registration here is paired with unregister in onDestroyView, so the @Subscribe methods
        // receive events only while the view exists.
        EventBus.getDefault().register(this);
        presenter = new HomePresenter(this);
        FileLogger.getInstance().writeLog(TAG, "onCreateView()");

        // Every notification argument is optional. A missing boolean reads as false and a missing
        // string as null, which leaves the notification branches below inactive.
        if (getArguments() != null) {
            fromBannerNotification = getArguments().getBoolean("is_from_banner_notification");
            bannerTitleArg = getArguments().getString("banner_title");
            bannerMessageArg = getArguments().getString("banner_message");

            campaignName = getArguments().getString("campaign_name");
            fromTipNotification = getArguments().getBoolean("is_from_tip_notification", false);
            appointmentGroupIdArg = getArguments().getString("appointment_group_id");
            centerIdArg = getArguments().getString("center_id");
            invoiceIdArg = getArguments().getString("invoice_id");
            notificationDateTime = getArguments().getString("notification_date_and_time");
            notificationMessage = getArguments().getString("notification_message");
            showTipFromNotification = getArguments().getBoolean("is_show_tip_from_notification", false);
        }
        if (getActivity() != null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        if (fromBannerNotification) {
            // Uses the campaign name as the dialog title when the banner title is null or empty.
            String notificationTitle = TextUtils.isEmpty(bannerTitleArg) ? campaignName : bannerTitleArg;
            DialogUtils.showMessageDialog(notificationTitle, bannerMessageArg, getContext(), "notification");
        }
        if (fromTipNotification) {
            // Clearing the flag in the arguments stops handleTipNotification from running again
            // when the view is recreated from the same arguments.
            getArguments().putBoolean("is_from_tip_notification", false);
            handleTipNotification();
        }
        // Runs before any load so that AppSession already holds the saved login response and user
        // id that the presenter calls depend on.
        restoreLoginState();
        // Load the org catalog only if it is not loaded yet.
        if (AppSession.getInstance().getOrgCatalog() == null) {
            // Once the catalog arrives, onOrgCatalogLoaded calls loadUpcomingData, so both
            // branches end up loading upcoming data.
            presenter.loadOrgCatalog();
        } else {
            loadUpcomingData();
        }
        // Starts each new view with the full retry budget for checkOrgCalls.
        organisationCallRetries = 3;
        updateCenterTitle();
        refreshMemberData();
        updateGoIcon();
        setClickListeners();
        setupViews();
        HashMap<String, String> param = new HashMap<>();
        param.put("Type", "default");
        AnalyticsHelper.logEvent(AnalyticsEvents.CalendarEvents.HOME_VIEWED, param);
        return v;
    }

    /**
     * Opens the tip screen only for a recent notification. For example, a notification one day old
     * gives diff 1, which is below 2, so PaymentTipsActivity starts; at two days or more an expiry
     * dialog is shown instead. With no notification time nothing happens. Without the tip flag,
     * the notification message is shown if there is one.
     */
    private void handleTipNotification() {
        if (showTipFromNotification) {
            // Reformat the current time to yyyy-MM-dd HH:mm:ss
            String currentDateString = DateUtils2.reformatDate(DateUtils2.getNowString(), "yyyy-M-d'T'HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(notificationDateTime)) {
                long diff = DateUtils2.daysBetween(notificationDateTime, currentDateString);
                if (diff < 2) {
                    Intent intent = new Intent(getActivity(), PaymentTipsActivity.class);
                    intent.putExtra("appointment_group_id", appointmentGroupIdArg);
                    intent.putExtra("center_id", centerIdArg);
                    intent.putExtra("invoice_id", invoiceIdArg);
                    intent.putExtra("is_from_tip_notification", true);
                    startActivity(intent);
                } else {
                    DialogUtils.showDialog(getContext(), "", String.format(getString(R.string.auto_pay_expiry), LabelProvider.getTipLabel(),
                            AppSession.getInstance().getJsonData().getAppointmentLable()));
                }
            }
        } else {
            if (!TextUtils.isEmpty(notificationMessage)) {
                DialogUtils.showDialog(getContext(), "", notificationMessage);
            }
        }
    }

    /**
     * Sets up views that do not depend on server responses: tagline, underlined show-all links,
     * membership row, test button, banner, pull-to-refresh, gift card and fitness cards.
     */
    private void setupViews() {
        quickBookTagLine.setText(AppSession.getInstance().getJsonData().getQuickbookTagline());
        homeScreenUpcomingAptShowAll.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        homeScreenUpcomingClassesShowAll.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The membership login row is visible only when member pricing is enabled and the user is
        // not logged in. refreshHome applies the same rule again.
        rlMembershipLogin.setVisibility(AppSession.getInstance().getJsonData().getEnableMemberPrice()
                && (!PrefsManager.getInstance().getBoolean("is_loggedin", false)) ? View.VISIBLE : View.GONE);

        if (FeatureFlags2.testBoolGpay) {
            googlePayTest.setVisibility(View.VISIBLE);
            googlePayTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), CheckoutActivity.class);
                        intent.putExtra("invoice_id", invoiceId);
                        intent.putExtra("appointment_group_id", appointmentGroupId);
                        startActivity(intent);
                    }
                }
            });
        } else {
            googlePayTest.setVisibility(View.GONE);
        }
        updateAnnouncementBanner();
        // On pull-to-refresh, a logged-in user's EmailValidator cache is cleared and reloaded
        // before refreshHome requests fresh data.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
                    refreshAppointments();
                }
                // reload data from server after pull down to refresh
                refreshHome();
            }
        });

        loadGiftCard();
        loadFitnessImages();
    }

    /**
     * Clears the EmailValidator cache and then reloads it. Called on pull-to-refresh and from
     * loadUpcomingData for a logged-in user.
     */
    private void refreshAppointments() {
        EmailValidator.clearCache();
        EmailValidator.reload();
    }

    /**
     * Decides, for a logged-in user only, whether to show the pass tooltip or the configuration
     * dialog. Both depend on the AppConstants flags goDialogShown and goPromptPending, which other
     * screens can change.
     */
    private void checkGoPrompt() {

        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            // Tooltip case: goDialogShown must be set, and either auto pay is the only payment
            // route (no checkout option, no self pay) or self check-in is allowed but not yet
            // configured by the user while auto pay and center self pay are both off.
            if ((AppUtils.isAutoPayAvailable() && !AppUtils.isCheckoutOptionAvailable() && !AppUtils.isSelfPayAllowed()
                    && !AppUtils.isSelfPayEnabledAtCenter2() && AppConstants.goDialogShown) || (AppUtils.isSelfCheckinAllowed() && !AppUtils.isGoConfiguredByUser()
                    && AppConstants.goDialogShown && !AppUtils.isAutoPayAvailable() && !AppUtils.isSelfPayEnabledAtCenter2())) {
                showGoPopup();
            } else if (((AppUtils.isAutoPayAvailable() && AppUtils.isSelfPayEnabledAtCenter2()) || (!AppUtils.isAutoPayAvailable()
                    && AppUtils.isSelfPayEnabledAtCenter2())) && !(AppUtils.isGoConfiguredByUser() && AppUtils.isCheckoutOptionAvailable()) &&
                    AppConstants.goPromptPending) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflaterr = getLayoutInflater();
                final View dialogView = inflaterr.inflate(R.layout.cytevik_go_checkout_config_alert, null);
                Button alertProceedBtn = dialogView.findViewById(R.id.alert_proceed_btn);
                Button alertLaterBtn = dialogView.findViewById(R.id.alert_later_btn);
                TextView alertInfoTxt = dialogView.findViewById(R.id.popup_info_txt);
                alertInfoTxt.setText(String.format(getString(R.string.alert_info_text), AppSession.getInstance().getJsonData().getGoLabel()));
                // Set to true while the dialog is open. Proceed clears it and Later leaves it set,
                // so the dismiss listener below shows the tooltip only after Later.
                AppConstants.goDialogShown = true;
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                alertProceedBtn.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   if (getActivity() != null) {
                                       Intent intent = new Intent(getActivity(), CytevikGoActivity.class);
                                       intent.putExtra("from_screen", "home");
                                       // Request 223 is handled in onActivityResult, which may
                                       // show the tooltip when the pass screen returns OK.
                                       startActivityForResult(intent, 223);
                                   }
                                   AppConstants.goDialogShown = false;
                                   dialog.dismiss();
                               }
                           });
                alertLaterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The dialog cannot be dismissed by touching outside it, so the user has to choose
                // Proceed or Later.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if ((AppUtils.isAutoPayAvailable() || AppUtils.isSelfPayEnabledAtCenter2()) && !(AppUtils.isGoConfiguredByUser()
                                && AppUtils.isCheckoutOptionAvailable()) && AppConstants.goDialogShown) {
                            showGoPopup();
                        }
                    }
                });

                dialog.show();
                // Cleared after showing, so the dialog appears once until something else sets
                // goPromptPending again.
                AppConstants.goPromptPending = false;
            }
        }
    }

    /**
     * Builds the pass tooltip anchored to the toolbar icon. It returns early when detached,
     * because inflation needs a context.
     */
    private void showGoPopup() {
        if (getContext() == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_window_for_tool_tip, null);
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setElevation(20f);
        TextView textView = popupView.findViewById(R.id.popup_info_txt);
        textView.setText(String.format(getString(R.string.popup_info_text), AppSession.getInstance().getJsonData().getGoLabel()));
        Button button = popupView.findViewById(R.id.popup_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {

                    Intent intent = new Intent(getActivity(), CytevikGoActivity.class);
                    intent.putExtra("from_screen", "home");
                    startActivity(intent);
                    popupWindow.dismiss();
                    HashMap<String, String> hashMap = new HashMap<>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.ZGO_POPUP_CLICK, hashMap);
                }
            }
        });

        // Showing is posted to the icon's message queue so that it runs after the toolbar has been
        // laid out. Clearing goDialogShown there stops the same tooltip from being shown again.
        goIcon.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAsDropDown(goIcon, 0, -10, Gravity.END);
                AppConstants.goDialogShown = false;
            }
        });
        // Auto-dismiss timer in milliseconds. For example, a popupDismissSeconds of 5 dismisses
        // the popup after 5000 ms.
        if (popupWindow != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, AppConstants.popupDismissSeconds * 1000);
        }
    }

    /**
     * Lets the host close the tooltip. Does nothing if no popup was built or it is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the organisation's announcement banner. Called from setupViews and again after the org
     * catalog loads, since the banner comes from that catalog.
     */
    private void updateAnnouncementBanner() {
        if (getContext() == null) {
            return;
        }
        // The banner is shown only when the catalog flag is true, the banner exists and is
        // enabled, and at least one of title or body is non-empty. Otherwise the layout is hidden.
        if ((Boolean) AppUtils.getOrgCatalogWithFlag().first && ((OrganisationCatalogResModel) AppUtils.getOrgCatalogWithFlag().second).getOrganization().getAnnouncementBanner() != null
                && ((OrganisationCatalogResModel) AppUtils.getOrgCatalogWithFlag().second).getOrganization().getAnnouncementBanner().isEnabled() &&
                (!TextUtils.isEmpty(((OrganisationCatalogResModel) AppUtils.getOrgCatalogWithFlag().second).getOrganization().getAnnouncementBanner().getTitle()) ||
                        !TextUtils.isEmpty(((OrganisationCatalogResModel) AppUtils.getOrgCatalogWithFlag().second).getOrganization().getAnnouncementBanner().getBody()))) {
            final AnnouncementBanner banner = ((OrganisationCatalogResModel) AppUtils.getOrgCatalogWithFlag().second).getOrganization().getAnnouncementBanner();
            bannerLayout.setVisibility(View.VISIBLE);
            bannerInfoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.link_color), PorterDuff.Mode.SRC_IN);
            // A null body or title becomes "" before Html.fromHtml. Parts that are empty are
            // hidden individually, so a banner with only a title shows just the title.
            bannerMessage.setText(Html.fromHtml(banner.getBody() == null ? "" : banner.getBody()));
            bannerTitle.setText(Html.fromHtml(banner.getTitle() == null ? "" : banner.getTitle()));
            bannerMessage.setVisibility(TextUtils.isEmpty(banner.getBody())
                    ? View.GONE : View.VISIBLE);
            bannerTitle.setVisibility(TextUtils.isEmpty(banner.getTitle()) ? View.GONE : View.VISIBLE);
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click opens a dialog with the HTML converted to plain text, and an empty
                    // title or body is passed as "".
                    DialogUtils.showMessageDialog(TextUtils.isEmpty(banner.getTitle()) ? "" : Html.fromHtml(banner.getTitle()).toString(),
                            TextUtils.isEmpty(banner.getBody()) ? "" : Html.fromHtml(banner.getBody()).toString(), getContext(), "home");
                }
            });
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the configured gift card image after trimming it. A null or blank URL skips the load,
     * so the layout's own image stays. Card visibility follows the enableGiftCard setting on its
     * own.
     */
    private void loadGiftCard() {
        if (AppSession.getInstance().getJsonData().getGiftcardImageUrl() != null) {
            String imageUrl = AppSession.getInstance().getJsonData().getGiftcardImageUrl().trim();
            if (!imageUrl.isEmpty()) {
                ImageLoader.loadImage(getActivity(), new ImageRequest(imageUrl)
                                .build()
                        , null, ivGiftCard
                        , R.drawable.giftcard_logo, false, false, false);
            }
        }
        GcCardView.setVisibility(AppSession.getInstance().getJsonData().getEnableGiftCard() ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the classes and workshop images and shows each card only when its module is enabled.
     * Each card copies its container's visibility so they appear and disappear together.
     */
    private void loadFitnessImages() {

        if (getActivity() != null) {
            ViewExtensionsKt.loadImage(ivClasses,
                    getActivity(),
                    CheckInRules.INSTANCE.getClassesImageUrl(),
                    R.drawable.classes_logo,
                    ImageView.ScaleType.FIT_XY);

            classeScreencontainer.setVisibility(CheckInRules.INSTANCE.isClassesEnabled() ? View.VISIBLE : View.GONE);
            classesScreenCardview.setVisibility(classeScreencontainer.getVisibility());
            ViewExtensionsKt.loadImage(ivWorkshop,
                    getActivity(),
                    CheckInRules.INSTANCE.getWorkshopImageUrl(),
                    R.drawable.classes_logo,
                    ImageView.ScaleType.FIT_XY);
          workshopScreencontainer.setVisibility(CheckInRules.INSTANCE.isWorkshopEnabled() ? View.VISIBLE : View.GONE);
          workshopScreenCardview.setVisibility(workshopScreencontainer.getVisibility());

        }

    }

    /**
     * Show autodebit dismiss bottom sheet.
     */

    public void showAutoPayDismissSheet() {
        // A new sheet is inflated and shown on every call. The field holds the latest one so that
        // the done button dismisses it.
        final View bottomSheetPaymentView = getLayoutInflater().inflate(R.layout.bottomsheet_autopay_dismiss_lyt, null);

        autoPayDismissSheet = new BottomSheetDialog(getContext());
        autoPayDismissSheet.setContentView(bottomSheetPaymentView);
        TextView doneBtn = bottomSheetPaymentView.findViewById(R.id.tv_autopay_done_btn);
        autoPayDismissSheet.show();
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoPayDismissSheet.dismiss();
            }
        });
    }

    /**
     * The due amount and invoice id are read from the authorization field, which
     * onAuthorizationsLoaded assigns just before calling this method.
     */
    public void showOutstandingPaymentSheet(Authorization authorization) {

        final View bottomSheetPaymentView = getLayoutInflater().inflate(R.layout.bottomsheet_autopay_outstanding, null);

        outstandingPaymentSheet = new BottomSheetDialog(getContext());
        outstandingPaymentSheet.setContentView(bottomSheetPaymentView);

        TextView makePaymentBtn = bottomSheetPaymentView.findViewById(R.id.makePayment);
        TextView autoPayBal = bottomSheetPaymentView.findViewById(R.id.tv_autopay_bal);
        TextView autoPayBalSubHeader = bottomSheetPaymentView.findViewById(R.id.tv_autopay_bal_subheader);

        String mainStr = String.format(getString(R.string.outstanding_payment_message), AppUtils.formatPrice(this.authorization.getAutoPayDue()));
        // The help line is filled with the business label from LabelProvider, so the wording
        // follows the organisation's configured labels.
        String subHeader = String.format(getString(R.string.outstanding_payment_help_message), LabelProvider.getBusinessLabel2());

        autoPayBal.setText(mainStr);
        autoPayBalSubHeader.setText(subHeader);

        outstandingPaymentSheet.show();
        // Not cancelable, so back and outside touches leave it open. It goes away when
        // onAuthorizationsLoaded dismisses it on the next non-empty authorizations load.
        outstandingPaymentSheet.setCancelable(false);
        makePaymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                params.put("From", "autopaydue");
                AnalyticsHelper.logEvent(AnalyticsEvents.AutoPayEvents.OUTSTANDING_CLICK, params);
                Intent intent = new Intent(getActivity(), CheckoutActivity.class);
                intent.putExtra("invoice_id", HomeFragment.this.authorization.getInvoiceId());
                intent.putExtra("is_failed_autodebit", true);
                // Request 127 makes onActivityResult reload authorizations, which dismisses this
                // sheet and shows a new one if an amount is still due.
                startActivityForResult(intent, 127);
            }
        });


    }

    /**
     * On every return to the screen: notifies other subscribers, re-checks organisation data,
     * refreshes pass configuration and icon, re-reads guest configuration before the pass prompt,
     * and schedules demo reminders when demo mode is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        FileLogger.getInstance().writeLog(TAG, "onResume()");

        // Posted for other subscribers. None of the @Subscribe methods in this class handle
        // DataChangedEvent.
        EventBus.getDefault().post(new DataChangedEvent());
        checkOrgCalls();
        refreshMemberData();
        updateGoIcon();
        // The pass prompt is checked only after the guest configuration update reports back, so
        // the prompt conditions see fresh configuration.
        if (AppSession.getInstance().getGuest() != null) {
            AppointmentUtils.updateGuestConfiguration(null, null, null, new GuestDetailsCallback() {
                @Override
                public void onResult(GuestDetailsResponse response) {
                    checkGoPrompt();
                }
            });
        }
        // Demo reminders need both the JSON demo setting and the AppConstants.demoModeEnabled
        // flag.
        if (AppSession.getInstance().getJsonData() != null && AppSession.getInstance().getJsonData().isDemoModeEnabled() && AppConstants.demoModeEnabled) {
            AppointmentGroupWebstore appointmentGroupWebstore = AppUtils.createAppointmentGroupWebstore();
            scheduleCheckinReminders(appointmentGroupWebstore);
        }
    }

    /**
     * Removes pending demo runnables so no reminder fires while the screen is paused. onResume
     * schedules them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(demoDirectionRunnable);
            handler.removeCallbacks(selfCheckinRunnable);
        }
    }

    /**
     * Schedules two demo notifications built from the first appointment's start time, reformatted
     * to the "h:mm a" pattern, and the guest's first name. A null group schedules nothing.
     */
    public void scheduleCheckinReminders(AppointmentGroupWebstore appointmentGroupWebstore) {
        if (appointmentGroupWebstore != null) {
            String startTime = DateUtils2.reformatDate(appointmentGroupWebstore.getAppointmentDetails().get(0).getStartTime(), "yyyy-M-d'T'HH:mm:ss", "h:mm a");
            String guestName = appointmentGroupWebstore.getGuestDetails().getFirstName();
            String appointmentLabel = AppSession.getInstance().getJsonData().getAppointmentLable();
            String message = String.format(getContext().getString(R.string.checkin_message_in_time_any_therapist), guestName, appointmentLabel,
                    startTime, getString(R.string.center_displayName), LabelProvider.getTherapistLabel());
            handler = new Handler();
            demoDirectionRunnable = new Runnable() {
                @Override
                public void run() {
                    // The counter lives on the fragment instance, so the direction notification
                    // shows once per fragment. The first run goes from 0 to 1 and shows it; a run
                    // scheduled by a later onResume goes from 1 to 2 and only removes the
                    // callback.
                    demoDirectionCounter[0]++;
                    if (demoDirectionCounter[0] <= 1) {
                        NotificationHelper.showDirectionNotification(getActivity(), HomeActivity.class, AppUtils.buildDirectionsIntent(getString(R.string.center_latitude), getString(R.string.center_longitude)),
                                String.format(getString(R.string.demo_direction_msg), guestName, AppSession.getInstance().getJsonData().getAppointmentLable(),
                                        getString(R.string.center_displayName), startTime));
                    } else {
                        handler.removeCallbacks(demoDirectionRunnable);
                    }
                }
            };

            // The direction notification fires 10 seconds after scheduling, and the check-in
            // notification 30 seconds after.
            handler.postDelayed(demoDirectionRunnable, 10 * 1000);

            selfCheckinRunnable = new Runnable() {
                @Override
                public void run() {
                    selfCheckinCounter[0]++;
                    // Same one-shot rule as the direction runnable, using its own counter, so each
                    // notification can appear once.
                    if (selfCheckinCounter[0] <= 1) {
                        NotificationHelper.showCheckinNotification(getContext(), SelfCheckinActivity.class, message,
                                appointmentGroupWebstore.getAppointmentGroupId(), "geofence");
                    } else {
                        handler.removeCallbacks(selfCheckinRunnable);
                    }
                }
            };
            handler.postDelayed(selfCheckinRunnable, 30 * 1000);
        }
    }

    /**
     * One-element arrays so the anonymous runnables can increment them. They keep their values
     * across scheduleCheckinReminders calls for the life of this fragment.
     */
    final int[] demoDirectionCounter = {0};
    final int[] selfCheckinCounter = {0};

    /**
     * After login the quick-book section is shown if it is enabled, the existing adapter is
     * refreshed, and the whole home screen is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        showQuickBook();
        if (quickBookAdapter != null) {
            quickBookAdapter.refresh();
        }
        refreshHome();
    }

    /**
     * Settings changes reload the organisation calls for the quick-book category ids configured in
     * AppConstants.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsChangedEvent event) {
        presenter.loadOrgCalls(getQuickBookCategoryIds());
    }

    /**
     * Reloads quick books for the selected center only when quick book is enabled in the JSON
     * settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuickBookRefreshEvent event) {
        if (presenter != null && AppSession.getInstance().getJsonData().getEnableQuickBook()) {
            presenter.loadQuickBook(getSelectedCenterId());
        }
    }

    /**
     * Reloads only the upcoming appointments list. The result arrives in
     * onUpcomingAppointmentsLoaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if (presenter != null) {
            presenter.loadAppointmentsByType(UserApptRequestType.UPCOMING.getValue(), "");
        }
    }

    /**
     * Resizes the upcoming container to the height the child fragment reports, less the adjustment
     * from computeUpcomingHeight.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpcomingHeightEvent event) {
        int h = computeUpcomingHeight(event);
        ViewGroup.LayoutParams lp = homeScreenUpcomingContainer.getLayoutParams();
        lp.height = h;
        homeScreenUpcomingContainer.setLayoutParams(lp);
    }

    /**
     * A height of zero or less is ignored, so the classes container keeps its current size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassesRefreshEvent event) {
        int h = event.height;
        if (h > 0) {
            ViewGroup.LayoutParams lp = homeScreenUpcomingClassesContainer.getLayoutParams();
            lp.height = h;
            homeScreenUpcomingClassesContainer.setLayoutParams(lp);
        }
    }

    /**
     * After a center change, upcoming appointments and member prices are reloaded for the center
     * returned by getSelectedCenterId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CenterSelectedEvent event) {
        loadUpcomingAppointments();
        loadMemberPrice();
    }

    /**
     * A logged-in user gets their appointments, guest details, member prices and center list.
     * Otherwise the saved past appointments are cleared, quick book and upcoming sections are
     * hidden, and an upcoming load is requested.
     */
    private void loadUpcomingData() {
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            refreshAppointments();
            presenter.loadGuestAppointments(getSelectedCenterId());
            presenter.loadGuestDetails();
            loadMemberPrice();
            loadCenterSelection();
        } else {
            // Clears the cached past appointments so a logged-out screen does not show a previous
            // user's history.
            PrefsManager.getInstance().put("past_appointment_response", (String) null);
            loadCenterSelection();
            hideQuickBook();
            hideUpcomingAppointments();
            loadUpcomingAppointments();

            if ((AppUtils.isGoEligible() || AppUtils.isSelfPayEligible() || AppUtils.isSelfCheckinEnabled())
                    && PrefsManager.getInstance().getBoolean("is_loggedin", false) && AppConstants.goDialogShown) {
                showGoPopup();
            }
        }
    }

    /**
     * Loads centers only for a single-center organisation or when upfront center selection is on,
     * passing the saved upfront id. The result arrives in onCentersLoaded.
     */
    private void loadCenterSelection() {
        if (AppUtils.isSingleCenter() || AppSession.getInstance().getJsonData().getEnableCenterSelectionUpfront()) {
            presenter.loadCenters(true, "zone", "working_hours", "catalog_settings",
                    "", 1, AppConstants.centerPageSize,
                    PrefsManager.getInstance().getString("upfront_selected_center_id", ""));
        }
    }

    /**
     * With upfront selection across several centers, the title is the session center's display
     * name, or its name when that is empty. Otherwise it is the organisation name with HTML
     * stripped, and nothing is set while the catalog is missing.
     */
    private void updateCenterTitle() {
        if (AppSession.getInstance().getJsonData().getEnableCenterSelectionUpfront() && !AppUtils.isSingleCenter()) {
            //Display name of newly selected center.
            contractListener.onMessage(!TextUtils.isEmpty(AppSession.getInstance().getCenter().getDisplayName()) ? AppSession.getInstance().getCenter().getDisplayName()
                    : AppSession.getInstance().getCenter().getName());
        } else {
            //Set org name as title of the home page.
            if (AppSession.getInstance().getOrgCatalog() != null && AppSession.getInstance().getOrgCatalog().getOrganization() != null) {
                contractListener.onMessage(Html.fromHtml(AppSession.getInstance().getOrgCatalog().getOrganization().getName()).toString());
            }
        }
    }

    /**
     * Only these six views are registered here. The direction, call and show-all cases in onClick
     * serve views that are given this fragment as their listener elsewhere.
     */
    private void setClickListeners() {
        homeScreenUpcomingAptShowAll.setOnClickListener(this);
        homeScreenUpcomingClassesShowAll.setOnClickListener(this);
        homeScreenGiftCardLl.setOnClickListener(this);
        btnMembershipLogin.setOnClickListener(this);
        classeScreencontainer.setOnClickListener(this);
        workshopScreencontainer.setOnClickListener(this);
    }

    /**
     * Rebuilds the session from saved preferences. An empty saved login response or user id leaves
     * the session's current value in place.
     */
    private void restoreLoginState() {
        // Restore the saved login state
        String loginResponseString = PrefsManager.getInstance().getString("login_response", "");
        if (!TextUtils.isEmpty(loginResponseString)) {
            LoginResponseModel loginResponse = new Gson().fromJson(loginResponseString, LoginResponseModel.class);
            AppSession.getInstance().setLoginResponse(loginResponse);
        }
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getString("user_id", ""))) {
            AppSession.getInstance().setUserId(PrefsManager.getInstance().getString("user_id", ""));
        }
    }

    /**
     * An ongoing or upcoming group found by findUpcomingWebstore is shown directly. When none is
     * found, or the response is empty, the plain upcoming list is requested. Center ids for
     * geofencing are saved in every case.
     */
    @Override
    public void onGuestAppointmentsLoaded(GuestAppointmentResponse response) {
        if (response.getAppointmentGroups() != null && response.getAppointmentGroups().size() > 0) {
            upcomingWebstore = response.getAppointmentGroups().get(0);
            // The feedback check uses the first group of the response, which may differ from the
            // group shown as ongoing.
            checkFeedbackPrompt();

            // Find the ongoing appointment if exists. Show that instead of the upcoming one.
            AppointmentGroupWebstore appointmentGroupWebstore = AppUtils.findUpcomingWebstore(response.getAppointmentGroups());
            if (appointmentGroupWebstore != null) {
                selfCheckinEnabled = appointmentGroupWebstore.getCenterDetails().getIsSelfCheckinEnabled();
                showUpcomingWebstore(appointmentGroupWebstore);
            } else {
                presenter.loadAppointmentsByType(UserApptRequestType.UPCOMING.getValue(), "");
            }
        } else {
            // load the upcoming appointment response.
            presenter.loadAppointmentsByType(UserApptRequestType.UPCOMING.getValue(), "");
        }
        saveCenterIds(response);

    }

    /**
     * Records a "false" shown-flag for an appointment seen for the first time. It then shows the
     * feedback dialog for a closed or completed appointment whose feedback is neither submitted
     * nor expired, whose flag is still "false", and whose center collects feedback, provided
     * feedback is enabled.
     */
    private void checkFeedbackPrompt() {
        CenterNew center = AppUtils.toCenter(upcomingWebstore.getCenterDetails());
        HashMap<String, String> feedbackDisplayedFlag = AppUtils.getFeedbackDisplayedFlags();
        String appointmentId = upcomingWebstore.getAppointmentGroupId();
        if (feedbackDisplayedFlag == null || !feedbackDisplayedFlag.containsKey(appointmentId)) {
            AppUtils.setFeedbackDisplayedFlag(upcomingWebstore.getAppointmentGroupId(), "false");
        }

        if (AppointmentUtils.isClosedOrCompleted(upcomingWebstore) && upcomingWebstore != null && upcomingWebstore.getAppointmentDetails() != null
                && upcomingWebstore.getAppointmentDetails().size() > 0 && upcomingWebstore.getAppointmentDetails().get(0).getIsFeedbackSubmitted() != null
                && upcomingWebstore.getAppointmentDetails().get(0).getIsFeedbackExpired() != null) {

            boolean feedbackSubmitted = upcomingWebstore.getAppointmentDetails().get(0).getIsFeedbackSubmitted();
            boolean feedbackExpired = upcomingWebstore.getAppointmentDetails().get(0).getIsFeedbackExpired();

            if (!feedbackSubmitted && !feedbackExpired &&
                    feedbackDisplayedFlag != null && feedbackDisplayedFlag.get(appointmentId) != null && feedbackDisplayedFlag.get(appointmentId)
                    .equalsIgnoreCase("false") && (center != null && center.getAdditionalInfo() != null)
                    && (center.getAdditionalInfo().getCollectFeedback() != null) && (center.getAdditionalInfo()).getCollectFeedback() && FeatureFlags2.isFeedbackEnabled()) {
                showFeedbackDialog();
            }
        }
    }

    /**
     * Rating opens the full feedback screen after a short delay. Skip records the appointment as
     * shown so the prompt is not repeated.
     */
    private void showFeedbackDialog() {

        final HashMap<String, String> params = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackDialogEvents.DIALOG_SHOWN, params);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.fragment_feedback_dialog, null);
        TextView serviceDate = dialogView.findViewById(R.id.tv_service_date);
        TextView skipBtn = dialogView.findViewById(R.id.feedback_skip);
        AppCompatRatingBar ratingBar = dialogView.findViewById(R.id.feedback_ratingbar);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                params.put("Type", "rated");
                AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackDialogEvents.DIALOG_ACTION, params);
                // The 500 ms delay lets the chosen rating show before the feedback screen opens
                // and the dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Type", "read");
                        params.put("From", "recall");
                        AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.FEEDBACK_READ, params);
                        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                        intent.putExtra("from_home_screen", true);
                        // The rating is truncated to an int, so 4.5 stars is passed as 4.
                        intent.putExtra("feedback_rating", (int) ratingBar.getRating());
                        intent.putExtra("appointment_group_id", upcomingWebstore.getAppointmentGroupId());
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, 500);

            }
        });


        if (upcomingWebstore.getAppointmentDetails() != null && upcomingWebstore.getAppointmentDetails().size() > 0) {
            AppointmentDetails appointmentDetailsRes = upcomingWebstore.getAppointmentDetails().get(0);
            String startDate = null;
            if (appointmentDetailsRes != null && appointmentDetailsRes.getStartTime() != null) {
                startDate = appointmentDetailsRes.getStartTime();
            }
            String dateString = getString(R.string.feedback_dialog_date_format);
            // Reformats the first appointment's start time from "yyyy-M-d'T'HH:mm:ss" to the "EEE,
            // d MMM yyyy" pattern for the dialog.
            String formattedDate = DateUtils2.reformatDate(startDate, "yyyy-M-d'T'HH:mm:ss", "EEE, d MMM yyyy");
            serviceDate.setText(String.format(dateString, formattedDate));
        }
        skipBtn.setOnClickListener(v -> onFeedbackSkip(params, dialog, v));
    }

    /**
     * Logs the skip and sets the shown-flag to "true". checkFeedbackPrompt then finds a value
     * other than "false" and does not show the dialog again for this appointment.
     */
    private void onFeedbackSkip(HashMap<String, String> params, AlertDialog dialog, View v) {
        params.put("Type", "skip");
        AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackDialogEvents.DIALOG_ACTION, params);
        AppUtils.setFeedbackDisplayedFlag(upcomingWebstore.getAppointmentGroupId(), "true");
        dialog.dismiss();
    }

    /**
     * Wraps one ongoing group in a fresh response so it can reuse showUpcomingAppointments with
     * both flags true. The show-all link is hidden because only one group is shown.
     */
    private void showUpcomingWebstore(final AppointmentGroupWebstore appointmentGroupWebstore) {
        homeScreenUpcomingLl.setVisibility(View.VISIBLE);
        homeScreenUpcomingAptTxt.setVisibility(View.VISIBLE);
        homeScreenUpcomingAptTxt.setText(String.format(getString(R.string.ongoing_appointments),
                AppSession.getInstance().getJsonData().getAppointmentLable()));
        homeScreenUpcomingAptShowAll.setVisibility(View.GONE);
        GuestAppointmentResponse guestAppointmentResponse = new GuestAppointmentResponse();
        List<AppointmentGroupWebstore> appointmentGroupWebstoreList = new ArrayList<>();
        appointmentGroupWebstoreList.add(appointmentGroupWebstore);
        guestAppointmentResponse.setAppointmentGroups(appointmentGroupWebstoreList);
        if (appointmentGroupWebstoreList.size() > 0) {
            showUpcomingAppointments(guestAppointmentResponse, true, true);
        }
    }

    /**
     * Resets the geofence center id and then writes one per group, so the session ends with the
     * last group's center. For example, groups at centers X then Y leave Y.
     */
    private void saveCenterIds(GuestAppointmentResponse response) {
        // Save center ids to use in Geofence
        AppSession.getInstance().setGeofenceCenterId("");
        if (response != null && response.getAppointmentGroups() != null && response.getAppointmentGroups().size() > 0) {
            for (AppointmentGroupWebstore appointmentGroupWebstore : response.getAppointmentGroups()) {
                CenterNew center = AppUtils.toCenter(appointmentGroupWebstore.getCenterDetails());
                AppSession.getInstance().setGeofenceCenterId(center.getId());
            }
        }
    }

    /**
     * Catalog results from the presenter are handed straight to showCatalog.
     */
    @Override
    public void onCatalogLoaded(CatalogServiceCategoryResponse catalogServiceCategoryResponse) {
        showCatalog(catalogServiceCategoryResponse);
    }

    /**
     * Called before opening service selection so that a new booking starts without the previous
     * add-ons, variants and selected services. The center is reset to the organisation default
     * unless upfront selection chose it.
     */
    private void clearCatalogSession() {
        //clears addon ids from previous booking
        AppSession.getInstance().setMandatoryAddons(new ArrayList<MandatoryAddon>());
        //clears selected service variants
        AppSession.getInstance().setServiceVariantMap(new HashMap<ServiceCatDetails, Variant>());
        //clears selected services on new booking
        AppSession.getInstance().getSelectedServices().clear();
        //set default center by clearing transient center
        if (AppSession.getInstance().getOrgCatalog() != null && AppSession.getInstance().getOrgCatalog().getOrganization() != null) {
            if (!AppSession.getInstance().getJsonData().getEnableCenterSelectionUpfront()) {
                AppSession.getInstance().setCenter(AppUtils.createCenterWithId(AppSession.getInstance().getOrgCatalog().getOrganization().getDefaultCenterId()));
            }
        }
    }

    /**
     * A null response or category list leaves the current list unchanged. Otherwise the session
     * gets the response, the categories are sorted before they are stored and shown, and the
     * header is hidden for an empty list.
     */
    private void showCatalog(CatalogServiceCategoryResponse catalogServiceCategoryResponse) {
        if (catalogServiceCategoryResponse == null || catalogServiceCategoryResponse.getCategories() == null) {
            return;
        }

        AppSession.getInstance().setCatalog(catalogServiceCategoryResponse);
        categoryResponse = catalogServiceCategoryResponse;
        StringUtils.sortCategories(catalogServiceCategoryResponse);
        AppSession.getInstance().setCategories(catalogServiceCategoryResponse.getCategories());
        CatalogServiceAdapter serviceAdapter = new CatalogServiceAdapter(getActivity(),
                catalogServiceCategoryResponse.getCategories(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewServices.setLayoutManager(layoutManager);
        recyclerViewServices.setAdapter(serviceAdapter);
        recyclerViewServices.setNestedScrollingEnabled(false);
        txtSelectService.setVisibility(catalogServiceCategoryResponse.getCategories().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUpcomingAppointmentsLoaded(GuestAppointmentResponse guestAppointmentResponse) {
        // Stores the response for the call and direction clicks, then shows its first group as
        // upcoming.
        homeScreenUpcomingLl.setVisibility(View.VISIBLE);
        homeScreenUpcomingAptTxt.setVisibility(View.VISIBLE);
        homeScreenUpcomingAptTxt.setText(String.format(getString(R.string.upcoming_appointments),
                AppSession.getInstance().getJsonData().getAppointmentLable()));
        this.guestAppointmentResponse = guestAppointmentResponse;
        showUpcomingAppointments(guestAppointmentResponse, false, false);
        timber.log.Timber.i("nfc_response reader api response");

    }

    /**
     * Shows the classes section and hands the sessions to showUpcomingClasses, which may hide the
     * section again if nothing is left after filtering.
     */
    @Override
    public void onClassesLoaded(ClassSessionResult classAppointmentResponse) {
        homeScreenUpcomingClassesLl.setVisibility(View.VISIBLE);
        homeScreenUpcomingClassesTxt.setVisibility(View.VISIBLE);
        homeScreenUpcomingClassesTxt.setText(getString(R.string.upcoming_classes));
        showUpcomingClasses(classAppointmentResponse);
    }

    /**
     * Saves the guest id to preferences and the session, marks the pass configured when any guest
     * feature is on, and loads auto pay. The loading listener is told to finish even when the
     * response has no guest.
     */
    @Override
    public void onGuestDetailsLoaded(GuestDetailsResponse response) {
        if (response != null && response.getGuest() != null) {
            PrefsManager.getInstance().put("user_id", response.getGuest().getId());
            AppSession.getInstance().setUserId(response.getGuest().getId());
            AppSession.getInstance().setGuest(response.getGuest());
            if (AppUtils.hasAnyGuestFeatureEnabled(response)) {
                AppUtils.setGoConfiguredByUser(true);
            }
            presenter.loadAutoPay();
        }
        loadingListener.onLoadingFinished();
    }

    /**
     * Updates self check-in automatically when it is allowed, location is usable and the user has
     * neither turned it on nor configured the pass. Separately, when center self pay is off for
     * the user and the pass is not configured, payment accounts are loaded for
     * onPaymentAccountsLoaded.
     */
    public void refreshMemberData() {
        //If flag is already set to true or center settings prevents it there is no point in going for guest details
        if (AppUtils.isSelfCheckinAllowed() && AppUtils.isGpsAndNetworkEnabled(getContext()) && AppUtils.hasLocationPermission(getContext())
                && (AppUtils.getSelfCheckinFlag() != null && !AppUtils.getSelfCheckinFlag())
                && !AppUtils.isGoConfiguredByUser()) {
            setProgressVisible(true);
            AppointmentUtils.updateGuestConfiguration(null, null, true, new GuestDetailsCallback() {
                @Override
                public void onResult(GuestDetailsResponse response) {
                    setProgressVisible(false);
                    AppUtils.setGoConfiguredByUser(true);
                }
            });
        }
        if ((AppUtils.isSelfPayEnabledAtCenter2()) && ((AppUtils.getSelfPayFlag() != null && !AppUtils.getSelfPayFlag()
                && !AppUtils.isGoConfiguredByUser()))) {
            presenter.loadPaymentAccounts();
        }
    }

    @Override
    public void onPaymentAccountsLoaded(GetUserPaymentAccountsResponse response) {
        // Self pay is configured only when the user has at least one saved payment account. The
        // progress bar covers the configuration update.
        if (response != null && response.getPaymentAccounts() != null && response.getPaymentAccounts().size() > 0) {
            setProgressVisible(true);
            AppointmentUtils.updateGuestConfiguration(null, true, null, new GuestDetailsCallback() {
                @Override
                public void onResult(GuestDetailsResponse response) {
                    setProgressVisible(false);
                    AppUtils.setGoConfiguredByUser(true);
                }
            });
        }
    }

    @Override
    public void onQuickBookLoaded(QuickBookAppointmentsResponseV2 quickBookResponse) {
        // A missing or empty quick-book list hides the section. Otherwise the section is shown and
        // the cards are filtered and built.
        if (quickBookResponse != null && quickBookResponse.getQbAppointments() != null && quickBookResponse.getQbAppointments().size() > 0) {
            showQuickBook();
            populateQuickBook(quickBookResponse);
        } else {
            homeScreenQuickBookLl.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the upcoming appointments
     *
     * @param guestAppointmentResponse upcoming appointments response
     */
    private void showUpcomingAppointments(GuestAppointmentResponse guestAppointmentResponse, boolean isFromFeedBackFlow, boolean isComingFromBanner) {
        if (AppSession.getInstance().getJsonData().isDemoModeEnabled() && AppConstants.demoModeEnabled) {
            AppointmentGroupWebstore appointmentGroupWebstore = AppUtils.createAppointmentGroupWebstore();
            List<AppointmentGroupWebstore> appointmentGroupWebstoreList = new ArrayList<>();
            appointmentGroupWebstoreList.add(appointmentGroupWebstore);
        }
        // Records the first group's center self check-in flag, group id and invoice id for later
        // use, then shows that group in a child fragment.
        if (guestAppointmentResponse != null && guestAppointmentResponse.getAppointmentGroups() != null
                && guestAppointmentResponse.getAppointmentGroups().size() > 0) {
            final AppointmentGroupWebstore appointmentGroupWebstore = guestAppointmentResponse.getAppointmentGroups().get(0);
            if (appointmentGroupWebstore.getCenterDetails() != null) {
                selfCheckinEnabled = appointmentGroupWebstore.getCenterDetails().getIsSelfCheckinEnabled();
            }
            appointmentGroupId = appointmentGroupWebstore.getAppointmentGroupId();

            if (appointmentGroupWebstore != null && appointmentGroupWebstore.getAppointmentDetails() != null && appointmentGroupWebstore.getAppointmentDetails().size() > 0) {
                if (appointmentGroupWebstore.getAppointmentDetails().get(0).getInvoiceDetails() != null && appointmentGroupWebstore.getAppointmentDetails().get(0).getInvoiceDetails().getId() != null) {
                    invoiceId = appointmentGroupWebstore.getAppointmentDetails().get(0).getInvoiceDetails().getId();
                }
            }


            int groupsSize = guestAppointmentResponse.getAppointmentGroups().size();

            // The show-all link appears only when there is more than one group, for example two
            // groups show it and one hides it.
            homeScreenUpcomingAptShowAll.setVisibility(groupsSize == 1 ? View.GONE : View.VISIBLE);
            UpcomingAppointmentFragment fragment = UpcomingAppointmentFragment.newInstance(true, isFromFeedBackFlow,
                    guestAppointmentResponse.getAppointmentGroups().get(0), "home_page", "", isComingFromBanner);
            // commitAllowingStateLoss lets this replacement run even when a presenter callback
            // arrives after the fragment's state has been saved.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.homescreen_upcoming_container, fragment, "fragment_upcomimg").commitAllowingStateLoss();
        } else {
            hideUpcomingAppointments();
        }
    }

    private void showUpcomingClasses(ClassSessionResult classAppointmentResponse) {

        // Sessions are filtered and sorted first, so the first remaining session is the one shown.
        // Its start time decides between the upcoming and ongoing titles.
        classAppointmentResponse = CheckInHelper.INSTANCE.filterAndSortSchedule(classAppointmentResponse);

        if (classAppointmentResponse != null && classAppointmentResponse.getSessions() != null && classAppointmentResponse.getSessions().size() > 0) {
            BookedSession bookedSession = classAppointmentResponse.getSessions().get(0);
            homeScreenUpcomingClassesShowAll.setVisibility(classAppointmentResponse.getSessions().size() > 1 ? View.VISIBLE : View.GONE);
            homeScreenUpcomingClassesTxt.setText(getString(ClassSessionUtils.INSTANCE.isUpcoming(
                    bookedSession.getStartTime()) ? R.string.upcoming_classes : R.string.ongoing_classes));

            BookedClassesFragment fragment = BookedClassesFragment.Companion.newInstance(bookedSession, selfCheckinEnabled, null);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.homescreen_upcoming_classes_container, fragment, "fragment_upcomimg_classes").commitAllowingStateLoss();
        } else {
            hideUpcomingClasses();
        }
    }

    /**
     * Adjust the height for upcoming/ongoing and the past appointments.
     *
     * @param event height changed event.
     * @return height of the fragment
     */
    private int computeUpcomingHeight(UpcomingHeightEvent event) {
        // Removes 100 pixels when self check-in is not allowed. For example, a reported 600
        // becomes 500.
        int h = event.height;
        if (!isSelfCheckinAllowed()) {
            h -= 100;
        }
        return h;
    }

    /**
     * Returns false when self check-in cannot be used on this device or is turned off for the
     * user. Returns true only when it is enabled, the center allows it and the user's flag is
     * true.
     */
    private boolean isSelfCheckinAllowed() {
        if (getActivity() != null && (((AppUtils.isSelfCheckinDisabled() && AppUtils.isBluetoothEnabled()) || AppUtils.isSelfCheckinEnabled2()) && AppUtils.hasLocationPermission(getActivity())
                && AppUtils.isGpsAndNetworkEnabled(getActivity())) || (AppUtils.getSelfCheckinFlag() != null && !AppUtils.getSelfCheckinFlag()))

        {
            return false;
        } else if (AppUtils.isSelfCheckinEnabled() && selfCheckinEnabled && AppUtils.getSelfCheckinFlag() != null && AppUtils.getSelfCheckinFlag()) {

            return true;
        }
        return false;
    }

    /**
     * With prerequisites enabled, quick books whose services still need an unmet prerequisite are
     * removed before the pager is built. The count is then recomputed from what remains.
     */
    private void populateQuickBook(QuickBookAppointmentsResponseV2 quickBookResponse) {
        quickBookCount = quickBookResponse.getQbAppointments().size();
        List<Integer> indexListToDelete = new ArrayList<>();
        if (quickBookCount > 0 && AppSession.getInstance().getJsonData() != null && AppSession.getInstance().getJsonData().isEnablePrerequisites()) {
            for (int i = 0; i < quickBookCount; i++) {
                List<QBApptService> quickbookServices = new ArrayList<>();
                // Add-on services are left out, so only main services are checked for
                // prerequisites.
                for (QBApptService service : quickBookResponse.getQbAppointments().get(i).getServices()) {
                    if (!service.getIsAddon()) {
                        quickbookServices.add(service);
                    }
                }
                HashMap<String, ServicePreRequisite> requiredPreRequsites = new HashMap<>();
                boolean addQuickBookToBeRemoved = false;
                if (AppSession.getInstance().getJsonData() != null && AppSession.getInstance().getJsonData().isEnablePrerequisites()) {
                    // Stays set once any prerequisite is part of this quick book.
                    boolean shouldAddSerice = false;
                    boolean prereqWithinDays = false;
                    boolean isCompleted = false;
                    serviceLoop:
                    for (QBApptService qbApptService1 : quickbookServices) {
                        // A service that does not enforce prerequisites counts as completed and
                        // within days, then the next service is checked.
                        if (!qbApptService1.getEnforcePreRequisites()) {
                            isCompleted = true;
                            prereqWithinDays = true;
                            continue;
                        }
                        // When the result map has several entries, the value of the last key
                        // iterated is the one kept.
                        HashMap<String, Boolean> past_prerequisists_completed = AppointmentUtils.checkPastPrerequisites(AppUtils.toServiceDetails(qbApptService1), null);
                        for (String key : past_prerequisists_completed.keySet()) {
                            isCompleted = past_prerequisists_completed.get(key);
                        }
                        prereqWithinDays = AppointmentUtils.isPrerequisiteWithinDays(AppUtils.toServiceDetails(qbApptService1), null, qbApptService1.getPreRequisiteValidityDays());
                        if (!prereqWithinDays) {
                            // Outside the validity window, each required prerequisite is looked
                            // up. shouldAddSerice becomes true when that prerequisite is itself
                            // one of this quick book's services.
                            LinkedHashMap<String, ServicePreRequisite> map = AppointmentUtils.getPrerequisitesToBook(AppUtils.toServiceDetails(qbApptService1), null, null);
                            if (map != null) {
                                for (String sertviceId : map.keySet()) {
                                    ServicePreRequisite servicePreRequisite = map.get(sertviceId);
                                    if (servicePreRequisite != null) {
                                        for (QBApptService qbApptService2 : quickbookServices) {
                                            if (qbApptService2 != null && qbApptService2.getId().equalsIgnoreCase(sertviceId)) {
                                                shouldAddSerice = true;
                                            }
                                        }
                                        // An invalid prerequisite that is not part of the quick
                                        // book marks it incomplete and stops checking its
                                        // remaining services.
                                        if (!servicePreRequisite.isPrerequisiteValid() && !prereqWithinDays && !shouldAddSerice) {
                                            isCompleted = false;
                                            break serviceLoop;
                                        } else {
                                            isCompleted = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Removal depends on the values left by the last service checked. For example,
                    // a quick book with service A (not enforced) then B (prerequisite C invalid,
                    // outside the window, not included) ends incomplete and outside the window, so
                    // its index is queued for removal.
                    if (!prereqWithinDays) {
                        addQuickBookToBeRemoved = !isCompleted;
                    }

                    if (addQuickBookToBeRemoved) {
                        indexListToDelete.add(i);
                    }
                }
            }
            Collections.sort(indexListToDelete);
            // The indexes are sorted in descending order, so removing index 2 before index 0 keeps
            // the lower positions valid.
            Collections.sort(indexListToDelete, Collections.reverseOrder());

            if (indexListToDelete.size() > 0) {
                for (Integer index : indexListToDelete) {
                    // intValue() selects List.remove(int), removing by position rather than
                    // searching for an equal Integer object.
                    quickBookResponse.getQbAppointments().remove(index.intValue());
                }
            }

        }
        quickBookCount = quickBookResponse.getQbAppointments().size();
        // No remaining quick books, or no activity, hides the whole section instead of building
        // the pager.
        if (quickBookCount > 0 && getActivity() != null) {
            // The adapter is built with each response's filtered list.
            quickBookAdapter = new QuickBookAdapter(getChildFragmentManager(),
                    quickBookResponse.getQbAppointments());
            homeScreenViewPager.setPageMargin(10);
            // Keeps every quick-book page alive off screen, so swiping does not recreate the child
            // fragments.
            homeScreenViewPager.setOffscreenPageLimit(quickBookCount);
            homeScreenViewPager.setAdapter(quickBookAdapter);
        } else {
            hideQuickBook();
        }
    }

    /**
     * The pager, tab and API connection callbacks in this class are empty. Nothing on this screen
     * reacts to them.
     */
    @Override
    public void onPageSelected(int state) {

    }

    @Override
    public void onPageScrolled(int position, float v, int i) {

    }

    @Override
    public void onConnectionSuspended(int position) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        // Used around guest configuration updates. Only the screen's own progress bar is toggled.
        homeScreenProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onQuickBookError() {
        // A quick-book load error hides the section the same way an empty result does.
        hideQuickBook();
    }

    /**
     * Hides the label, pager and container together. showQuickBook reverses this only when quick
     * book is enabled.
     */
    public void hideQuickBook() {
        homeScreenQuickBookServiceTxt.setVisibility(View.GONE);
        homeScreenViewPagerLyt.setVisibility(View.GONE);
        homeScreenQuickBookLl.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // Presenter messages are shown as a snackbar attached to the refresh layout.
        AppUtils.showSnackBar(refreshLayout, message);
    }

    @Override
    public void hideUpcomingAppointments() {
        // Clears the cached geofence center ids along with the views, so an empty upcoming section
        // leaves no geofence centers behind.
        AppAppointmentsCache.put("geofence_center_id", new HashSet<String>());
        homeScreenUpcomingAptTxt.setVisibility(View.GONE);
        homeScreenUpcomingLl.setVisibility(View.GONE);
    }

    /**
     * Called at the start of every refreshHome, so classes stay hidden until onClassesLoaded shows
     * them again.
     */
    public void hideUpcomingClasses() {
        homeScreenUpcomingClassesTxt.setVisibility(View.GONE);
        homeScreenUpcomingClassesLl.setVisibility(View.GONE);
    }

    @Override
    public void onOrgCatalogLoaded(OrganisationCatalogResModel orgCatalog) {
        // After the catalog arrives, the title, upcoming data and banner are refreshed, because
        // each reads organisation data from the catalog.
        updateCenterTitle();
        loadUpcomingData();
        updateAnnouncementBanner();
    }

    @Override
    public void onAutoPayLoaded(AutoPayGetResponse autoPayLoaded) {

        // The response is stored first, then cleared again when it has no preferred payment
        // account, so the session keeps auto pay only with an account.
        AppSession.getInstance().setAutoPay(autoPayLoaded);

        if (autoPayLoaded == null || autoPayLoaded.getPreferedPaymentAccount() == null || (autoPayLoaded.getPreferedPaymentAccount() != null && TextUtils.isEmpty(autoPayLoaded.getPreferedPaymentAccount()))) {

            AppSession.getInstance().setAutoPay((AutoPayGetResponse) null);
        }
        // With auto pay enabled, the pass counts as configured and authorizations are fetched for
        // the saved auto-pay account.
        if (autoPayLoaded != null && autoPayLoaded.getIsAutopayEnabled()) {
            AppUtils.setGoConfiguredByUser(true);
            //fetch auto pay authorizations
            presenter.loadAuthorizations(AppSession.getInstance().getAutoPayAccountId());
        }
        refreshMemberData();
        updateGoIcon();
        setProgressVisible(true);
        // Re-reads the guest configuration, then checks the pass prompt once the update returns,
        // hiding the progress bar at that point.
        AppointmentUtils.updateGuestConfiguration(null, null, null, new GuestDetailsCallback() {
            @Override
            public void onResult(GuestDetailsResponse response) {
                setProgressVisible(false);
                checkGoPrompt();
            }
        });
    }

    /**
     * Any open outstanding sheet is dismissed first. The sheet is shown again only for the first
     * authorization with a due amount above zero, and the absence of any due amount is logged.
     */
    @Override
    public void onAuthorizationsLoaded(AuthorizationResponseModel autoPayAuthorizationLoaded) {

        if (autoPayAuthorizationLoaded != null && autoPayAuthorizationLoaded.getAuthorizations() != null && autoPayAuthorizationLoaded.getAuthorizations().size() > 0) {

            if (isAdded() && outstandingPaymentSheet != null) {
                outstandingPaymentSheet.dismiss();
            }
            boolean isAutoPayDueNone = true;
            for (Authorization authorization : autoPayAuthorizationLoaded.getAuthorizations()) {
                if (authorization.getAutoPayDue() > 0) {
                    isAutoPayDueNone = false;
                    this.authorization = authorization;
                    showOutstandingPaymentSheet(authorization);
                    HashMap<String, String> params = new HashMap<>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.AUTOPAY_DUE_FOUND, params);
                    break;
                }

            }
            if (isAutoPayDueNone) {
                HashMap<String, String> params = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.AUTOPAY_DUE_NONE, params);
            }
        }
    }

    @Override
    public void onCenterSettingsLoaded(GetCenterSettingResponse centerSettingLoaded) {
        // Stores the center settings, then re-runs the pass checks that depend on them.
        AppSession.getInstance().setCenterSettings(centerSettingLoaded);
        refreshMemberData();
        updateGoIcon();
    }

    @Override
    public void onRetry() {
        // A retry repeats the pass refresh and the organisation data check.
        refreshMemberData();
        updateGoIcon();
        checkOrgCalls();
    }

    @Override
    public void onCentersLoaded(CenterResponseModel centerResponse) {
        // With upfront selection and a saved center id, the session center becomes that center, or
        // the first requested center when the id is not found, and the title is updated.
        if (centerResponse != null && centerResponse.getCenters() != null && centerResponse.getCenters().size() > 0) {
            AppSession.getInstance().setCenterResponse(centerResponse);
            if (AppSession.getInstance().getJsonData().getEnableCenterSelectionUpfront() && !TextUtils.isEmpty(PrefsManager.getInstance().getString("upfront_selected_center_id", ""))) {
                CenterNew center = AppUtils.getCenterById(PrefsManager.getInstance().getString("upfront_selected_center_id", ""));
                if (center == null) {
                    center = centerResponse.getRequestedCenters().get(0);
                }
                AppSession.getInstance().setCenter(center);
                updateCenterTitle();
            }
        }
    }

    @Override
    public void onAppUpdate(AppUpdateRespose appUpdateRespose) {
        // Only a HomeActivity host can show the update prompt. Other hosts ignore the update
        // response.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showAppUpdate();
        }
    }

    public void showQuickBook() {
        // Shows the section only when quick book is enabled. The pager content is filled
        // separately by populateQuickBook.
        if (AppSession.getInstance().getJsonData().getEnableQuickBook()) {
            homeScreenQuickBookServiceTxt.setVisibility(View.VISIBLE);
            homeScreenViewPagerLyt.setVisibility(View.VISIBLE);
            homeScreenQuickBookLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses and shows the pass icon for a logged-in user, reports missing settings when no pass
     * feature is available, and sends daily analytics on every call.
     */
    public void updateGoIcon() {
        JsonDataModel jsonDataModel = AppSession.getInstance().getJsonData();
        String enabledGoICon = "";
        String disabledGoIcon = "";
        if (jsonDataModel != null) {
            JsonDataModel jsonData = AppSession.getInstance().getJsonData();
            // A custom icon URL is used when its switch is on and its path is non-empty. Otherwise
            // the default URL from the JSON settings is used, and both stay "" when there are no
            // JSON settings.
            enabledGoICon = jsonData.isEnableCustomEnabledGoIcon() && jsonData.getCmaEnabledGoIcon() != null && !TextUtils.isEmpty(jsonData.getCmaEnabledGoIcon().getWebAccessPath())
                    ? jsonData.getCmaEnabledGoIcon().getWebAccessPath() : jsonData.getDefaultEnabledGoIcon();

            disabledGoIcon = jsonData.isEnableCustomDisabledGoIcon() && jsonData.getCmaDisabledGoIcon() != null && !TextUtils.isEmpty(jsonData.getCmaDisabledGoIcon().getWebAccessPath())
                    ? jsonData.getCmaDisabledGoIcon().getWebAccessPath() : jsonData.getDefaultDisabledGoIcon();
        }

        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {

            if (AppUtils.isAutoPayAvailable() || AppUtils.isSelfCheckinAllowed() || AppUtils.isSelfPayEnabledAtCenter2()) {
                // The not-configured icon appears when the user has not configured the pass or no
                // payment option is available. Otherwise the configured icon is shown.
                if (!AppUtils.isGoConfiguredByUser() || !AppUtils.isAnyPaymentOptionAvailable()) {
                    ImageLoader.loadImage(getContext(), new ImageRequest(disabledGoIcon).build(), null,
                            goIcon, R.drawable.ic_z_go_normal_icon, false, false, false);
                    goIcon.setContentDescription(String.format(getString(R.string.z_go_not_configured), AppSession.getInstance().getJsonData().getGoLabel()));

                    ErrorReporter.getInstance().report("Express Pass not configured Icon shown", "Express Pass", null, null);
                } else {
                    ImageLoader.loadImage(getContext(), new ImageRequest(enabledGoICon).build(), null
                            , goIcon, R.drawable.ic_z_go_configured_icon, false, false, false);
                    goIcon.setContentDescription(String.format(getString(R.string.z_go_configured), AppSession.getInstance().getJsonData().getGoLabel()));

                    ErrorReporter.getInstance().report("Express Pass configured Icon shown", "Express Pass", null, null);
                }
                goIcon.setVisibility(View.VISIBLE);

            } else {
                // Without any pass feature the icon is hidden, and each missing center or
                // organisation setting is reported separately.
                goIcon.setVisibility(View.INVISIBLE);
                if (AppSession.getInstance().getCenterSettings() == null || AppSession.getInstance().getCenterSettings().getSettings() == null) {
                    ErrorReporter.getInstance().report("Center Settings is empty", "Express Pass", null, null);
                }
                if (AppSession.getInstance().getOrgSettings() == null || AppSession.getInstance().getOrgSettings().getGeneral() == null) {
                    ErrorReporter.getInstance().report("Organisation Settings is empty", "Express Pass", null, null);
                }
            }
        } else {
            goIcon.setVisibility(View.INVISIBLE);
        }
        AppUtils.sendDailyAnalytics(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The icon belongs to the activity toolbar, so it is hidden here to keep it from showing
        // over other screens. Then the presenter is detached and events are unregistered.
        goIcon.setVisibility(View.INVISIBLE);
        presenter.detach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request 127 comes from the outstanding payment sheet and 223 from the pass dialog. A
     * successful 117 or 109 refreshes the screen, and a cancelled 109 with extras shows the
     * returned error.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        if ((requestCode == 117 || requestCode == 109) && resultCode == Activity.RESULT_OK) {
            timber.log.Timber.d("form callback coming");

            if (requestCode == 109 && data != null && data.getExtras() != null && data.getExtras().getString("cancel_apt_authorization_error_message") != null &&
                    !TextUtils.isEmpty(data.getExtras().getString("cancel_apt_authorization_error_message"))) {

                // A successful 109 can still carry an authorization error message, which is shown
                // before the refresh.
                DialogUtils.showDialog(getContext(), "", data.getExtras().getString("cancel_apt_authorization_error_message"));
            }
            presenter.refreshAfterResult(3);

        } else if (requestCode == 109 && resultCode == Activity.RESULT_CANCELED && data != null && data.getExtras() != null) {
            // An authorization error starts a two-step alert. Its second step shows the separate
            // cancel error message from the same extras.
            if (data.getExtras().getString("cancel_apt_authorization_error_message") != null && !TextUtils.isEmpty(data.getExtras().getString("cancel_apt_authorization_error_message"))) {
                //Double step confirmation
                AppointmentUtils.showNeutralButtonAlert(getContext(), data.getExtras().getString("cancel_apt_authorization_error_message"), getString(R.string.ok_lable)
                        , getString(R.string.cacel), getString(R.string.alert_1_of_2), new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClickDialog(boolean isYesClicked) {
                                //Second Confirmation
                                AppointmentUtils.showNeutralButtonAlert(getContext(), data.getExtras().getString("cancel_apt_error_message"), getString(R.string.ok_lable)
                                        , getString(R.string.cacel), getString(R.string.alert_2_of_2), null);
                            }
                        });
            } else {
                AppUtils.showSnackBar(refreshLayout, data.getExtras().getString("cancel_apt_error_message"));
            }
        } else if (requestCode == 127) {
            timber.log.Timber.d("form callback coming");

            // Authorizations are reloaded with the guest's id, and only when a guest exists and
            // auto pay is enabled.
            if (AppSession.getInstance().getGuest() != null && AppSession.getInstance().getAutoPayResponse() != null && AppSession.getInstance().getAutoPayResponse().getIsAutopayEnabled()) {
                presenter.loadAuthorizations(AppSession.getInstance().getGuest().getId());
            }

        } else if (requestCode == 223) {
            // After the pass screen returns OK, the tooltip is shown when auto pay or center self
            // pay is on and there is no checkout option.
            if (resultCode == Activity.RESULT_OK && ((AppUtils.isAutoPayAvailable() || AppUtils.isSelfPayEnabledAtCenter2()) && !AppUtils.isCheckoutOptionAvailable())) {
                showGoPopup();
            }
        }
    }

    @Override
    public void onServiceClick(Category category, int position) {
        // The booking session is cleared before the service screen opens, so choices from an
        // earlier booking are not carried into the new one.
        clearCatalogSession();
        if (getActivity() != null) {
            AppSession.flowSource = "booking";
            Intent intent = new Intent(getActivity(), ServiceSelectionActivity.class);
            // Passes the whole catalog plus the tapped category's position so the service screen
            // can open at that category.
            intent.putExtra("service_cat_data", categoryResponse);
            intent.putExtra("service_cat_pager_position", position);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homescreen_gc_ll:
                // Uses the organisation's default gift card center when there is one. Otherwise
                // the user's location is used to pick a center.
                String defaultGiftcardCenterId = null;
                if (AppSession.getInstance().getOrgCatalog() != null && AppSession.getInstance().getOrgCatalog().getOrganization() != null) {
                    defaultGiftcardCenterId = AppSession.getInstance().getOrgCatalog().getOrganization().getDefaultGiftCardCenterId();
                }
                if (defaultGiftcardCenterId != null) {
                    Intent giftCardIntent = new Intent(getActivity(), GiftCardActivity.class);
                    giftCardIntent.putExtra("center_id", defaultGiftcardCenterId);
                    giftCardIntent.putExtra("center_name", "");
                    startActivity(giftCardIntent);
                } else {
                    fetchCurrentLocation();
                }
                break;
            case R.id.homescreen_classes_ll: {
                Intent classesIntent = new Intent(getActivity(), FitnessHomeActivity.class);
                classesIntent.putExtra("is_from fitness", "class_fragment");
                startActivity(classesIntent);
                HashMap<String, String> params = new HashMap<>();
                params.put("switchto", "classesModule");
                AnalyticsHelper.logEvent("newcma_app_classes_clicked", params);
            }
            break;

            case R.id.homescreen_login_btn:
                PrefsManager.getInstance().put("independent_login_call", false);
                openLogin();
                break;
            case R.id.homescreen_workshop_ll: {

                Intent wrkshopIntent = new Intent(getActivity(), FitnessHomeActivity.class);
                wrkshopIntent.putExtra("is_from fitness", "workshop_fragment");
                startActivity(wrkshopIntent);
            }
            break;
            case R.id.item_bottonsheet_direction:
            case R.id.item_upcomingservice_direction:
                // Directions use the first upcoming group's center coordinates, and no map opens
                // without center details. The click is logged even when nothing opens.
                if (guestAppointmentResponse != null && guestAppointmentResponse.getAppointmentGroups() != null
                        && guestAppointmentResponse.getAppointmentGroups().size() > 0) {
                    AppointmentGroupWebstore appt = guestAppointmentResponse.getAppointmentGroups().get(0);
                    if (appt.getCenterDetails() != null) {
                        AppUtils.openMapsDirections(getActivity(), appt.getCenterDetails().getLatitude() + "", appt.getCenterDetails().getLongitude() + "");
                    }
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("From", "home");
                AnalyticsHelper.logEvent(AnalyticsEvents.AppointmentEvents.DIRECTION, hashMap);
                break;

            case R.id.item_bottonsheet_call:
            case R.id.item_upcomingservice_call:
                // Dials the first upcoming group's primary center phone number with its country
                // id.
                if (guestAppointmentResponse != null && guestAppointmentResponse.getAppointmentGroups() != null
                        && guestAppointmentResponse.getAppointmentGroups().size() > 0) {
                    AppointmentGroupWebstore appt = guestAppointmentResponse.getAppointmentGroups().get(0);
                    AppUtils.dialPhoneNumber(getActivity(), appt.getCenterDetails().getPhone1().getNumber(), appt.getCenterDetails().getPhone1().getCountryId());
                }
                HashMap<String, String> hashMapCall = new HashMap<>();
                hashMapCall.put("From", "home");
                AnalyticsHelper.logEvent(AnalyticsEvents.AppointmentEvents.CALL, hashMapCall);
                break;
            case R.id.homescreen_upcomingappt_show_all:
                upcomingPresenter.showAllAppointments();
                HashMap<String, String> hashMap1 = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.AppointmentEvents.SHOW_ALL, hashMap1);
                break;
            case R.id.homescreen_upcoming_classes_show_all:
                // Control falls through into the default case, whose break ends the switch.
                upcomingPresenter.showAllClasses();
            default:
                break;
        }
    }

    private void openLogin() {
        Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
        intent.putExtra("login_from", "home");
        startActivity(intent);
    }

    /**
     * Uses the last known location. With permission and a location, the city and coordinates are
     * saved and the center picker opens. Otherwise the location permission screen opens.
     */
    private void fetchCurrentLocation() {
        if (AppUtils.hasLocationPermission(getActivity()) && getActivity() != null) {
            locationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        String cityName = AppUtils.getCityFromLocation(location, getActivity());
                        AppSession.getInstance().setPlaceName(cityName);
                        PrefsManager.getInstance().put("place_name", cityName);
                        PrefsManager.getInstance().put("is_location_added", true);
                        PrefsManager.getInstance().put("address_text", cityName);
                        PrefsManager.getInstance().put("latitude", location.getLatitude());
                        PrefsManager.getInstance().put("longitude", location.getLongitude());
                        openCenterPicker();
                    } else {
                        openLocationPermission();
                    }
                }
            });
        } else {
            openLocationPermission();
        }
    }

    private void openCenterPicker() {
        Intent intent = new Intent(getActivity(), CenterPickerActivity.class);
        // Both the center picker and the permission screen get from_gift_card, so they continue in
        // the gift card flow.
        intent.putExtra("from_gift_card", true);
        startActivity(intent);
    }


    private void openLocationPermission() {
        Intent intent = new Intent(getActivity(), LocationPermissionActivity.class);
        intent.putExtra("from_gift_card", true);
        startActivity(intent);
    }

    /**
     * Reloads appointments, centers, auto pay when an account id exists, center settings, member
     * prices and pass state. Classes are hidden until they load again.
     */
    public void refreshHome() {
        if (presenter == null) {
            this.presenter = new HomePresenter(this);
        }
        hideUpcomingClasses();
        presenter.loadGuestAppointments(getSelectedCenterId());
        loadCenterSelection();
        // The refresh spinner is stopped right after the requests are sent, not when they finish.
        refreshLayout.setRefreshing(false);
        rlMembershipLogin.setVisibility(AppSession.getInstance().getJsonData().getEnableMemberPrice()
                && (!PrefsManager.getInstance().getBoolean("is_loggedin", false)) ? View.VISIBLE : View.GONE);
        if (AppSession.getInstance().getAutoPayAccountId() != null) {
            presenter.loadAutoPay();
        }
        presenter.loadCenterSettings(AppSession.getInstance().getLastCenterId());
        loadMemberPrice();
        refreshMemberData();
        updateGoIcon();
    }

    public void loadUpcomingAppointments() {
        // Uses the same center choice as every other load on this screen.
        presenter.loadUpcomingAppointments(getSelectedCenterId());
    }

    private void loadMemberPrice() {
        // Member prices are requested only when the member price setting is on.
        if (AppSession.getInstance().getJsonData().getEnableMemberPrice()) {
            presenter.loadMemberPrices(getSelectedCenterId());
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Starts from the organisation's default center, or "" without a catalog. With upfront
     * selection on, a non-empty saved choice wins, so default "c1" with saved "c2" returns "c2".
     */
    private String getSelectedCenterId() {
        String centerId = "";
        if (AppSession.getInstance().getOrgCatalog() != null && AppSession.getInstance().getOrgCatalog().getOrganization() != null) {
            centerId = AppSession.getInstance().getOrgCatalog().getOrganization().getDefaultCenterId();
        }
        if (AppSession.getInstance().getJsonData().getEnableCenterSelectionUpfront() && !TextUtils.isEmpty(PrefsManager.getInstance().getString("upfront_selected_center_id", ""))) {
            centerId = PrefsManager.getInstance().getString("upfront_selected_center_id", "");
        }
        return centerId;
    }

    /**
     * Empty because the presenter is created by this fragment in onCreateView and refreshHome, not
     * injected.
     */
    @Override
    public void setPresenter(com.cytevik.customer.screen.home.HomeContract.Presenter presenter) {

    }

    /**
     * Network and server errors are handled the same way: the host's loading state is cleared, the
     * pass state is refreshed and organisation data is re-checked.
     */
    @Override
    public void onNetworkError() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setLoading(false);
        }
        refreshMemberData();
        updateGoIcon();
        checkOrgCalls();
    }

    @Override
    public void onServerError() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setLoading(false);
        }
        refreshMemberData();
        updateGoIcon();
        checkOrgCalls();
    }

    /**
     * Collects a code for each organisation data set that is missing and retries while the budget
     * lasts. With retries at 3, failing checks go 3 to 2 silently, then 2 to 1 and 1 to 0 with a
     * message. The next failing check tests for critical codes.
     */
    private void checkOrgCalls() {
        // Collect the codes of the organisation calls that have no data.
        Set<Integer> callFailures = new HashSet<>();
        if (AppSession.getInstance().getOrgCatalog() == null) {
            callFailures.add(401);
        }
        if (TextUtils.isEmpty(PrefsManager.getInstance().getString("custom_setting_response", (String) null))) {
            callFailures.add(403);
        }
        if (AppSession.getInstance().getOrgSettings() == null) {
            callFailures.add(404);
        }
        if (AppSession.getInstance().getCatalogCache() == null) {
            callFailures.add(405);
        }
        if (AppSession.getInstance().getAddonCache() == null) {
            callFailures.add(406);
        }
        if (AppSession.getInstance().getPackageCache() == null) {
            callFailures.add(407);
        }
        // Center settings are counted as missing only for a logged-in user.
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            if (AppSession.getInstance().getCenterSettings() == null) {
                callFailures.add(408);
            }
        }
        if (AppSession.getInstance().getCustomConfig() == null) {
            callFailures.add(409);
        }
        if (callFailures.size() > 0 && organisationCallRetries > 0) {
            organisationCallRetries--;
            if (getActivity() != null) {
                StringBuilder builder = new StringBuilder();
                int i = 0;
                // Codes are joined as "#code, #code" in the set's iteration order.
                for (Integer failure : callFailures) {
                    if (i != 0) {
                        builder.append(", ");
                    }
                    i++;
                    builder.append("#").append(failure);
                }
                String error = String.format(getString(R.string.message_dialog_org_calls), builder.toString());
                // The message is shown on the last two retries only. The error is reported on
                // every retry.
                if (organisationCallRetries <= 1) {
                    ((BaseActivity) getActivity()).showMessage(true, error, false);
                }
                ErrorReporter.getInstance().reportMessage(error, "Home Screen");
            }
            presenter.loadOrgCalls(callFailures);
        } else if (organisationCallRetries == 0) {
            // The failure is treated as critical when any code listed in
            // AppConstants.criticalOrgCallCodes is among the missing ones.
            boolean isCriticalFailure = false;
            if (AppConstants.criticalOrgCallCodes != null && AppConstants.criticalOrgCallCodes.length > 0) {
                for (int failureCode : AppConstants.criticalOrgCallCodes) {
                    if ((failureCode == 408 &&
                            callFailures.contains(failureCode) && (PrefsManager.getInstance().getBoolean("is_loggedin", false)))
                            || callFailures.contains(failureCode)) {
                        isCriticalFailure = true;
                    }
                }
            }
            if (getActivity() != null && isCriticalFailure) {
                String message = getString(R.string.error_org_calls_failure);
                DialogUtils.showDialogWithCallback(getActivity(),
                        message, getString(R.string.ok), true, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClickDialog(boolean confirmed) {
                                // Acknowledging the critical dialog restores the full retry
                                // budget.
                                organisationCallRetries = 3;
                            }
                        });
                ErrorReporter.getInstance().reportMessage(message, "Home Screen");
            }
        } else {
            // Reached when nothing is missing, so the budget is restored for later failures.
            organisationCallRetries = 3;
        }
    }

    /**
     * Copies the configured int array into a set for loadOrgCalls. Duplicate ids collapse into one
     * entry.
     */
    private Set<Integer> getQuickBookCategoryIds() {
        Set<Integer> ids = new HashSet<>();
        for (int categoryId : AppConstants.quickBookCategoryIds) {
            ids.add(categoryId);
        }
        return ids;
    }

    /**
     * Implemented by the activities that host the home screen and the other screens that share a
     * toolbar title. Inside HomeFragment this name hides the top-level
     * {@link com.cytevik.customer.screen.home.HomeContract} (view and presenter), which is
     * therefore written out in full here.
     */
    public interface HomeContract {

        /**
         * Implemented by the host to open the full appointment and class lists from the show-all
         * links.
         */
        interface UpcomingNavigator {
            void showAllAppointments();

            void showAllClasses();

        }

        /**
         * Sets the host's toolbar title. The fragments use different names for it; each one hands
         * the title on to the next one in the chain below, ending at {@link #onMessage(String)},
         * so a host overriding any one of them receives the calls made through the ones before it.
         */
        interface MessageListener {
            default void setTitle(String title) {
                updateTitle(title);
            }

            default void updateTitle(String title) {
                onTitleChanged(title);
            }

            default void onTitleChanged(String title) {
                setToolbarTitle(title);
            }

            default void setToolbarTitle(String title) {
                onMessage(title);
            }

            /**
             * End of the chain: a host without a title of its own ignores it.
             */
            default void onMessage(String message) {
            }
        }

        /**
         * The title listener under the name the booking confirmation screen casts its host to.
         */
        interface HomeMessageListener extends MessageListener {
        }

        /**
         * Implemented by the host of the fitness home screen; the screen calls none of it.
         */
        interface HomePresenter {
        }
    }

    /**
     * The title listener under the name the digital-forms screens use.
     */
    public interface Listeners {
        interface MessageListener extends HomeContract.MessageListener {
        }
    }

    /**
     * The title listener under the name the booked-classes screens (Kotlin) use.
     */
    public interface Companion {
        interface MessageListener extends HomeContract.MessageListener {
        }
    }
}
