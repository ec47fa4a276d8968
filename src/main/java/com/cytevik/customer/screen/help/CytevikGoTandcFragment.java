/*
 * Shows the Go terms, collects the guest's agreement when the organisation has terms switched on,
 * and then opens the next set-up screen. Continue sends the acceptance through
 * AppointmentUtils.updateGuestConfiguration. Once that call answers, showNextScreen picks the next
 * fragment from fromScreen and from what the centre allows. Whether terms are on is read once into
 * termsEnabled, which decides both the layout and what is sent.
 */
package com.cytevik.customer.screen.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.booking.GuestDetailsCallback;
import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

/**
 * The Go terms and conditions, shown before a payment feature (AutoPay or self-pay) is set up.
 * When the organisation has Go terms switched on the guest must tick the agreement; the
 * acceptance is stored with the guest, and the set-up then goes on from the screen it came from:
 * the self-pay receipt sets up AutoPay, the intro goes through self check-in first, and otherwise
 * the payment options are offered.
 */
public class CytevikGoTandcFragment extends BaseFragment implements View.OnClickListener {

    public static final Factory FACTORY = new Factory();
    /**
     * Same instance as FACTORY.
     */
    public static final Factory factory = FACTORY;

    private String fromScreen = "";
    private CheckBox agreeCheckBox;
    private Button continueButton;
    private boolean termsEnabled;

    public static final class Factory {

        /** fromScreen: "from_cytevik_go_screen", "fragment_z_go_configure" or "self_pay_payment_confirmation_screen". */
        public CytevikGoTandcFragment createFragment(String fromScreen) {
            Bundle args = new Bundle();
            args.putString("from_screen", fromScreen);
            CytevikGoTandcFragment fragment = new CytevikGoTandcFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Same as createFragment.
         */
        public CytevikGoTandcFragment newInstance(String fromScreen) {
            return createFragment(fromScreen);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cytevik_go_tandc, container, false);
        TextView termsText = view.findViewById(R.id.z_go_tandc_terms_tv);
        agreeCheckBox = view.findViewById(R.id.z_go_tandc_agree_cb);
        continueButton = view.findViewById(R.id.z_go_tandc_continue_btn);
        if (getArguments() != null) {
            // Defaults to "" when there are no arguments, which leads to the branches of
            // showNextScreen that do not depend on where the set-up started.
            fromScreen = getArguments().getString("from_screen", "");
        }
        JsonDataModel labels = AppSession.getInstance().getJsonDateModel();
        termsEnabled = labels.isEnableZgoTandC();
        termsText.setText(labels.getCytevikGoTandC());
        // Without Go terms there is nothing to agree to: the screen only leads on.
        termsText.setVisibility(termsEnabled ? View.VISIBLE : View.GONE);
        agreeCheckBox.setVisibility(termsEnabled ? View.VISIBLE : View.GONE);
        // Continue starts disabled only when there are terms to agree to.
        continueButton.setEnabled(!termsEnabled);
        agreeCheckBox.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        View stepper = getActivity().findViewById(R.id.stepper_lyt);
        if (stepper != null) {
            stepper.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.z_go_tandc_agree_cb) {
            // Unticking the box disables Continue again.
            continueButton.setEnabled(agreeCheckBox.isChecked());
        } else if (v.getId() == R.id.z_go_tandc_continue_btn) {
            ((BaseActivity) getActivity()).showProgress(true);
            // The acceptance is sent as TRUE only when terms were shown; otherwise null is passed
            // for it, along with null for the two other settings.
            AppointmentUtils.updateGuestConfiguration(termsEnabled ? Boolean.TRUE : null, null, null, new GuestDetailsCallback() {
                @Override
                public void onResult(GuestDetailsResponse response) {
                    // The answer may arrive after the fragment has left its activity, and then
                    // nothing is done.
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseActivity) getActivity()).showProgress(false);
                    // The next screen opens whatever the response holds; the response is not
                    // checked.
                    showNextScreen();
                }
            });
        }
    }

    private void showNextScreen() {
        Fragment next;
        String tag;
        // Example: coming from "from_cytevik_go_screen" with self check-in allowed opens self
        // check-in. Without self check-in, AutoPay available plus self-pay enabled at the centre
        // opens the payment choice, AutoPay alone opens the AutoPay set-up, and otherwise self-pay
        // is enabled directly.
        if ("self_pay_payment_confirmation_screen".equals(fromScreen)) {
            next = AutoPayConfigFragment.createFragment(fromScreen);
            tag = "fragment_autopay_configure";
        } else if ("from_cytevik_go_screen".equals(fromScreen) && AppUtils.isSelfCheckinAllowed()) {
            next = SelfCheckinFragment.Companion.createFragment(fromScreen);
            tag = "fragment_cytevik_go_self_checkin";
        } else if (AppUtils.isAutoPayAvailable() && AppUtils.isSelfPayEnabledAtCenter2()) {
            next = PaymentChoiceFragment.newInstance();
            // PaymentChoiceFragment.newInstance takes no argument, so the origin is added here as
            // its "from_screen" argument.
            Bundle args = new Bundle();
            args.putString("from_screen", fromScreen);
            next.setArguments(args);
            tag = "fragment_payment_choice";
        } else if (AppUtils.isAutoPayAvailable()) {
            next = AutoPayConfigFragment.createFragment(fromScreen);
            tag = "fragment_autopay_configure";
        } else {
            // enableSelfPay does the rest of this path itself, so no transaction is made here.
            PaymentChoiceFragment.enableSelfPay(this, fromScreen);
            return;
        }
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.container, next);
        // The screen goes on the back stack under its tag, so Back returns to the terms screen.
        transaction.addToBackStack(tag);
        transaction.commit();
    }
}
