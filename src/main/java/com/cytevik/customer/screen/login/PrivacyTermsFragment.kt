/*
 * Shows either the terms of use or the privacy policy text held in the app session, in a plain
 * TextView or a WebView depending on the content. newInstance stores the document type in the
 * arguments. onCreateView reads that type, sets the title and text, logs an error when the text is
 * empty, and sends plain text, a bare URL or HTML markup to the matching view.
 */
package com.cytevik.customer.screen.login

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.utils.AppSession as AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.ErrorReporter
import com.cytevik.myhavensalon.R

class PrivacyTermsFragment : BaseFragment() {


    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.aboutus_webview)
    lateinit var aboutusWebview: WebView

    @BindView(R.id.aboutus_header_content_about)
    lateinit var aboutusHeaderContentAbout: TextView

    @BindView(R.id.toolbar_title)
    lateinit var toolbarTitle: TextView

    @BindView(R.id.privacy_full_lyt)
    lateinit var privacyFullLyt: RelativeLayout

    /**
     * Stays -1 when the fragment has no arguments, which falls through to the privacy policy
     * branch below.
     */
    private var typeOfHtml = -1
    private var stringBuilder = StringBuilder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_privecy, container, false)
        ButterKnife.bind(this, view)
        // The host must be a BaseActivity, since any other activity type makes this cast throw.
        val baseActivity = activity as BaseActivity?
        baseActivity?.setSupportActionBar(toolbar)
        val actionBar = baseActivity?.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        // The gradient backgrounds apply only when the appId resource equals this id, ignoring
        // case.
        if (resources.getString(R.string.appId).equals("com.example.wellnessapp", ignoreCase = true)) {
            privacyFullLyt.background = AppUtils.createHorizontalGradient() as Drawable
            toolbar.background = AppUtils.createDiagonalGradient() as Drawable
        }
        if (arguments != null) {
            // getInt returns 0 for a missing key, so arguments without "type_of_html" select the
            // terms of use.
            typeOfHtml = arguments?.getInt("type_of_html") ?: 0
        }

        // The builder is a field kept across view recreation, so it is cleared before each fill to
        // avoid appending a second copy.
        stringBuilder.setLength(0)
        if (typeOfHtml == 0) {
            toolbarTitle.text = getString(R.string.tnc_autopay_label)
            // A null policy becomes an empty string, so the empty check below fires and the
            // TextView shows nothing.
            stringBuilder.append(AppSession.getInstance().jsonDateModel.termsOfUsePolicy?.trim() ?: "")
            val termsandConditions = AppSession.getInstance().jsonDateModel.termsOfUsePolicy?.trim()
            if (TextUtils.isEmpty(termsandConditions)) {
                ErrorReporter.getInstance().logError("Terms & Conditions is empty", "Sign Up")
            }
        } else {
            toolbarTitle.text = getString(R.string.privecy_polocy)
            stringBuilder.append(AppSession.getInstance().jsonDateModel.privacyPolicy?.trim() ?: "")
            val privacyAndPolicy = AppSession.getInstance().jsonDateModel.privacyPolicy?.trim()
            if (TextUtils.isEmpty(privacyAndPolicy)) {
                ErrorReporter.getInstance().logError("Privacy Policy is Empty", "Sign Up")
            }
        }
        val webSettings = aboutusWebview.settings
        webSettings.javaScriptEnabled = true
        val data=stringBuilder.toString()
        // Plain text goes to the TextView; links and HTML are shown in the WebView
        val isHyperLink:Boolean=(data.trim().matches(Regex("https?://\\S+")) or data.contains("</") or data.contains("<"))
        if (!isHyperLink) {
            aboutusHeaderContentAbout.text = stringBuilder.toString()
            aboutusWebview.visibility = View.GONE
            aboutusHeaderContentAbout.visibility = View.VISIBLE

        } else {
            // Content with no "<" here is a bare http(s) URL with no other text around it, and is
            // passed to loadUrl.
            if( !(data.contains("</") or data.contains("<"))){
                aboutusWebview.loadUrl(data)
            }else
            aboutusWebview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
            aboutusWebview.visibility = View.VISIBLE
            aboutusHeaderContentAbout.visibility = View.GONE
        }
        aboutusHeaderContentAbout.text=stringBuilder.toString()
        webSettings.javaScriptEnabled = true
        // Up navigation hands off to the host activity's back handling, which is expected to pop
        // this fragment.
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        return view
    }

    companion object FragmentFactory {
        /**
         * Pass 0 for terms of use; any other value shows the privacy policy.
         */
        fun newInstance(type_of_html: Int): PrivacyTermsFragment {
            val args = Bundle()
            val fragment = PrivacyTermsFragment()
            args.putInt("type_of_html", type_of_html)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
