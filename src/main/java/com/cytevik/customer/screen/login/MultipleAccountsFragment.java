/*
 * Lets a guest whose e-mail or phone matches several accounts pick one by user name and go on to
 * reset its password. The entered text is trimmed and checked for emptiness, and then sent to the
 * presenter's forgotPassword call. The response handler goes on only when success is true. It
 * stores the user name and user id in preferences and replaces the container with
 * ForgotPasswordFragment on the back stack. Progress is shown through the host activity's
 * LoadingListener2. A presenter is made each time the view is created and detached when it is
 * destroyed.
 */
package com.cytevik.customer.screen.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.ForgetPasswordReqModel;
import com.cytevik.customer.models.ForgetPasswordResponseModel;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

/**
 * Shown when an e-mail address or phone number matches more than one account: the guest names
 * the account by its user name, a verification code is sent for it, and the password reset
 * ({@link ForgotPasswordFragment}) follows.
 */
public class MultipleAccountsFragment extends BaseFragment implements LoginContract.LoginView {

    /**
     * Shows the empty-name error; cleared at the start of every submit.
     */
    private TextInputLayout userNameLayout;
    private EditText userNameText;
    private View parentView;
    /**
     * Created in onCreateView, so it is null before the view exists.
     */
    private LoginContract.Presenter presenter;
    /**
     * The host activity cast in onAttach; used for the progress bar.
     */
    private LoadingListener2 loadingListener;

    /**
     * The value is stored under "email_id" and read back in onCreateView only to fill the message
     * text.
     */
    public static MultipleAccountsFragment newInstance(String emailOrPhone) {
        MultipleAccountsFragment fragment = new MultipleAccountsFragment();
        Bundle args = new Bundle();
        args.putString("email_id", emailOrPhone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement LoadingListener2, or this cast throws
        // ClassCastException when the fragment attaches.
        loadingListener = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_multiple_accounts, container, false);
        // A new presenter for every view creation; its constructor registers itself with this
        // fragment.
        presenter = new LoginPresenterImpl(this);
        // With no arguments or no "email_id" entry the message is formatted with an empty string.
        String emailOrPhone = getArguments() != null ? getArguments().getString("email_id", "") : "";
        TextView message = parentView.findViewById(R.id.multiple_accounts_message);
        message.setText(getString(R.string.multiple_accounts_message, emailOrPhone));
        userNameLayout = parentView.findViewById(R.id.multiple_accounts_layout_user_name);
        userNameText = parentView.findViewById(R.id.multiple_accounts_user_name);
        // The listener returns true for every action, so it consumes them all, but only
        // IME_ACTION_GO submits.
        userNameText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitUserName();
            }
            return true;
        });
        Button proceed = parentView.findViewById(R.id.multiple_accounts_btn_proceed);
        proceed.setOnClickListener(v -> submitUserName());
        return parentView;
    }

    private void submitUserName() {
        String userName = userNameText.getText().toString().trim();
        // Removes a previous error before validating again, so a corrected entry loses its old
        // message.
        userNameLayout.setError(null);
        if (TextUtils.isEmpty(userName)) {
            // The error text is enter_username formatted with this field's label.
            userNameLayout.setError(getString(R.string.enter_username, getString(R.string.multiple_accounts_user_name)));
            return;
        }
        AppUtils.hideKeyboard(getActivity());
        ForgetPasswordReqModel request = new ForgetPasswordReqModel();
        request.setUserName(userName);
        // The result comes back on the main thread to the view's forget-password callback.
        presenter.forgotPassword(request);
    }

    @Override
    public void onForgotPasswordResponse(ForgetPasswordResponseModel response) {
        // The response can arrive after the fragment was removed; without this guard
        // getFragmentManager and getString could fail.
        if (!isAdded()) {
            return;
        }
        // A null success flag counts as failure, the same as false.
        if (response != null && response.getSuccess() != null && response.getSuccess()) {
            // an account a centre made (no user name yet) is named by the e-mail or phone the guest entered
            String userName = TextUtils.isEmpty(response.getActualUserName())
                    ? userNameText.getText().toString().trim() : response.getActualUserName();
            // Stored so later screens can read the chosen account; user_id is written even when
            // the response has no id.
            PrefsManager.getInstance().putString("username_login", userName);
            PrefsManager.getInstance().putString("user_id", response.getUserId());
            // Passes true, the chosen user name, the origin tag "from_multiple_accounts" and the
            // verification id needed to check the code.
            ForgotPasswordFragment fragment = ForgotPasswordFragment.newInstance(true, userName,
                    "from_multiple_accounts", response.getVerificationId());
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The same slide pair is used for entering and for popping back.
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, fragment, "fragment_change_password");
            // On the back stack, so Back returns to this screen with the name still entered.
            transaction.addToBackStack("fragment_change_password");
            transaction.commit();
        } else if (response != null && response.getError() != null) {
            showError(response.getError().getMessage());
        }
    }

    @Override
    public void onProgressBarState(boolean isVisible) {
        loadingListener.showLoading(isVisible);
    }

    @Override
    public void showError(String error) {
        // The snackbar is anchored to this fragment's root view.
        AppUtils.showSnackBar(parentView, error);
    }

    @Override
    public void onDestroyView() {
        // Pending calls are cancelled before the views are torn down, so no callback reaches a
        // destroyed view.
        presenter.detach();
        super.onDestroyView();
    }
}
