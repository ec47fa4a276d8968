/*
 * Shows the receipt screen after a self-pay payment: the paid amount, an optional tip line, the
 * organisation name, the current time and date, and the transaction id, plus an offer to turn on
 * autopay. The values arrive in the argument bundle built by newInstance. onCreateView reads them
 * before populateViews fills the views. Toolbar navigation, the done button, back, the home menu
 * item and a successful return from the autopay screen each report request code 222 with RESULT_OK
 * to the target fragment. The autopay screen is started with request code 223, and its result
 * returns to onActivityResult here.
 */
package com.cytevik.customer.screen.payment

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.models.customjson.JsonDataModel
import com.cytevik.customer.screen.help.CytevikGoActivity
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.DateUtils2
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.myhavensalon.R


import java.util.Calendar

class SelfPayConfirmationFragment : BaseFragment() {

    /**
     * Amount and tips start at zero and stay zero when no arguments are set, so the screen then
     * shows a formatted zero.
     */
    private var amount: Double = 0.toDouble()
    private var tips: Double = 0.toDouble()
    private var transactionId: String? = null
    lateinit var fullLayout: RelativeLayout
    lateinit var topLayout: RelativeLayout
    lateinit var paymentImage: ImageView
    lateinit var amountView: TextView
    lateinit var tipView: TextView
    lateinit var bottomLayout: RelativeLayout
    lateinit var paidToLabel: TextView
    lateinit var paidCenterView: TextView
    lateinit var dateView: TextView
    lateinit var transactionIdView: TextView
    lateinit var doneButton: Button
    lateinit var autopayInfoView: TextView
    lateinit var enableAutopayButton: Button
    private val handler = Handler()
    /**
     * When true, the tip line and the autopay offer are both hidden.
     */
    private var fromGiftCard: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.selfpay_confirmation_screen, container, false)
        fullLayout = rootView.findViewById(R.id.confirmation_full_lyt)
        topLayout = rootView.findViewById(R.id.confirmation_top_lyt)
        paymentImage = rootView.findViewById(R.id.payment_img)
        amountView = rootView.findViewById(R.id.selfpay_payment_amount)
        tipView = rootView.findViewById(R.id.selfpay_payment_tip_amount)
        bottomLayout = rootView.findViewById(R.id.confirmation_bottom_lyt)
        paidToLabel = rootView.findViewById(R.id.selfpay_paid_to_label)
        paidCenterView = rootView.findViewById(R.id.selfpay_payment_center_name)
        dateView = rootView.findViewById(R.id.selfpay_payment_time)
        transactionIdView = rootView.findViewById(R.id.selfpay_payment_transaction_id)
        doneButton = rootView.findViewById(R.id.selfpay_payment_done_btn)
        autopayInfoView = rootView.findViewById(R.id.enable_autopay_info_tv)
        enableAutopayButton = rootView.findViewById(R.id.selfpay_enable_autopay_btn)
        // Local copy of Fragment.arguments. Missing keys read as 0.0 for the doubles, false for
        // the flag and null for the transaction id.
        val arguments = arguments
        if (arguments != null) {
            amount = arguments.getDouble("amount")
            tips = arguments.getDouble("tips")
            transactionId = arguments.getString("transaction_id")
            fromGiftCard = arguments.getBoolean("from_gift_card")
        }

        // Requires the host activity to be a PaymentActivity.
        val toolbar = (activity as PaymentActivity).toolbar
        toolbar?.setNavigationOnClickListener {
            // tell the caller that the payment flow is finished
            val targetFragment = targetFragment
            targetFragment?.onActivityResult(222, Activity.RESULT_OK, null)
        }
        // The done button reports the same result as toolbar navigation, so the target fragment
        // handles both the same way.
        doneButton.setOnClickListener { targetFragment?.onActivityResult(222, Activity.RESULT_OK, null) }

        populateViews()

        return rootView
    }

    fun populateViews() {
        // SRC_ATOP keeps the pattern's alpha shape and replaces its colour with nav_bg_color. The
        // tinted, rounded drawable then becomes the full layout's background.
        val fadeDrawable = AppUtils.getZGoConfigPattern()
        context?.resources?.let {
            fadeDrawable.setColorFilter(it.getColor(R.color.nav_bg_color), PorterDuff.Mode.SRC_ATOP)
        }
        fadeDrawable.setCornerRadius(10f)
        fullLayout.background = fadeDrawable

        // An alpha of 51 out of 255 gives the bottom panel's existing background about 20 percent
        // opacity.
        var drawable = bottomLayout.background
        drawable.alpha = 51

        amountView.text = AppUtils.formatPrice(amount)

        // tipView is only ever set to VISIBLE when tips are enabled; otherwise it keeps the
        // visibility from the layout.
        if (fromGiftCard) {
            tipView.visibility = View.GONE
        } else {
            val orgResponse = AppSession.getInstance().catalogSettings
            val general = orgResponse?.general
            // Tips show only when the catalog settings, their general block and the organisation's
            // tips flag are all present and true.
            val isTipEnabled = orgResponse != null && general != null && general.isTipsEnabledForOrganisation
            if (isTipEnabled) {
                tipView.visibility = View.VISIBLE
                // The including_tip format receives the tip label first and the formatted tip
                // amount second.
                tipView.text = String.format(getString(R.string.including_tip), LabelProvider.getTipLabel(), AppUtils.formatPrice(tips))
            }
        }

        val `object` = AppSession.getInstance().organisationCatalog

        // If the catalog, the organization or the name is missing, the centre name is blanked
        // instead of throwing.
        if (`object` == null || `object`.organization == null || `object`.organization.name == null) {
            paidCenterView.text = ""
        } else {
            // Html.fromHtml decodes entities and drops markup, so the name is shown as plain text.
            paidCenterView.text = Html.fromHtml(`object`.organization.name).toString()
        }

        // Follows the device's 24-hour setting: a clock time of 14:05 is shown as "14:05" with
        // HH:mm and as "2:05 PM" with h:mm a.
        val time: String
        if (DateUtils2.isTwentyFourHour(context)) {
            time = DateUtils2.formatDate(Calendar.getInstance().time, "HH:mm")
        } else {
            time = DateUtils2.formatDate(Calendar.getInstance().time, "h:mm a")
        }
        // Both the time and the date come from the device clock when the screen is populated, not
        // from the payment data.
        dateView.text = String.format(getString(R.string.time_date_in_selfpay_confirmation)
                , time, DateUtils2.formatDate(Calendar.getInstance().time, "EEE, d MMM yyyy"))

        // TextUtils.isEmpty treats null and "" alike, so the transaction row is hidden in either
        // case.
        if (!TextUtils.isEmpty(transactionId)) {
            transactionIdView.visibility = View.VISIBLE
            transactionIdView.text = String.format(getString(R.string.transaction_id), transactionId)
        } else {
            transactionIdView.visibility = View.GONE
        }

        setupAutopayButton()
    }

    /**
     * Runs from populateViews and again after the autopay screen returns, so visibility is
     * recomputed each time. Setting the click listener again replaces the earlier one.
     */
    fun setupAutopayButton() {
        val label: JsonDataModel = AppSession.getInstance().jsonDateModel
        enableAutopayButton.text = String.format(getString(R.string.configurable_text), label.autopayLabel)
        // The offer appears only for non-gift-card payments where autopay is available but not yet
        // enabled.
        if (!fromGiftCard && AppUtils.isAutoPayAvailable() && !AppUtils.isAutoPayEnabled()) {
            autopayInfoView.visibility = View.VISIBLE
            enableAutopayButton.visibility = View.VISIBLE
        } else {
            autopayInfoView.visibility = View.GONE
            enableAutopayButton.visibility = View.GONE
        }
        enableAutopayButton.setOnClickListener {
            val intent = Intent(activity, CytevikGoActivity::class.java)
            intent.putExtra("from_screen", "self_pay_payment_confirmation_screen")
            // Started from this fragment, so the result comes back to onActivityResult below under
            // code 223.
            startActivityForResult(intent, 223)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and non-OK results are ignored.
        if (requestCode == 223 && resultCode == Activity.RESULT_OK) {
            // Re-evaluates the offer against the current autopay state, then ends the flow by
            // reporting 222 to the target.
            setupAutopayButton()

            val targetFragment = targetFragment
            targetFragment?.onActivityResult(222, Activity.RESULT_OK, null)
        }
    }

    /**
     * Returning true tells the caller the back press was consumed after the target has been
     * notified.
     */
    protected override fun onBackPressed(): Boolean {
        val targetFragment = targetFragment
        targetFragment?.onActivityResult(222, Activity.RESULT_OK, null)
        return true
    }

    /**
     * The home item notifies the target but still falls through to the superclass, which supplies
     * the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val targetFragment = targetFragment
            targetFragment?.onActivityResult(222, Activity.RESULT_OK, null)
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Packs the four values under the same keys that onCreateView reads back.
         */
        fun newInstance(amount: Double, tips: Double, transactionId: String, isFromGiftCard: Boolean): SelfPayConfirmationFragment {

            val bundle = Bundle()
            val frag = SelfPayConfirmationFragment()
            bundle.putDouble("amount", amount)
            bundle.putDouble("tips", tips)
            bundle.putString("transaction_id", transactionId)
            bundle.putBoolean("from_gift_card", isFromGiftCard)
            frag.arguments = bundle
            return frag
        }
    }

}
