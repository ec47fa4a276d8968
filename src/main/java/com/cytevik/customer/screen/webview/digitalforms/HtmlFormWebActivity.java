/*
 * Hosts the digital form flow for an appointment. It reads ids and form data from the launching
 * intent, fetches the forms from the server, and shows in its container either a list of forms or
 * one form's web view. Class guest forms and appointment forms come through different fetches, but
 * both end in processFormDetails. That method builds DigitalFormModel entries, merges duplicate
 * service forms and chooses list or single mode, and showFormScreen then swaps in
 * HtmlFormListingFragment or HtmlFormsWebView. Results with request code 117 are forwarded to both
 * fragments and reported to the caller as RESULT_OK.
 */
package com.cytevik.customer.screen.webview.digitalforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.appointment.FormDetail;
import com.cytevik.customer.models.enums.FormType;
import com.cytevik.customer.models.forms.FormResponseCombined;
import com.cytevik.customer.models.forms.FormResponseForClasses;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HtmlFormWebActivity extends BaseActivity implements LoadingListener2, HomeFragment.Listeners.MessageListener {


    /**
     * Taken from the intent, then replaced in onCreate, from the first list entry in multi-form
     * mode or from formData otherwise. processFormDetails stamps these ids on every model it
     * builds.
     */
    private String appointmentId, centerId, ownerId;
    /**
     * multipleForms starts from the intent extra and may be reset by processFormDetails;
     * showFormScreen reads it to pick the screen.
     */
    private boolean serviceForm, multipleForms;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private DigitalFormModel formData;
    private AppointmentGroupWebstore appointment;
    private boolean isGuestFormFromClasses = false;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Replaced by the intent's form_data_list, so it is null when that extra is absent;
     * processFormDetails refills it only when it is non-null.
     */
    private ArrayList<DigitalFormModel> formDataList = new ArrayList<>();
    /**
     * Collects the models built by processFormDetails; containsFormId searches it to find
     * duplicates.
     */
    private List<DigitalFormModel> formModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_form);
        AppUtils.requestStoragePermissions(this, 121);
        ButterKnife.bind(this);
        // The gradient toolbar is applied only when the appId string resource matches the value
        // compared here, ignoring case.
        if (getResources().getString(R.string.appId)
                .equalsIgnoreCase("com.cytevik.massageheights")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);

        appointmentId = getIntent().getStringExtra("appointment_id");
        centerId = getIntent().getStringExtra("center_id");
        ownerId = getIntent().getStringExtra("owner_id");
        appointment = getIntent().getParcelableExtra("appointment");
        serviceForm = getIntent().getBooleanExtra("is_service_form", false);
        multipleForms = getIntent().getBooleanExtra("is_multiple_forms", false);
        isGuestFormFromClasses = getIntent().getBooleanExtra("is_guest_form_from_classes", false);
        formData = getIntent().getParcelableExtra("form_data");
        formDataList = getIntent().getParcelableArrayListExtra("form_data_list");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Title priority is service form, then class guest form, then guest form type, then tag
        // form type. If none applies, the title keeps its layout text until updateTitle changes
        // it.
        if (serviceForm) {
            toolbarTitle.setText(getString(R.string.custom_form_service_title));
        } else if (isGuestFormFromClasses) {
            toolbarTitle.setText(getString(R.string.guest_form_c));
        } else if (formData != null && formData.getFormDetail() != null && formData.getFormDetail().getFormType()
                == FormType.GUEST_HTMLFORM.getValue()) {
            toolbarTitle.setText(getString(R.string.guest_form_c));
        } else if (formData != null && formData.getFormDetail() != null && formData.getFormDetail().getFormType()
                == FormType.TAG_HTML_FORM.getValue()) {
            toolbarTitle.setText(getString(R.string.tag_form_c));
        }

        // In multi-form mode the first list entry supplies the ids. The owner id is taken only
        // when that entry has one; otherwise the intent value stays.
        if (multipleForms) {
            if (formDataList != null && formDataList.size() > 0) {
                appointmentId = formDataList.get(0).getAppointmentGrpIdId();
                centerId = formDataList.get(0).getCenterId();
                if (formDataList.get(0).getFormDetail() != null && formDataList.get(0).getFormDetail().getOwnerId() != null) {
                    ownerId = formDataList.get(0).getFormDetail().getOwnerId();
                }
            }
        } else {
            // In single mode each id comes from formData, and a missing value becomes an empty
            // string rather than the intent extra.
            appointmentId = formData != null && formData.getAppointmentGrpIdId() != null ? formData.getAppointmentGrpIdId() : "";
            centerId = formData != null && formData.getCenterId() != null ? formData.getCenterId() : "";
            ownerId = formData != null && formData.getFormDetail() != null && formData.getFormDetail().getOwnerId() != null ? formData.getFormDetail().getOwnerId() : "";
        }

        loadForms();
    }

    public void loadForms() {
        // The loader is shown before the request, and both response handlers hide it.
        String accessToken = AppSession.getInstance().getAccessToken();
        showLoader(true);
        if (isGuestFormFromClasses) {
            EmailValidator.fetchClassForms(accessToken, classForms -> handleClassesResponse(classForms));
        } else {
            EmailValidator.fetchFormsForAppointment(appointmentId, accessToken, -1, response -> handleCombinedResponse(response));
        }
    }

    private void handleClassesResponse(FormResponseForClasses classForms) {
        if (classForms != null) {
            // Wraps the class response in a FormResponseCombined with an empty service list, so
            // processFormDetails handles both sources the same way.
            FormResponseCombined response = new FormResponseCombined();
            response.setGuestFormDetails(classForms.getGuestFormDetails());
            response.setServiceFormDetails(new ArrayList<>());
            response.setError(classForms.getError());
            processFormDetails(response);
        }
        // The loader is hidden and a screen is shown even when the response is null, using only
        // the state taken from the intent.
        showLoader(false);
        showFormScreen();
    }

    private void handleCombinedResponse(FormResponseCombined response) {
        if (response != null) {
            processFormDetails(response);
        }
        showLoader(false);
        showFormScreen();
    }

    private void processFormDetails(FormResponseCombined response) {
        // Guest details are kept only when their type is the guest form type, and each model gets
        // the activity's center and appointment ids.
        for (FormDetail formDetail : response.getGuestFormDetails()) {
            DigitalFormModel digitalFormModel = new DigitalFormModel();
            digitalFormModel.setFormDetail(formDetail);
            digitalFormModel.setServiceForm(formDetail.getServiceForm());
            digitalFormModel.setCenterId(centerId);
            digitalFormModel.setAppointmentGrpIdId(appointmentId);
            if (formDetail.getFormType() == FormType.GUEST_HTMLFORM.getValue()) {
                formModels.add(digitalFormModel);
            }
        }
        if (response.getServiceFormDetails() != null) {
            // Sorts the response's own service list in place by service name, ignoring case, which
            // sets the row order. The comparator calls compareToIgnoreCase on each service name,
            // so every entry needs one.
            response.getServiceFormDetails().sort(new Comparator<FormDetail>() {
                @Override
                public int compare(FormDetail formDetail, FormDetail formDetail1) {
                    return formDetail.getServiceName().compareToIgnoreCase(formDetail1.getServiceName());
                }
            });
            for (FormDetail formDetail : response.getServiceFormDetails()) {
                DigitalFormModel digitalFormModel = new DigitalFormModel();
                digitalFormModel.setFormDetail(formDetail);
                digitalFormModel.setAppointmentGrpIdId(appointmentId);
                digitalFormModel.setCenterId(centerId);
                digitalFormModel.setServiceForm(formDetail.getServiceForm());
                // Only active service and tag forms are listed; all other details are dropped.
                if (formDetail.getFormType() == FormType.SERVICE_HTML_FORM.getValue() || formDetail.getFormType() == FormType.TAG_HTML_FORM.getValue()) {
                    if (formDetail.getIsActiveForm()) {
                        // The first occurrence of a form id is added to the list, and later ones
                        // are folded into it.
                        if (!containsFormId(formDetail.getFormId())) {
                            formModels.add(digitalFormModel);
                        } else {
                            // same form already listed: append this service's name to its display name
                            for (DigitalFormModel form : formModels) {

                                if (form.getFormDetail() != null &&
                                        form.getFormDetail().getFormId().equalsIgnoreCase(formDetail.getFormId())) {
                                    // Joins the existing entry's service name and the new entry's,
                                    // each from AppUtils.getFormServiceName, with a newline. Both
                                    // branches store this joined text as the display name, but
                                    // only when the existing entry has a display name or a service
                                    // name.
                                    String serviceName1 = AppUtils.getFormServiceName(form) + "\n" + AppUtils.getFormServiceName(digitalFormModel);
                                    if (form.getFormDetail() != null && form.getFormDetail().getServiceDisplayName() != null) {
                                        form.getFormDetail().setServiceDisplayName(serviceName1);
                                    } else if (form.getFormDetail() != null && form.getFormDetail().getServiceName() != null) {
                                        form.getFormDetail().setServiceDisplayName(serviceName1);
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }
        // Exactly one model forces single mode, with that model as formData. Otherwise a non-null
        // formDataList is replaced by all the models, and list mode is set when there is more than
        // one. With zero models, or a null list, multipleForms keeps its intent value. For
        // example, two models and a non-null list give list mode with both forms.
        if (formModels.size() == 1) {
            multipleForms = false;
            formData = formModels.get(0);
        } else if (formDataList != null) {
            formDataList.clear();
            formDataList.addAll(formModels);
            if (formDataList.size() > 1) {
                multipleForms = true;
            }
        }
    }

    /**
     * Compares form ids ignoring case, and returns false for a null formId or an empty formModels.
     * The loop keeps scanning after a match, which does not change the result.
     */
    private boolean containsFormId(String formId) {
        boolean isFormPresent = false;
        if (formModels != null && formModels.size() > 0) {
            for (DigitalFormModel formModel : formModels) {
                if (formId != null && formModel.getFormDetail() != null && formModel.getFormDetail().getFormId().equalsIgnoreCase(formId)) {
                    isFormPresent = true;
                }
            }
        }
        return isFormPresent;
    }

    /**
     * Shows the list when multipleForms is set, and the web view for formData otherwise.
     */
    public void showFormScreen() {
        if (multipleForms) {
            showListScreen();
        } else {
            showWebViewScreen();
        }
    }

    private void showListScreen() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        HtmlFormListingFragment fragment = HtmlFormListingFragment.newInstance(formDataList, appointment);
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        // The tag lets onActivityResult find this fragment later, and the back-stack entry makes
        // it one entry there.
        transaction.replace(R.id.container, fragment, "html_list_fragment");
        transaction.addToBackStack("html_list_fragment");
        // commitAllowingStateLoss lets the swap run even if the network callback lands after the
        // activity has saved its state. Such a change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void showWebViewScreen() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The web view is not put on the back stack. It receives the ids, the service flag,
        // formData and the owner id resolved in onCreate and processFormDetails.
        HtmlFormsWebView fragment = HtmlFormsWebView.newInstance(appointmentId, centerId, serviceForm, formData, ownerId);
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        transaction.replace(R.id.container, fragment, "fragment_html_webview");
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        // With the usual single list entry the count is 1, so back finishes the activity instead
        // of popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The superclass result is returned even after home has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress(boolean show) {
        showLoader(show);
    }

    @Override
    public void setLoading(boolean show) {

    }

    /**
     * Lets HtmlFormListingFragment set the toolbar title through the MessageListener interface.
     */
    @Override
    public void updateTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to whichever of the two fragments is present, found by the tags used
        // in showListScreen and showWebViewScreen. Results of HtmlFormListingFragment.onFormClick
        // reach the list fragment only this way.
        HtmlFormsWebView htmlFormsWebView = (HtmlFormsWebView) getSupportFragmentManager().findFragmentByTag("fragment_html_webview");
        HtmlFormListingFragment htmlFormlistFragment = (HtmlFormListingFragment) getSupportFragmentManager().findFragmentByTag("html_list_fragment");
        if (htmlFormsWebView != null) {
            htmlFormsWebView.onActivityResult(requestCode, resultCode, data);
        }
        if (htmlFormlistFragment != null) {
            htmlFormlistFragment.onActivityResult(requestCode, resultCode, data);
        }
        // For request code 117 with RESULT_OK, this activity sets its own result to RESULT_OK so
        // its caller sees it.
        if (resultCode == Activity.RESULT_OK && requestCode == 117) {
            timber.log.Timber.d("form callback coming");
            setResult(Activity.RESULT_OK);
        }
    }

}
