/*
 * Shows the customer's referral screen, with its texts and promotion image taken from the
 * session's JSON model and the referral code, invitation link and award limit loaded through a
 * presenter. onAttach casts the host activity to the loading and message listener interfaces.
 * onCreateView builds the view, creates ReferralPresenterImpl with this fragment and asks it for
 * the stored user's referral details. The presenter answers through showReferralDetails, showError
 * and showProgress. The share, copy and works-sheet actions read the code, link and limit that
 * showReferralDetails stored, so before a successful response they see the layout's default text,
 * a null link and a limit of 0.
 */
package com.cytevik.customer.screen.referral

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.common.LoadingListener2
import com.cytevik.customer.models.customjson.Image
import com.cytevik.customer.models.referral.ReferrelDetailsResponse
import com.cytevik.customer.models.referral.WorksModel
import com.cytevik.customer.screen.home.HomeFragment
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.ImageLoader
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.myhavensalon.R

/**
 * Acts as the view side of ReferralContract and also as a LoadingListener2, whose progress calls
 * it passes on to the host activity.
 */
class ReferralFragment : BaseFragment(), View.OnClickListener, LoadingListener2,
    ReferralContract.ReferralView {
    private val tag = ReferralFragment::class.java.simpleName
    /**
     * Holds the host activity, set in onAttach; setProgress and showProgress both forward to it.
     */
    private var progressListener: LoadingListener2? = null
    private var invitationLink: String? = null
    private var referralCodeButton: Button? = null
    private var parentLayout: RelativeLayout? = null
    private var limitTextView: TextView? = null
    private var presenter: ReferralContract.ReferralPresenter? = null
    private var homeListener: HomeFragment.HomeContract.MessageListener? = null
    /**
     * Stays 0 until a successful response sets it, and is also passed to the works bottom sheet.
     */
    private var awardLimit: Int = 0
    private val works = mutableListOf<WorksModel>()
    private var clipboardManager: ClipboardManager? = null
    private var shareImagePath: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts throw ClassCastException unless the host activity implements LoadingListener2
        // and HomeFragment.HomeContract.MessageListener.
        progressListener = context as LoadingListener2
        homeListener = context as HomeFragment.HomeContract.MessageListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_referral, container, false)
        val topText: TextView? = view.findViewById(R.id.referral_top_text)
        val discText: TextView? = view.findViewById(R.id.referral_disc_text)
        val howWorks: TextView? = view.findViewById(R.id.tAndcText)
        val shareButton = view.findViewById<Button>(R.id.buttonShare)
        val howItWorks = view.findViewById<Button>(R.id.howWorksText)
        val buttonEarnings = view.findViewById<Button>(R.id.earningsBtn)
        val imageCoppy = view.findViewById<ImageView>(R.id.imageCoppy)
        val stickerImage = view.findViewById<ImageView>(R.id.referralImage)
        parentLayout = view.findViewById(R.id.referral_parent_rl)
        referralCodeButton = view.findViewById(R.id.shareText)
        limitTextView = view.findViewById(R.id.limitText)
        // The title is pushed to the host only when the model has one; otherwise the host's
        // current title stays.
        val title = AppSession.getInstance().getJsonDateModel().referralMenuTitle
        if (title != null) {
            homeListener?.updateTitle(title)
        }

        presenter = ReferralPresenterImpl(this)

        howWorks?.setOnClickListener(this)
        imageCoppy?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        howItWorks?.setOnClickListener(this)
        buttonEarnings?.setOnClickListener(this)
        topText?.text = AppSession.getInstance().getJsonDateModel().referralScreenTitle
        discText?.text = AppSession.getInstance().getJsonDateModel().referralScreenDiscription
        val image: Image? = AppSession.getInstance().getJsonDateModel().cmaSharableImage

        if (image != null) {
            // The share image path is replaced only by a non-null, non-empty web path; otherwise
            // it keeps its initial value.
            if (image.webAccessPath != null && image.webAccessPath.isNotEmpty()) {
                shareImagePath = image.webAccessPath
            }

        }
        val cmaImage: Image? = AppSession.getInstance().getJsonDateModel().cmaPromotionImage
        if (cmaImage != null) {
            if (cmaImage.webAccessPath != null && cmaImage.webAccessPath.isNotEmpty()) {
                // Loads the promotion image into the sticker view, showing R.drawable.placeholder
                // until it arrives; nothing is loaded when the path is null or empty.
                ImageLoader.loadSizedImage(activity, cmaImage.webAccessPath, null, stickerImage, R.drawable.placeholder, false, true, false)
            }
        }
        // Called on every onCreateView, while works is a field of the fragment. initWorks clears
        // it first, so a view rebuilt on a retained instance still has exactly three entries.
        initWorks()
        val bundle = HashMap<String, Any>()
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.REFERRAL_VIEWED, bundle)
        // One request is made each time the view is created; the result comes back asynchronously
        // through showReferralDetails or showError.
        presenter?.loadReferralDetails(PrefsManager.instance.getString("user_id", ""))
        return view
    }

    private fun initWorks() {
        val firstTitle = AppSession.getInstance().getJsonDateModel().referralP1Title
        val secondTitle = AppSession.getInstance().getJsonDateModel().referralP2Title
        val thirdTitle = AppSession.getInstance().getJsonDateModel().referralP3Title
        val firstDisc = AppSession.getInstance().getJsonDateModel().referralP1Disc
        val secondDisc = AppSession.getInstance().getJsonDateModel().referralP2Disc
        val thirdDisc = AppSession.getInstance().getJsonDateModel().referralP3Disc
        val firstModel = WorksModel(firstTitle, firstDisc)
        val secondModel = WorksModel(secondTitle, secondDisc)
        val thirdModel = WorksModel(thirdTitle, thirdDisc)
        works.clear()
        works.add(firstModel)
        works.add(secondModel)
        works.add(thirdModel)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Share and copy both take the code from the button's text, which showReferralDetails
            // fills in from the response.
            R.id.buttonShare -> shareLink(referralCodeButton?.text as String)
            // The number is sent as the "referral_screen" extra, and ReferralViewActivity chooses
            // what to show from it.
            R.id.tAndcText -> openReferralScreen(3)
            R.id.earningsBtn -> openReferralScreen(2)
            R.id.howWorksText -> showWorksSheet()
            R.id.imageCoppy -> copyLink(referralCodeButton?.text as String)
        }
    }

    private fun openReferralScreen(itemValue: Int) {
        val intent = Intent(activity, ReferralViewActivity::class.java)
        intent.putExtra("referral_screen", itemValue)
        startActivity(intent)
    }

    private fun showWorksSheet() {
        // The context must be an AppCompatActivity, because the sheet is shown through its
        // supportFragmentManager.
        val appCompatActivity = context as AppCompatActivity
        val bottomSheetFragment =
            WorksBottomSheetFragment.factory.newInstance(works, awardLimit)
        bottomSheetFragment.setExpanded(true)
        bottomSheetFragment.show(appCompatActivity.supportFragmentManager, null)
    }

    private fun shareLink(referralCode: String) {
        val bundle = HashMap<String, Any>()
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.REFERRAL_SHARED, bundle)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            AppSession.getInstance().getJsonDateModel().referralMsgLable + ": " + referralCode + "\n" + invitationLink + "\n\n"
        )
        shareIntent.type = "text/plain"
        // Passing a null title still makes the system show its app chooser instead of opening a
        // default app straight away.
        startActivity(Intent.createChooser(shareIntent, null))
    }

    private fun copyLink(referralCode: String) {
        val bundle = HashMap<String, Any>()
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.REFERRAL_COPIED, bundle)

        // If the fragment is detached, the context is null, so clipboardManager becomes null and
        // the clip is not set.
        clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText(
            "default", AppSession.getInstance().getJsonDateModel().referralMsgLable + ": "
                    + referralCode + "\n" + invitationLink + "\n\n"
        )
        clipboardManager?.setPrimaryClip(clipData)
        Toast.makeText(activity, getString(R.string.copied), Toast.LENGTH_LONG).show()
    }

    override fun showReferralDetails(response: ReferrelDetailsResponse) {
        // Only a response without an error updates the code, link and limit; on an error a
        // snackbar shows its message and the old values stay.
        if (response.error == null) {
            referralCodeButton?.text = response.referralDetails.referralCode
            invitationLink = response.referralDetails.invitationLink
            awardLimit = response.referralDetails.referralAwardLimit
            // A positive or zero limit is shown in the same way, e.g. a limit of 5 gives the limit
            // message, " 5 ", then the referrals string; a negative limit hides the text.
            if (awardLimit > 0) {
                limitTextView?.visibility = View.VISIBLE
                limitTextView?.text =
                    getString(R.string.referral_limit_msg) + " " + awardLimit + " " + getString(R.string.referrals)
            } else if (awardLimit == 0) {
                limitTextView?.visibility = View.VISIBLE
                limitTextView?.text =
                    getString(R.string.referral_limit_msg) + " " + awardLimit + " " + getString(R.string.referrals)
            } else {
                limitTextView?.visibility = View.GONE
            }
        } else {
            AppUtils.showSnackBar(parentLayout, response.error?.message)
        }
    }

    /**
     * The presenter passed in is ignored; the field is set in onCreateView instead.
     */
    override fun setPresenter(presenter: ReferralContract.ReferralPresenter?) {
        Log.d(tag, "setPresenter override ")
    }

    /**
     * Used when the request fails without an error message of its own, so a generic string is
     * shown.
     */
    override fun showError() {
        AppUtils.showSnackBar(parentLayout, context?.getString(R.string.something_wrong))
    }

    override fun showProgress(show: Boolean) {
        setProgress(show)
    }

    override fun setProgress(show: Boolean) {
        progressListener?.setProgress(show)
    }

    /**
     * Only logs; the progress state is not acted on here.
     */
    override fun progressBarState(state: Boolean) {
        Log.d(tag, "progressBarState override ")
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): ReferralFragment {
            val referralFragment = ReferralFragment()
            referralFragment.arguments = bundle
            return referralFragment
        }
    }
}
