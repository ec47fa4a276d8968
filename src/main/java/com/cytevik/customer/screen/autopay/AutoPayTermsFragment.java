/*
 * Shows the autopay terms taken from the app settings held in the session and lets the user agree
 * to them. onCreateView reads the General settings for the header description and the terms text,
 * and populateTerms shows that text either as plain text or in a WebView. Agreeing requires a
 * login. A logged-out user is sent to the social login screen with request code 118, and the flow
 * continues only if that screen returns OK while an autopay response is in the session. A
 * logged-in user continues at once through the host's onAutoPayAccepted. The host activity must
 * implement AutoPayHost.
 */
package com.cytevik.customer.screen.autopay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.General;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

public class AutoPayTermsFragment extends BaseFragment implements
        View.OnClickListener {
    @BindView(R.id.tv_header_autopay)
    TextView tvHeaderAutopay;
    @BindView(R.id.tv_header_desc_autopay)
    TextView tvHeaderDescAutopay;
    @BindView(R.id.cv_autopay_terms)
    CardView cvAutopayTerms;
    @BindView(R.id.tv_terms_header)
    TextView tvTermsHeader;
    @BindView(R.id.tv_terms_desc)
    TextView tvTermsDesc;
    @BindView(R.id.tv_agree_btn)
    TextView tvAgreeBtn;
    @BindView(R.id.terms_webview)
    WebView termsWebView;
    /**
     * Stays null when the settings or their General part are missing. The header description and
     * terms then keep their layout defaults.
     */
    General general;

    private AutoPayHost listener;

    /**
     * Arguments are an empty bundle; nothing is passed in.
     */
    public static AutoPayTermsFragment newInstance() {
        Bundle args = new Bundle();
        AutoPayTermsFragment fragment = new AutoPayTermsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting context does not implement AutoPayHost.
        listener = (AutoPayHost) context;
        // The title is also set in onResume, so coming back to this screen restores the terms
        // header.
        listener.updateTitle(getString(R.string.tnc_autopay_label), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auto_pay_terms_fragment, container,
                false);
        ButterKnife.bind(this, view);
        // This fragment is the listener only for the agree button, the one id handled in onClick.
        tvAgreeBtn.setOnClickListener(this);
        if (AppSession.getInstance().getAppSettings() != null
                && AppSession.getInstance().getAppSettings().getGeneral() != null) {
            general = AppSession.getInstance().getAppSettings().getGeneral();
        }
        if (general != null) {
            String autoPayHeaderMSG = general.getSelfPayDescriptions();
            tvHeaderDescAutopay.setText(autoPayHeaderMSG);
            populateTerms();
        }
        return view;
    }

    // Plain text goes to the text view; URLs and HTML are shown in the web view.
    private void populateTerms() {
        // With no settings the builder stays empty, the empty string matches neither test, and the
        // plain-text branch shows empty text.
        StringBuilder sb = new StringBuilder();
        if (AppSession.getInstance().getAppSettings() != null
                && AppSession.getInstance().getAppSettings().getGeneral() != null) {
           sb.append(AppSession.getInstance().getAppSettings()
                    .getGeneral().getAutoPayTermsAndConditions());
        }
        termsWebView.getSettings()
                .setJavaScriptEnabled(true);
        // A lone link or any text containing a tag marker counts as web content.
        if (sb.toString().trim().matches("https?://\\S+") || sb.toString().contains("</") || sb.toString().contains("<")) {
            if (sb.toString().contains("</") || sb.toString().contains("<"))
                termsWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
            else
                termsWebView.loadUrl(sb.toString());
            termsWebView.setVisibility(View.VISIBLE);
            tvTermsDesc.setVisibility(View.GONE);


        } else {
            tvTermsDesc.setText(sb.toString());
            termsWebView.setVisibility(View.GONE);
            tvTermsDesc.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so the text view holds the raw terms even while it is hidden
        // behind the WebView.
        tvTermsDesc.setText(sb.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.updateTitle(getString(R.string.tnc_autopay_label), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree_btn:
                if (listener != null) {
                    boolean isLoggedin = PrefsManager.getInstance().getBoolean(
                            "is_loggedin", false);
                    if (!isLoggedin) {
                        // Stored before the login screen starts, so it is already set when that
                        // activity reads preferences.
                        PrefsManager.getInstance().putBoolean("independent_login_call", true);
                        Intent loginintent = new Intent(getActivity(), SocialLoginActivity.class);
                        // Code 118 is the value onActivityResult checks before continuing.
                        startActivityForResult(loginintent, 118);
                    } else {
                        listener.onAutoPayAccepted();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold. A cancelled login or a missing autopay response leaves
        // the user on the terms screen.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 118 && AppSession.getInstance().getAutoPayResponse() != null) {
            listener.onAutoPayAccepted();
        }
    }
}
