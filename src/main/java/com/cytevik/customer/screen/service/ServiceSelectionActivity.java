/*
 * Runs the service-selection screen. It reads category data and a starting pager position from the
 * launching Intent and places one ServicePagerFragment under the tag "service_selection_fragment".
 * It then acts as the listener for that fragment and for the cart dialog. Selections and removals
 * go through AppUtils and the shared AppSession cart list. After each change the activity finds
 * the fragment by that tag again to update its selection state and reopen the cart, so the tag
 * string must stay the same everywhere. Services with catalog frequency send users who are not
 * logged in to a login screen first. The choice is parked in AppSession until onActivityResult
 * completes it or undoes it.
 */
package com.cytevik.customer.screen.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.events.LoginSuccessEvent;
import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.common.SecondHostListener;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.screen.common.ServiceDialogAdapter;
import com.cytevik.customer.screen.common.ServiceDialogFragment;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Hosts the services and dependent services in the pager fragment placed
 * in the container.
 */
public class ServiceSelectionActivity extends BaseActivity implements LoadingListener2,SecondHostListener, ServiceDialogAdapter.ServiceActionListener, HomeFragment.HomeContract.MessageListener, ServicePagerFragment.CartOpenListener, ServiceSelectionListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;


    /**
     * Category data from the Intent extra "service_cat_data", passed unchanged to the pager
     * fragment.
     */
    private CatalogServiceCategoryResponse serviceCatData;

    FragmentManager fragmentManager;
    /**
     * Begun in onCreate and committed by showServicePager. A FragmentTransaction can be committed
     * only once, so any later fragment change needs a new one.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * Assigned only in openServiceDialog, so it stays null until the cart has been opened.
     */
    private ServiceDialogFragment serviceDialog;
    /**
     * Starting tab for the pager. onCreate overwrites it with the Intent extra, which defaults to
     * 0 when absent.
     */
    int pagerPosition = -1;
    /**
     * When true, removeServiceFromCart refuses some removals that would leave the cart nearly
     * empty.
     */
    boolean secondTimeServiceCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_selection);
        ButterKnife.bind(this);
        // The toolbar gets a diagonal gradient only when the appId string resource equals one
        // specific id. Every other build keeps the layout's background.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        // The toolbar must be installed as the action bar before the up-button settings below can
        // act on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(getString(R.string.select_a_service_camelcase));
        Intent myIntent = getIntent();
        serviceCatData = myIntent.getParcelableExtra("service_cat_data");
        pagerPosition = myIntent.getIntExtra("service_cat_pager_position", 0);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The extra is read only when it is present and true, so the flag otherwise keeps its
        // default of false. The result is the same as reading the extra directly.
        if(getIntent().getBooleanExtra("is_second_time_ser_call", false)){
            secondTimeServiceCall = getIntent().getBooleanExtra("is_second_time_ser_call", false);
        }
        HashMap<String, String> props = new HashMap<>();
        props.put("From", "home");
        AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.SERVICE_SELECTION_OPENED,props);
        // The pager is added only on a fresh start. After recreation the FragmentManager restores
        // the fragment under the same tag, and adding it again would put a second copy in the
        // container.
        if (savedInstanceState == null) {
            showServicePager();
        }
    }


    /**
     * pager fragment to show the services in a viewpager
     */
    private void showServicePager() {
        // Uses the transaction begun in onCreate. The four animations cover enter, exit, pop-enter
        // and pop-exit. Adding to the back stack brings the entry count to 1, which onBackPressed
        // treats as the pager being on top.
        ServicePagerFragment fragment = ServicePagerFragment.newInstance(serviceCatData, pagerPosition, secondTimeServiceCall);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.replace(R.id.container, fragment, "service_selection_fragment");
        fragmentTransaction.addToBackStack("home_page");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With a count of 2 or more, for example a screen pushed over the pager, back just pops
        // the top entry. At 1 or 0 the pager is on top, so the press is handed to the fragment
        // instead of popping it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            popServiceSelection();
        }
    }

    /**
     * hands the back press to the pager fragment when it is the last one on the back stack
     */
    private void popServiceSelection() {
        // The fragment's onProceedResult(true) decides what back means from here. This method does
        // not finish the activity itself.
        ServicePagerFragment fragment = (ServicePagerFragment) getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
        if (fragment != null) {
            fragment.onProceedResult(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it follows the same back-stack rules
        // as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // not implemented
    }

    @Override
    public void setLoading(boolean loading) {
        showLoader(loading);
        hideLoader(loading);
    }


    @Override
    public void onDialogDismissed() {
        // Null until the cart dialog has been opened at least once.
        if (serviceDialog != null) {
            serviceDialog.dismiss();
        }
    }

    /**
     * service bookings has been changed .so servicecartbooking object changed in session.
     * So remove the services and variants
     * @param bookedModel removed model. Either a service or a variant
     */
    @Override
    public void onServiceRemoved(ServiceBookedModel bookedModel) {
        HashMap<String, String> props = new HashMap<>();
        props.put("From", "servicelist");
        AnalyticsHelper.logEvent(AnalyticsEvents.CartEvents.SERVICE_REMOVED,props);
        // Finishing-service checks run only when the session config enables them. Otherwise the
        // final else branch removes the item directly.
        if(AppSession.getInstance().getConfig().getDisplayFinishServices()) {

            List<ServiceBookedModel> cartServices = AppSession.getInstance().getCartServices();
            ServiceBookedModel removedServiceBookedModel = null;
            String removedServiceOrVariantName = "", errorPrimaryServiceOrVariantName = "";
            boolean isServiceRemovalNeeded = false;
            // Finds the first other cart entry, service or variant, that has a finishing service,
            // is selected, has an id different from the removed item's id (compared
            // case-insensitively), and whose finishing services AppUtils reports as booked.
            // Because && binds tighter than ||, the service half and the variant half are tested
            // as separate alternatives.
            if (cartServices != null && cartServices.size() > 0) {
                for (ServiceBookedModel serviceBookedModel : cartServices) {
                    // The variant is checked first, so a booked model that carries both a variant
                    // and a service is handled as a variant removal.
                    if (bookedModel.getVariant() != null) {
                        Variant removedVariant = bookedModel.getVariant();
                        if (serviceBookedModel.getService() != null && serviceBookedModel.getService().getId() != null &&
                                serviceBookedModel.getService().getHasFinishingService() && serviceBookedModel.getService().isSelected() && !serviceBookedModel.getService().getId().equalsIgnoreCase(removedVariant.getId()) && AppUtils.areFinishingServicesBooked(serviceBookedModel.getService(), null) ||
                                (serviceBookedModel.getVariant() != null && serviceBookedModel.getVariant().getId() != null &&
                                        serviceBookedModel.getVariant().getHasFinishingService() && serviceBookedModel.getVariant().isSelected() && !serviceBookedModel.getVariant().getId().equalsIgnoreCase(removedVariant.getId()))
                                        && AppUtils.areFinishingServicesBooked(null, serviceBookedModel.getVariant())) {

                            removedServiceBookedModel = serviceBookedModel;
                            break;
                        }
                    } else if (bookedModel.getService() != null) {
                        Service removedService = bookedModel.getService();
                        if (serviceBookedModel.getService() != null && serviceBookedModel.getService().getId() != null &&
                                serviceBookedModel.getService().getHasFinishingService() && serviceBookedModel.getService().isSelected() &&
                                !serviceBookedModel.getService().getId().equalsIgnoreCase(removedService.getId()) &&
                                AppUtils.areFinishingServicesBooked(serviceBookedModel.getService(), null)
                                ||
                                (serviceBookedModel.getVariant() != null && serviceBookedModel.getVariant().getId() != null &&
                                        serviceBookedModel.getVariant().getHasFinishingService() &&
                                        serviceBookedModel.getVariant().isSelected() && !serviceBookedModel.getVariant().getId().equalsIgnoreCase(removedService.getId())) &&
                                        AppUtils.areFinishingServicesBooked(null, serviceBookedModel.getVariant())) {

                            removedServiceBookedModel = serviceBookedModel;
                            break;
                        }
                    }
                }
            }

            // With a match, the removed item's name and the matched entry's name are collected for
            // the prompt. AppUtils.isFinishingServiceBooked then decides whether to remove at once
            // or ask first.
            if (removedServiceBookedModel != null) {
                if (bookedModel.getService() != null) {
                    removedServiceOrVariantName = bookedModel.getService().getName();
                    isServiceRemovalNeeded = AppUtils.isFinishingServiceBooked(removedServiceBookedModel, bookedModel.getService(), null);
                } else if (bookedModel.getVariant() != null) {
                    removedServiceOrVariantName = bookedModel.getVariant().getName();
                    isServiceRemovalNeeded = AppUtils.isFinishingServiceBooked(removedServiceBookedModel, null, bookedModel.getVariant());
                }

                if (removedServiceBookedModel.getService() != null) {
                    errorPrimaryServiceOrVariantName = removedServiceBookedModel.getService().getName();
                } else if (removedServiceBookedModel.getVariant() != null) {
                    errorPrimaryServiceOrVariantName = removedServiceBookedModel.getVariant().getName();
                }

                // The item is removed without a prompt. removeServiceFromCart then gets a newly
                // built Service and ServiceCatDetails, and it always ends by resetting the
                // fragment's selection and reopening the cart.
                if (isServiceRemovalNeeded) {
                    ServicePagerFragment servicePagerFragment = (ServicePagerFragment) getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
                    servicePagerFragment.removeBookedService(bookedModel);
                    Service removedService = new Service();
                    ServiceCatDetails serviceCatDetails = new ServiceCatDetails();
                    removeServiceFromCart(removedService, serviceCatDetails);
                } else {
                    // The user must confirm first. The message takes the removed item's name, then
                    // the matched entry's name, and answering no leaves the cart unchanged.
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("From", "servicelist");
                    AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.FINISH_SERVICE_DELETE_PROMPT, properties);
                    DialogUtils.showConfirmDialog(this, String.format(getString(R.string.finish_delete_service_lable), removedServiceOrVariantName, errorPrimaryServiceOrVariantName), getString(R.string.yes), getString(R.string.no), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClickDialog(boolean isPositive) {
                            if (isPositive) {
                                ServicePagerFragment servicePagerFragment = (ServicePagerFragment) getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
                                servicePagerFragment.removeBookedService(bookedModel);
                                // Unlike the direct paths, confirming also passes the removed
                                // service or variant to the fragment's matching callback. After
                                // the cart refresh, the open dialog is told the last service was
                                // removed.
                                if (bookedModel.getService() != null) {
                                    servicePagerFragment.onServiceRemoved(bookedModel.getService());
                                } else if (bookedModel.getVariant() != null) {
                                    servicePagerFragment.onVariantRemoved(bookedModel.getVariant());
                                }
                                Service removedService = new Service();
                                ServiceCatDetails serviceCatDetails = new ServiceCatDetails();
                                removeServiceFromCart(removedService, serviceCatDetails);
                                serviceDialog.onLastServiceRemoved();
                            }
                        }
                    });


                }
            } else {
                // No other entry depends on a finishing service here, so the item is removed
                // straight away.
                ServicePagerFragment servicePagerFragment = (ServicePagerFragment) getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
                servicePagerFragment.removeBookedService(bookedModel);
                Service removedService = new Service();
                ServiceCatDetails serviceCatDetails = new ServiceCatDetails();
                removeServiceFromCart(removedService, serviceCatDetails);
            }
        } else {
            ServicePagerFragment servicePagerFragment = (ServicePagerFragment) getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
            servicePagerFragment.removeBookedService(bookedModel);
            Service removedService = new Service();
            ServiceCatDetails serviceCatDetails = new ServiceCatDetails();
            removeServiceFromCart(removedService, serviceCatDetails);
        }
    }

    /**
     * adds the selected variant to the booking and opens the cart screen on success
     * @param variant selected variant
     * @param bookedModel this model contains service and the dependents.Variant is selected for this service
     */
    @Override
    public void onVariantSelected(final Variant variant, final ServiceBookedModel bookedModel) {
        showLoader(true);
        // When the booked model has variant category details, the variant takes their parallel
        // group keys before it is added.
        if(bookedModel.getServiceVariantCatDetails()!= null){
            variant.setParallelGroupFKs(bookedModel.getServiceVariantCatDetails().getParallelGroupFKs());
        }

        // The loader stays up until AppUtils calls back. On failure only the loader is hidden and
        // nothing else changes.
        AppUtils.addVariantToBooking(bookedModel, variant, new AppUtils.CompletionCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    ServicePagerFragment servicePagerFragment = (ServicePagerFragment) getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
                    if (servicePagerFragment != null) {
                        servicePagerFragment.setVariantSelection(bookedModel.getServiceVariantCatDetails(), variant);
                    }
                    // On success the cart opens right after the fragment records the variant.
                    servicePagerFragment.openCartScreen();

                    timber.log.Timber.i("onVarientSelect Clickedvarient"+variant.toString());
                    timber.log.Timber.i("onVarientSelectClicked Service bookedmodel"+bookedModel.toString());
                }
                showLoader(false);
            }
        });
    }

    private void openServiceDialog() {
        // Analytics failures are caught so they cannot stop the dialog from opening.
        try {
            HashMap<String, String> props = new HashMap<>();
            props.put("From", "servicelist");
            AnalyticsHelper.logEvent(AnalyticsEvents.CartEvents.SERVICE_DIALOG_OPENED, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog gets the current AppSession cart list and is shown under the tag
        // "service_dialog".
        serviceDialog = ServiceDialogFragment.newInstance(AppSession.getInstance().getCartServices());
        serviceDialog.show(getSupportFragmentManager(), "service_dialog");
    }

    @Override
    public void onCartOpen() {
        openServiceDialog();
    }

    @Override
    public void onServiceSelected(final Service service, final ServiceCatDetails serviceCatDetails) {
        // A service without catalog frequency is added at once. A frequency service with no
        // logged-in user needs sign-in first. A logged-in user adds it directly. A null service
        // falls through to the login check, and validateAndSelectService ignores it if the user is
        // logged in.
        if(service != null && !service.isEnableCatalogServiceFrequency()){
            validateAndSelectService(service,serviceCatDetails);
        }else if(!PrefsManager.getInstance().getBoolean("is_loggedin", false)){

            DialogUtils.showConfirmDialog(this, getString(R.string.service_frequency_signin_msg), getString(R.string.ok_lable), getString(R.string.cacel), new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean isPositive) {
                    if (isPositive) {
                        // Parks the choice in AppSession so onActivityResult can finish it when
                        // login returns with request code 118.
                        AppSession.getInstance().setPendingCatDetails(serviceCatDetails);
                        AppSession.getInstance().setPendingService(service);

                        Intent myIntent = new Intent(getApplicationContext(), SocialLoginActivity.class);
                        PrefsManager.getInstance().putBoolean("independent_login_call", true);
                        startActivityForResult(myIntent, 118);
                    }else{
                        // Declining sign-in sends the service through the normal cart-removal
                        // path.
                        removeServiceFromCart(service,serviceCatDetails);
                    }

                }
            });
        }else{
            validateAndSelectService(service,serviceCatDetails);
        }

    }

    private void validateAndSelectService(final Service service, final ServiceCatDetails serviceCatDetails){
        // Null inputs are ignored without showing the loader.
        if (service != null && serviceCatDetails != null) {
            showLoader(true);
            // The category's prerequisites go along with the service. On success the fragment
            // records the selection.
            AppUtils.addServiceToBooking(serviceCatDetails, service, serviceCatDetails.getPrerequisites(), new AppUtils.CompletionCallback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (isSuccess) {
                        ServicePagerFragment fragment = (ServicePagerFragment) getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
                        if (fragment != null) {
                            fragment.setServiceSelection(serviceCatDetails, service);
                            // The cart opens only when hasVariant is known to be false. With
                            // variants, or a null flag, it stays closed, and onVariantSelected
                            // opens it once a variant has been added.
                            if (serviceCatDetails != null && serviceCatDetails.getHasVariant() != null && !serviceCatDetails.getHasVariant()) {
                                fragment.openCartScreen();
                            }
                        }
                    }
                    showLoader(false);

                }
            });
        }
    }

    @Override
    public void removeServiceFromCart(Service service, ServiceCatDetails serviceCatDetails) {
        // Unmet prerequisites are dropped first, and only then are the names of services depending
        // on this one collected.
        List<ServiceBookedModel> serviceBookedModels = AppSession.getInstance().getCartServices();
        AppUtils.removeUnmetPrerequisites(service,null);
        List<String> errorPrimaryServiceNames = AppUtils.getDependentServiceNames(service, null);
        // During a repeat service call, removal is refused with a toast when the cart has exactly
        // one entry, or exactly two entries and the service has no finishing service. For example,
        // a cart of size 1 always lands here.
        if(secondTimeServiceCall && (serviceBookedModels.size() == 1 || (serviceBookedModels.size() == 2 && service != null && !service.getHasFinishingService()))) {
            Toast.makeText(this, getString(R.string.service_remove_warning), Toast.LENGTH_SHORT).show();
        } else if (errorPrimaryServiceNames != null && errorPrimaryServiceNames.size() > 0) {
            DialogUtils.showDialog(ServiceSelectionActivity.this, String.format(getString(R.string.warning_msg_to_remove_parent_service), service.getDisplayName() != null ? service.getDisplayName() : service.getName(), TextUtils.join(",", errorPrimaryServiceNames)), getString(R.string.ok_lable), false, new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean isPositive) {

                }
            });
        } else {
            // Entries whose service id matches case-insensitively are removed by index from the
            // session list, together with the mandatory add-ons for the category details.
            for (int i = 0; i < serviceBookedModels.size(); i++) {
                ServiceBookedModel bookedModel = serviceBookedModels.get(i);
                if (bookedModel.getService() != null && bookedModel.getService().getId() != null && service != null && bookedModel.getService().getId().equalsIgnoreCase(service.getId())) {
                    AppSession.getInstance().getCartServices().remove(i);
                    AppUtils.removeMandatoryAddonsForService(serviceCatDetails);
                }
            }
        }

        // Whichever branch ran, the fragment's selection is reset, the fragment is told of the
        // removal, and the cart is reopened. The screen is refreshed this way even when the
        // removal was refused.
        ServicePagerFragment fragment = (ServicePagerFragment) getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
        fragment.resetSelection();
        fragment.onServiceRemoved(service);
        timber.log.Timber.d("sizeofcart >>>>>>"+AppSession.getInstance().getCartServices().size());
        fragment.openCartScreen();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login for request 118 completes the parked selection and posts
        // LoginSuccessEvent on the EventBus. Any other result with a parked service and details
        // removes them from the cart instead.
        if (resultCode == RESULT_OK && requestCode == 118) {
            validateAndSelectService(AppSession.getInstance().getPendingService(),AppSession.getInstance().getPendingCatDetails());
            EventBus.getDefault().post(new LoginSuccessEvent());
        }else if(AppSession.getInstance().getPendingService() != null && AppSession.getInstance().getPendingCatDetails() != null){
            removeServiceFromCart(AppSession.getInstance().getPendingService(),AppSession.getInstance().getPendingCatDetails());
        }

        // The parked choice is cleared after every result, so a later result cannot act on it
        // again.
        AppSession.getInstance().setPendingCatDetails(null);
        AppSession.getInstance().setPendingService(null);
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false) && AppSession.getInstance().getUser() != null) {
            EmailValidator.fetchServiceList(AppSession.getInstance().getUser().getId(), 1, 50);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only whether an authorization value exists is logged, never the value itself.
        FileLogger.peekInstance().writeLog(ServiceSelectionActivity.class.getSimpleName(), "In onResume() Is User logged in: " + PrefsManager.getInstance().getBoolean("is_loggedin", false));
        FileLogger.peekInstance().writeLog(ServiceSelectionActivity.class.getSimpleName(), "okhttp Authorization: " + (AppConfig.getAuthorization() != null ? "<redacted>" : "null"));
        // On every resume, including the return from login, refreshFragmentsIfIdle is called on
        // the pager fragment.
        ServicePagerFragment fragment  =((ServicePagerFragment) getSupportFragmentManager()
                .findFragmentByTag("service_selection_fragment"));
        fragment.refreshFragmentsIfIdle();
    }

    @Override
    public void showToolbarTitle(String title) {
        // Lets the fragments replace the title set in onCreate.
        toolbarTitle.setText(title);
    }

    @Override
    public void onLastServiceRemoved() {

    }
}
