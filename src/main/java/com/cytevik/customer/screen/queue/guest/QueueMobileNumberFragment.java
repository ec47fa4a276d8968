package com.cytevik.customer.screen.queue.guest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.screen.login.LoginOtpFragment;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

/**
 * First step of the queue sign-in by one-time code: the guest's mobile number. The code screen
 * ({@link LoginOtpFragment}) sends the code to it, and the profile choice
 * ({@link QueueProfileSelectionFragment}) searches the guest's profiles by it.
 */
public class QueueMobileNumberFragment extends BaseFragment {

    public static QueueMobileNumberFragment newInstance() {
        return new QueueMobileNumberFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.queue_fragment_mobile_number, container, false);
        final EditText number = view.findViewById(R.id.queue_mobile_number);
        view.findViewById(R.id.queue_mobile_number_next).setOnClickListener(v -> {
            String phone = number.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                number.setError(getString(R.string.enter_mobile_));
                return;
            }
            PrefsManager.getInstance().putString("email_id", phone);
            PrefsManager.getInstance().putString("mobile_number", phone);
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.queue_container, LoginOtpFragment.newInstance(true))
                    .addToBackStack(null)
                    .commit();
        });
        return view;
    }
}
