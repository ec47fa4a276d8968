package com.cytevik.customer.screen.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

/**
 * The end of the Go set-up: tells the guest Go is set up; Done (or Back) closes the Go screen with
 * RESULT_OK so the screen that opened it refreshes.
 */
public class ConfirmationFragment extends BaseFragment implements View.OnClickListener {

    public static ConfirmationFragment factory_instance() {
        return new ConfirmationFragment();
    }

    /**
     * Ends a set-up step: the self-pay receipt gets its result at once, the Go settings are shown
     * again when the set-up started there, and any other start ends on this screen.
     */
    static void finishSetup(Fragment current, String fromScreen) {
        AppUtils.setCytevikGoConfiguredByUser(true);
        if ("self_pay_payment_confirmation_screen".equals(fromScreen)) {
            current.getActivity().setResult(Activity.RESULT_OK);
            current.getActivity().finish();
            return;
        }
        boolean toSettings = "fragment_z_go_configure".equals(fromScreen);
        FragmentTransaction transaction = current.getParentFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.container, toSettings ? CytevikGoSettingsFragment.Companion.newInstance() : factory_instance());
        transaction.addToBackStack(toSettings ? "fragment_z_go_configure" : "fragment_z_go_setup_done");
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_z_go_setup_done, container, false);
        TextView header = view.findViewById(R.id.z_go_setup_done_header_tv);
        header.setText(String.format(getString(R.string.z_go_setup_done_header), AppSession.getInstance().getJsonDateModel().getGoLabel()));
        Button doneButton = view.findViewById(R.id.z_go_setup_done_btn);
        doneButton.setOnClickListener(this);
        View stepper = getActivity().findViewById(R.id.stepper_lyt);
        if (stepper != null) {
            stepper.setVisibility(View.GONE);
        }
        AppUtils.setCytevikGoConfiguredByUser(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected boolean onBackPressed() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        AppConstants.fromScreen = "";
        return true;
    }
}
