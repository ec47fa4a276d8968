/*
 * Lets the guest pick between AutoPay and self-pay and carries that choice forward. onCreateView
 * reads the starting screen from the arguments and pre-selects AutoPay. onClick then either stores
 * self-pay through enableSelfPay or pushes AutoPayConfigFragment onto the back stack. fromScreen
 * is passed along both paths, so the next step can end set-up the way the starting screen expects.
 */
package com.cytevik.customer.screen.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.booking.GuestDetailsCallback;
import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;

/**
 * Offered when the centre has both AutoPay and self-pay: AutoPay goes on to its set-up
 * ({@link AutoPayConfigFragment}), self-pay is switched on for the guest at once.
 */
public class PaymentChoiceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read only in onClick, where its checked id decides between the self-pay and AutoPay paths.
     */
    private RadioGroup choiceGroup;
    /** Where the set-up started; the Go settings get the guest back to them. */
    private String fromScreen = "fragment_payment_choice";

    public static PaymentChoiceFragment newInstance() {
        return new PaymentChoiceFragment();
    }

    /**
     * Stores self-pay as the guest's choice and then ends the set-up the way the screen it came
     * from expects ({@link ConfirmationFragment#finishSetup}).
     */
    static void enableSelfPay(final Fragment current, final String fromScreen) {
        ((BaseActivity) current.getActivity()).showProgress(true);
        // Only the second setting is passed, as Boolean.TRUE, and the other two are null. The
        // progress shown just before is hidden only in this callback.
        AppointmentUtils.updateGuestConfiguration(null, Boolean.TRUE, null, new GuestDetailsCallback() {
            @Override
            public void onResult(GuestDetailsResponse response) {
                // The result can arrive after the fragment has left its activity. Returning here
                // avoids casting a null activity and skips finishSetup.
                if (current.getActivity() == null) {
                    return;
                }
                ((BaseActivity) current.getActivity()).showProgress(false);
                ConfirmationFragment.finishSetup(current, fromScreen);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_z_go_payment_choice, container, false);
        if (getArguments() != null) {
            // Keeps the default "fragment_payment_choice" when the caller's bundle has no
            // "from_screen" entry.
            fromScreen = getArguments().getString("from_screen", fromScreen);
        }
        choiceGroup = view.findViewById(R.id.z_go_payment_choice_rg);
        RadioButton autoPayOption = view.findViewById(R.id.z_go_payment_choice_autopay_rb);
        autoPayOption.setText(AppSession.getInstance().getJsonDateModel().getAutopayLabel());
        // AutoPay starts checked, so tapping Continue without changing anything takes the AutoPay
        // path.
        autoPayOption.setChecked(true);
        Button continueButton = view.findViewById(R.id.z_go_payment_choice_continue_btn);
        continueButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any checked id other than the self-pay button falls through to AutoPay set-up, including
        // the pre-checked AutoPay one.
        if (choiceGroup.getCheckedRadioButtonId() == R.id.z_go_payment_choice_self_pay_rb) {
            enableSelfPay(this, fromScreen);
            return;
        }
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.container, AutoPayConfigFragment.createFragment(fromScreen));
        // Added to the back stack so Back returns to this choice. The four animations slide the
        // new screen in from the right and reverse on pop.
        transaction.addToBackStack("fragment_autopay_configure");
        transaction.commit();
    }
}
