/*
 * Shows the organization's about-us text from the session, routing it to a web view when it looks
 * like markup or a link and to a plain text view otherwise. The host activity must implement
 * HomeFragment.HomeContract.MessageListener: onAttach casts the context to it, and onCreateView
 * then uses it to set the toolbar title, so attaching has to succeed before the view is built.
 * Blank about-us text is reported as an error and shown as empty content.
 */
package com.cytevik.customer.screen.aboutus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

public class AboutusFragment extends BaseFragment {


    @BindView(R.id.aboutus_webview)
    WebView aboutusWebview;
    @BindView(R.id.terms_webview)
    WebView termsWebview;
    @BindView(R.id.aboutus_header_top)
    TextView aboutusHeaderTop;
    @BindView(R.id.aboutus_header_content_about)
    TextView aboutusHeaderContentAbout;
    @BindView(R.id.aboutus_header_terms)
    TextView aboutusHeaderTerms;
    @BindView(R.id.aboutus_header_content_terms)
    TextView aboutusHeaderContentTerms;
    @BindView(R.id.aboutus_developedby)
    TextView aboutusDevelopedby;
    @BindView(R.id.aboutus_developedbylogo_iv)
    ImageView aboutusDevelopedbylogoIv;
    private HomeFragment.HomeContract.MessageListener listener;

    public static AboutusFragment newInstance() {
        Bundle args = new Bundle();
        AboutusFragment fragment = new AboutusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement MessageListener;
        // onCreateView depends on this assignment for the toolbar title.
        listener = (HomeFragment.HomeContract.MessageListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_aboutus, container, false);
        ButterKnife.bind(this, view);
        listener.setToolbarTitle(getString(R.string.aboutus));
        StringBuilder builderContentDescription = new StringBuilder();
        // Null text leaves the builder empty without any report, blank text is reported as an
        // error and also leaves it empty, and any other text is added trimmed.
        if (null != AppSession.getInstance().getOrganization().getAboutUsText()) {
            if (TextUtils.isEmpty(AppSession.getInstance().getOrganization().getAboutUsText().trim())) {
                builderContentDescription.append("");
                ErrorReporter.getInstance().reportError("About us is Empty", "About Us", "", "");
            } else {
                builderContentDescription.append(AppSession.getInstance().getOrganization().getAboutUsText().trim());
            }
        }
        WebSettings webSettings = aboutusWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Text containing "http" (which also covers "https") or "<" goes to the web view; anything
        // else is shown as plain text. For example, a plain sentence with no link or tag lands in
        // the text view.
        if (builderContentDescription.toString().contains("https") || builderContentDescription.toString().contains("http") || builderContentDescription.toString().contains("</") || builderContentDescription.toString().contains("<")) {
            // Markup, or a link that URLUtil.isValidUrl rejects, such as one preceded by other
            // words, is rendered as inline HTML; only text with no "<" that isValidUrl accepts,
            // for instance text beginning with an https scheme, is loaded as a page.
            if (builderContentDescription.toString().contains("</") || builderContentDescription.toString().contains("<") || !URLUtil.isValidUrl(builderContentDescription.toString())) {
                aboutusWebview.loadDataWithBaseURL(null, builderContentDescription.toString(), "text/html", "UTF-8", null);
            } else {
                aboutusWebview.loadUrl(builderContentDescription.toString());
            }
            aboutusWebview.setVisibility(View.VISIBLE);
            aboutusHeaderContentAbout.setVisibility(View.GONE);
        } else {
            aboutusHeaderContentAbout.setText(builderContentDescription.toString());
            aboutusWebview.setVisibility(View.GONE);
            aboutusHeaderContentAbout.setVisibility(View.VISIBLE);
        }

        // The text view gets the content in both branches; in the web view branch it stays hidden.
        aboutusHeaderContentAbout.setText(builderContentDescription.toString());
        termsWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
