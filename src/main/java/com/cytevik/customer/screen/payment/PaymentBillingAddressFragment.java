/*
 * Shows a billing-address form whose country, address, city, zip and state fields are prefilled
 * from the session's guest record. Name, email and phone fields are shown, prefilled and required
 * only when the "eghl_enabled" argument is true. The Next button's enabled state follows
 * isFormValid, which checks silently, while validateForm repeats the checks and sets field errors.
 * Leaving a non-empty zip field asks the presenter for an address lookup, and onAddressResolved
 * fills the state and country from the reply. On a valid Next the fields go into a BillingInfo,
 * which is returned as the host's RESULT_OK extra "billing_address_info" before the host finishes.
 */
package com.cytevik.customer.screen.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.customer.GoogleAddressResult;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.GAddressComponent;
import com.cytevik.customer.models.GoogleAddressResponce;
import com.cytevik.customer.models.appointment.Country;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.models.payment.BillingInfo;
import com.cytevik.customer.screen.account.CountryPickerActvity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CountryUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public class PaymentBillingAddressFragment extends BaseFragment implements BillingAddressContract.BillingAddressView {

    public static final String TAG = PaymentBillingAddressFragment.class.getSimpleName();
    @BindView(R.id.til_name_label)
    TextInputLayout tilName;
    @BindView(R.id.til_email_label)
    TextInputLayout tilEmail;
    @BindView(R.id.til_phone_label)
    TextInputLayout tilPhone;
    @BindView(R.id.til_address_label)
    TextInputLayout tilAddress;
    @BindView(R.id.til_zip_label)
    TextInputLayout tilZip;
    @BindView(R.id.ed_name)
    TextInputEditText edName;
    @BindView(R.id.ed_email)
    TextInputEditText edEmail;
    @BindView(R.id.ed_phone)
    TextInputEditText edPhone;
    @BindView(R.id.ed_address)
    TextInputEditText edAddress;
    @BindView(R.id.ed_city)
    TextInputEditText edCity;
    @BindView(R.id.ed_zip)
    TextInputEditText edZip;
    @BindView(R.id.ed_state)
    TextInputEditText edState;
    @BindView(R.id.tv_gc_country)
    TextView tvCountryName;
    @BindView(R.id.btn_gc_payment_next)
    Button btnNext;
    @BindView(R.id.cv_preview_parent)
    CardView cardPreview;
    /**
     * Set only by the country picker result or by a name match in selectCountryByName. A country
     * name prefilled from the session leaves it unset, and buildBillingInfo then adds no country
     * code.
     */
    private String countryCode;
    private LoadingListener2 callback;
    /**
     * Created in onCreateView and detached in onDestroyView, so it lasts one view lifetime; the
     * zip focus listener calls it.
     */
    private BillingAddressContract.BillingAddressPresenter presenter;
    private boolean eghlEnabled;

    public PaymentBillingAddressFragment() {
    }

    /**
     * The flag travels in the arguments Bundle so it is restored with the fragment. onCreateView
     * reads it back, and the field stays false if there are no arguments.
     */
    public static PaymentBillingAddressFragment newInstance(boolean eghlEnabled) {
        Bundle args = new Bundle();
        args.putBoolean("eghl_enabled", eghlEnabled);
        PaymentBillingAddressFragment fragment = new PaymentBillingAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LoadingListener2; any other context makes this cast throw
        // ClassCastException.
        callback = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gc_billing_address, container, false);
        ButterKnife.bind(this, view);
        // The presenter must exist before prefillForm, because the zip focus listener attached
        // there uses it.
        presenter = new BillingAddressPresenterImpl(this);
        if (getArguments() != null) {
            eghlEnabled = getArguments().getBoolean("eghl_enabled");
        }
        // eghlEnabled is read before prefilling because it decides which fields are filled and
        // shown.
        prefillForm();
        return view;
    }

    private void prefillForm() {
        // Without a guest in the session nothing is filled and no focus listeners are attached,
        // but the eghl field visibility and the Next button state are still applied.
        if (AppSession.getInstance().getGuestEmployee() != null) {
            GuestEmployee guestInfo = AppSession.getInstance().getGuestEmployee();
            if (eghlEnabled) {
                // The name is the first name, then a space and the last name, each only if
                // non-null; first "Ana" and last "Lee" give "Ana Lee".
                String name = "";
                if (AppSession.getInstance().getGuestEmployee() != null && AppSession.getInstance().getGuestEmployee().getGuestFName() != null) {
                    name += AppSession.getInstance().getGuestEmployee().getGuestFName();
                }
                if (AppSession.getInstance().getGuestEmployee() != null && AppSession.getInstance().getGuestEmployee().getGuestLName() != null) {
                    name += (" " + AppSession.getInstance().getGuestEmployee().getGuestLName());
                }
                edName.setText(name);
                if (!TextUtils.isEmpty(guestInfo.getEmail())) {
                    edEmail.setText(guestInfo.getEmail());
                }
                if (!TextUtils.isEmpty(guestInfo.getGuestPhone())) {
                    edPhone.setText(guestInfo.getGuestPhone());
                }
            }
            fillAddressFields();
        }
        if (eghlEnabled) {
            showViews(tilName, tilEmail, tilPhone);
        } else {
            hideViews(tilName, tilEmail, tilPhone);
        }

        updateNextButton();
    }

    /**
     * Dims the button to 40% opacity while disabled. It runs after prefill, focus changes, picker
     * results and address lookups, so it tracks the current fields.
     */
    private void updateNextButton() {
        if (isFormValid()) {
            btnNext.setEnabled(true);
            btnNext.setAlpha(1.0f);
        } else {
            btnNext.setEnabled(false);
            btnNext.setAlpha(0.4f);
        }
    }

    /**
     * Applies the same rules as validateForm without touching error messages. In eghl mode the
     * name must be non-empty, the trimmed email must pass AppUtils.isValidEmail, and the phone
     * must have at least six characters and match Patterns.PHONE, so "12345" fails on length. City
     * and state are never required.
     */
    private boolean isFormValid() {
        if (eghlEnabled) {
            if (TextUtils.isEmpty(edName.getText())) {
                return false;
            }
            if (TextUtils.isEmpty(edEmail.getText()) || !AppUtils.isValidEmail(edEmail.getText().toString().trim())) {
                return false;
            }
            if (TextUtils.isEmpty(edPhone.getText().toString()) || edPhone.getText().toString().length() < 6 || !Patterns.PHONE.matcher(edPhone.getText().toString()).matches()) {
                return false;
            }
        }
        return !TextUtils.isEmpty(tvCountryName.getText()) && !TextUtils.isEmpty(edZip.getText()) && !TextUtils.isEmpty(edAddress.getText());
    }

    private void fillAddressFields() {
        StringBuilder addressBuilder = new StringBuilder();
        GuestEmployee guestInfo = AppSession.getInstance().getGuestEmployee();


        if (!TextUtils.isEmpty(guestInfo.getCountryName())) {
            tvCountryName.setText(guestInfo.getCountryName());
        }

        // Address lines are joined with one space: "12 Main St" and "Apt 4" become "12 Main St Apt
        // 4", and that whole text later becomes address1.
        if (!TextUtils.isEmpty(guestInfo.getAddress1()))
            addressBuilder.append(guestInfo.getAddress1());

        if (!TextUtils.isEmpty(guestInfo.getAddress2()))
            addressBuilder.append(" ").append(guestInfo.getAddress2());

        edAddress.setText(addressBuilder);

        if (!TextUtils.isEmpty(guestInfo.getCity())) {
            edCity.setText(guestInfo.getCity());
        }

        if (!TextUtils.isEmpty(guestInfo.getZipCode())) {
            edZip.setText(guestInfo.getZipCode());
        }

        if (!TextUtils.isEmpty(guestInfo.getStateName())) {
            edState.setText(guestInfo.getStateName());
        }

        // Call Google API for resolving the address
        edZip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup runs only when focus leaves a non-empty zip field, using the Google
                // Maps key resource. The view callback onAddressResolved handles the resolved
                // reply.
                if (!hasFocus && !TextUtils.isEmpty(edZip.getText())) {
                    presenter.fetchAddress(edZip.getText().toString(), getString(R.string.google_map_api_key));
                }
                updateNextButton();
            }
        });
        // Address focus changes only refresh the button; no lookup is made from the address text.
        edAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButton();
            }
        });
    }

    @OnClick({R.id.btn_gc_payment_next, R.id.tv_gc_country})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gc_payment_next) {
            // Next revalidates with visible errors. On success the BillingInfo becomes the host's
            // RESULT_OK result and the host finishes; otherwise a snackbar on the preview card
            // shows the mandatory-fields message.
            if (getActivity() != null && validateForm()) {
                Intent intent = new Intent();
                intent.putExtra("billing_address_info", buildBillingInfo());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else if (!validateForm())
                AppUtils.showSnackBarWithDismiss(cardPreview, getString(R.string.mandatoryFieldsMessage), getString(R.string.ok_lable));
        } else if (v.getId() == R.id.tv_gc_country) {
            Intent intent = new Intent(getActivity(), CountryPickerActvity.class);
            // Request code 133 is the one onActivityResult checks for the picker's country name
            // and code.
            startActivityForResult(intent, 133);
        }
    }

    public void clearErrors(TextInputLayout... inputLayouts) {
        for (TextInputLayout inputLayout : inputLayouts) {
            inputLayout.setError(null);
        }
    }

    public boolean validateForm() {
        // Old errors are cleared first so that only the current failures show.
        clearErrors(tilAddress, tilEmail, tilName, tilPhone, tilZip);
        // The eghl checks stop at the first failing field, so at most one of name, email or phone
        // is flagged per attempt. validateAddress, by contrast, flags every missing address field
        // at once.
        if (eghlEnabled) {
            if (TextUtils.isEmpty(edName.getText())) {
                tilName.setError(String.format(getString(R.string.enter_username), getString(R.string.name)));
                return false;
            } else if (TextUtils.isEmpty(edEmail.getText()) || !AppUtils.isValidEmail(edEmail.getText().toString().trim())) {
                tilEmail.setError(String.format(getString(R.string.enter_username), getString(R.string.email)));
                return false;
            } else if (TextUtils.isEmpty(edPhone.getText().toString()) || edPhone.getText().toString().length() < 6 || !Patterns.PHONE.matcher(edPhone.getText().toString()).matches()) {
                tilPhone.setError(String.format(getString(R.string.enter_username), getString(R.string.mobile_number)));
                return false;
            }
        }

        return validateAddress();
    }

    private boolean validateAddress() {
        if (!TextUtils.isEmpty(tvCountryName.getText()) && !TextUtils.isEmpty(edZip.getText()) && !TextUtils.isEmpty(edAddress.getText())) {
            return true;
        }

        // The country error is set on the TextView itself; the zip and address errors go on their
        // TextInputLayouts.
        if (TextUtils.isEmpty(tvCountryName.getText())) {
            tvCountryName.setError(String.format(getString(R.string.enter_username), getString(R.string.country)));
        }
        if (TextUtils.isEmpty(edZip.getText())) {
            tilZip.setError(String.format(getString(R.string.enter_username), getString(R.string.zip)));
        }
        if (TextUtils.isEmpty(edAddress.getText())) {
            tilAddress.setError(String.format(getString(R.string.enter_username), getString(R.string.address)));
        }
        return false;
    }


    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    private void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty fields are left unset rather than set to empty strings. Name, email and phone are
     * included only in eghl mode.
     */
    private BillingInfo buildBillingInfo() {
        BillingInfo billingInfo = new BillingInfo();

        if (!TextUtils.isEmpty(edAddress.getText().toString()))
            billingInfo.setAddress1(edAddress.getText().toString());

        if (!TextUtils.isEmpty(edCity.getText().toString()))
            billingInfo.setCity(edCity.getText().toString());

        if (!TextUtils.isEmpty(edZip.getText().toString()))
            billingInfo.setZipcode(edZip.getText().toString());

        if (!TextUtils.isEmpty(edState.getText().toString()))
            billingInfo.setState(edState.getText().toString());

        if (!TextUtils.isEmpty(countryCode))
            billingInfo.setCountryCode(countryCode);

        if (eghlEnabled && !TextUtils.isEmpty(edName.getText().toString())) {
            billingInfo.setName(edName.getText().toString());
        }
        if (eghlEnabled && !TextUtils.isEmpty(edEmail.getText().toString())) {
            billingInfo.setEmail(edEmail.getText().toString());
        }
        if (eghlEnabled && !TextUtils.isEmpty(edPhone.getText().toString())) {
            billingInfo.setPhone(edPhone.getText().toString());
        }

        return billingInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result with RESULT_OK and data sets the shown name and the stored code
        // together, then refreshes the button. Any other result leaves the country unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 133 && data != null) {
                tvCountryName.setText(data.getStringExtra("country_name"));
                countryCode = data.getStringExtra("country_code");
                updateNextButton();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter created in onCreateView, matching the view's lifetime.
        presenter.detachView();
    }

    @Override
    public void onAddressResolved(GoogleAddressResponce response) {
        String state = "";
        String country = "";
        // Every result is scanned, and break leaves only the inner component loop, so a later
        // result can overwrite both values. For example, if the first result gives state A with
        // country X and the second gives state B with country Y, the code keeps B and Y.
        if (response.isOK() && response.getResults() != null && response.getResults().size() > 0) {
            for (GoogleAddressResult googleAddressResult : response.getResults()) {
                if (googleAddressResult != null && googleAddressResult.getAddressComponents() != null) {
                    if (googleAddressResult.getAddressComponents().size() > 0)
                        for (GAddressComponent addressComponent : googleAddressResult.getAddressComponents()) {
                            // the country is only taken once a state has been found
                            if (addressComponent != null && addressComponent.getTypes().size() > 0)
                                if (addressComponent.getTypes().contains("administrative_area_level_1")) {
                                    state = addressComponent.getLongName();
                                }
                            // Because state keeps its value across results, a later result with no
                            // state component of its own can still supply the country.
                            if (!TextUtils.isEmpty(state)) {
                                if (addressComponent != null && addressComponent.getTypes().size() > 0) {
                                    if (addressComponent.getTypes().contains("country")) {
                                        country = addressComponent.getLongName();
                                        break;
                                    }
                                }
                            }
                        }
                }
            }
        }

        // The state field changes only when a state was found. An empty country still goes to
        // selectCountryByName, which then just refreshes the button.
        if (!TextUtils.isEmpty(state)) {
            edState.setText(state);
        }
        selectCountryByName(country);
    }

    /**
     * Compares names ignoring case against the CountryUtils list, and the first match shows the
     * list's spelling and stores its code. An empty name, a null list or no match keeps the
     * current country.
     */
    public void selectCountryByName(String name) {
        ArrayList<Country> countries = CountryUtils.getCountries();
        if (!TextUtils.isEmpty(name) && countries != null) {
            for (Country country : countries) {
                if (name.equalsIgnoreCase(country.getName())) {
                    tvCountryName.setText(country.getName());
                    countryCode = country.getCode();
                    break;
                }
            }
        }
        updateNextButton();
    }

    @Override
    public void setLoading(boolean loading) {
        // Presenter loading requests become progress calls on the host, which in
        // PaymentAddressActivity toggle its progress indicator.
        callback.setProgress(loading);
    }

    @Override
    public void setPresenter(BillingAddressContract.BillingAddressPresenter presenter) {
        // The presenter is assigned directly in onCreateView, so this callback only logs.
        Log.d(TAG, "nothing to do");
    }
}
