/*
 * Shows the tutorial offering auto check-in and autopay, either standalone with a close button or
 * inside a host whose title it sets, chosen by the "is_close_visible" argument. At attach time the
 * host is taken as both TutorialListener and MessageListener. The texts come from the layout
 * unless the session's tutorial config overrides them, and each feature's label and button appear
 * only when AppUtils reports that feature enabled. The buttons launch the Go setup (request 125)
 * or, for a user not logged in, the login screen (request 124). onActivityResult turns successful
 * results into the "is_autopay_tutorial_shown" flag and listener calls.
 */
package com.cytevik.customer.screen.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

public class TutorialFragment extends BaseFragment implements View.OnClickListener {

    private HomeFragment.HomeContract.MessageListener callback;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_grp_icon)
    ImageView ivGrpIcon;
    @BindView(R.id.tv_lable_autochekin)
    TextView tvLableAutochekin;
    @BindView(R.id.tv_autochekin_btn)
    TextView tvAutochekinBtn;
    @BindView(R.id.tv_lable_autopay)
    TextView tvLableAutopay;
    @BindView(R.id.tv_autopay_btn)
    TextView tvAutopayBtn;
    @BindView(R.id.cytevik_text)
    TextView cytevikText;
    @BindView(R.id.tv_tm)
    TextView tvTm;
    private TutorialListener listener;
    private boolean closeVisible;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement both interfaces; otherwise the cast throws ClassCastException as
        // soon as the fragment attaches.
        listener = (TutorialListener) context;
        callback = (HomeFragment.HomeContract.MessageListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tutorial_fragment, container, false);
        ButterKnife.bind(this, rootView);

        // Without arguments closeVisible stays false, so the close icon is hidden and the host
        // title is set instead.
        if (getArguments() != null) {
            closeVisible = getArguments().getBoolean("is_close_visible");
        }

        ivClose.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(this);
        bindTexts();

        tvAutopayBtn.setOnClickListener(this);
        tvAutochekinBtn.setOnClickListener(this);

        if (!closeVisible)
            callback.updateTitle(getString(R.string.title_tutorial));
        updateButtonVisibility();
        return rootView;
    }

    /**
     * Each of the four texts is replaced only when the config exists and that field is non-null;
     * otherwise the layout's text stays.
     */
    private void bindTexts() {
        if (AppSession.getInstance().getTutorialConfig() != null) {
            if (AppSession.getInstance().getTutorialConfig().getAutopayBtnTitle() != null)
                tvAutopayBtn.setText(AppSession.getInstance().getTutorialConfig().getAutopayBtnTitle());

            if (AppSession.getInstance().getTutorialConfig().getCheckinBtnTitle() != null)
                tvAutochekinBtn.setText(AppSession.getInstance().getTutorialConfig().getCheckinBtnTitle());

            if (AppSession.getInstance().getTutorialConfig().getAutopayHeader() != null)
                tvLableAutopay.setText(AppSession.getInstance().getTutorialConfig().getAutopayHeader());

            if (AppSession.getInstance().getTutorialConfig().getCheckinHeader() != null)
                tvLableAutochekin.setText(AppSession.getInstance().getTutorialConfig().getCheckinHeader());
        }
    }

    /**
     * A feature's label and button share one switch, so they are shown or removed together.
     */
    private void updateButtonVisibility() {
        tvLableAutochekin.setVisibility(AppUtils.isAutoCheckinEnabled() ? View.VISIBLE : View.GONE);
        tvAutochekinBtn.setVisibility(AppUtils.isAutoCheckinEnabled() ? View.VISIBLE : View.GONE);
        tvLableAutopay.setVisibility(AppUtils.isAutopayEnabled() ? View.VISIBLE : View.GONE);
        tvAutopayBtn.setVisibility(AppUtils.isAutopayEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // true marks the close as user-driven; TutorialActivity ignores the flag and
                // finishes either way.
                if (listener != null)
                    listener.onTutorialClosed(true);
                break;
            // Auto check-in opens the Go setup; coming back from it completes the tutorial (see
            // onActivityResult).
            case R.id.tv_autochekin_btn:
                Intent intent = new Intent(getActivity(), CytevikGoActivity.class);
                intent.putExtra("from_screen", "tutorial");
                startActivityForResult(intent, 125);
                break;
            case R.id.tv_autopay_btn:
                handleAutopayClick();
                break;
            default:
                break;
        }
    }

    /**
     * A user not logged in is sent to login with "independent_login_call" set first, and the
     * analytics event waits for a successful result. A logged-in user only has the AUTOPAY_CLICK
     * event logged here, with Type set to tutorial.
     */
    private void handleAutopayClick() {
        if (!PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            PrefsManager.getInstance().putBoolean("independent_login_call", true);
            Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
            startActivityForResult(intent, 124);
        } else {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("Type", "tutorial");
            AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.AUTOPAY_CLICK, properties);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124: login started from the autopay button
        if (resultCode == Activity.RESULT_OK && requestCode == 124) {
            // The event is logged only if the session now holds a guest; any result other than
            // RESULT_OK, and any other request code, is ignored.
            markAutopayTutorialShown();
            if (AppSession.getInstance().getGuest() != null) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("Type", "tutorial");
                AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.AUTOPAY_CLICK, properties);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 125) {
            markAutopayTutorialShown();
            if (listener != null)
                listener.onTutorialCompleted();
        }
    }

    /**
     * Acts only while the flag is unset: it sets the flag and reports a close with byUser false,
     * so later calls do nothing.
     */
    private void markAutopayTutorialShown() {
        if (!PrefsManager.getInstance().getBoolean("is_autopay_tutorial_shown", false)) {
            PrefsManager.getInstance().putBoolean("is_autopay_tutorial_shown", true);
            if (listener != null)
                listener.onTutorialClosed(false);
        }
    }
}
