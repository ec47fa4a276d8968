/*
 * Shows an explanatory screen with an auto-advancing image carousel, dot indicators, up to five
 * "how it works" steps and an upgrade button. onCreateView binds the views and reads the
 * from_screen argument, then builds the carousel, whose Timer posts page changes to the main
 * thread, and fills in the step texts and visibility. Tapping upgrade runs promptSignIn, then
 * startUpgradeFlow. That path may fetch guest details and then calls routeToNextScreen, which
 * swaps the container to a settings, terms or self-checkin fragment, or shows a snackbar. A
 * signed-out user is sent to SocialLoginActivity with request code 118, and an OK result re-enters
 * startUpgradeFlow through onActivityResult.
 */
package com.cytevik.customer.screen.help

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.cytevik.customer.booking.AppointmentUtils
import com.cytevik.customer.booking.GuestDetailsCallback
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.models.appointment.GuestDetailsResponse
import com.cytevik.customer.models.setting.GetCenterSettingResponse
import com.cytevik.customer.screen.login.SocialLoginActivity
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.Constants
import com.cytevik.customer.utils.DialogUtils
import com.cytevik.customer.utils.EmailValidator
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.customer.utils.SnackBarActionListener
import com.cytevik.customer.utils.SnackBarDismissListener
import com.cytevik.myhavensalon.R
import java.util.Timer
import java.util.TimerTask

/**
 * The fragment is its own click listener for the upgrade button and its own page listener for the
 * carousel, so dot updates and button taps both arrive here.
 */
class CytevikGoFragment : BaseFragment(), View.OnClickListener, ViewPager.OnPageChangeListener {

    lateinit var carouselRV: ViewPager
    lateinit var pagerDots: LinearLayout
    lateinit var upgradeButton: Button
    /**
     * Holds one dot per carousel slot, sized by CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE and filled in
     * setupDotIndicators. It is declared with nullable entries because it starts from
     * arrayOfNulls, but every slot is set before the dots are used.
     */
    lateinit var ivArrayDotsPager: Array<ImageView?>
    /**
     * Created in setupCarousel and cancelled in both onDestroyView and onDestroy; a second cancel
     * on a java.util.Timer has no effect.
     */
    lateinit var timer: Timer
    /**
     * Begun in onCreateView, but each show* method replaces it with a fresh transaction before
     * committing, because a committed transaction cannot be reused.
     */
    private lateinit var fragmentTransaction: FragmentTransaction

    /**
     * The next page index the timer will show. Only the timer's runnable changes it, so manual
     * swipes do not move it.
     */
    var carouselPosition = 0
    private lateinit var stepOneLayout: ConstraintLayout
    private lateinit var stepTwoLayout: ConstraintLayout
    private lateinit var stepThreeLayout: ConstraintLayout
    private lateinit var stepFourLayout: ConstraintLayout
    private lateinit var stepFiveLayout: ConstraintLayout
    private lateinit var stepOneText: TextView
    private lateinit var stepTwoText: TextView
    private lateinit var stepThreeText: TextView
    private lateinit var stepFourText: TextView
    private lateinit var stepFiveText: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var stepOneConnector: View
    private lateinit var stepTwoConnector: View
    private lateinit var stepThreeConnector: View
    private lateinit var stepFourConnector: View
    /**
     * Comes from the "from_screen" argument and stays empty when there are no arguments. It drives
     * the analytics "From" value and whether the upgrade button is shown.
     */
    private var fromScreen = ""


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_cytevik_go, container, false)
        carouselRV = view.findViewById(R.id.tutorial_carousel_images_rv)
        pagerDots = view.findViewById(R.id.pager_dots)
        upgradeButton = view.findViewById(R.id.upgrade_to_go)
        stepOneLayout = view.findViewById(R.id.how_it_works_step_one_lyt)
        stepTwoLayout = view.findViewById(R.id.how_it_works_step_two_lyt)
        stepThreeLayout = view.findViewById(R.id.how_it_works_step_three_lyt)
        stepFourLayout = view.findViewById(R.id.how_it_works_step_four_lyt)
        stepFiveLayout = view.findViewById(R.id.how_it_works_step_five_lyt)
        stepOneConnector = view.findViewById(R.id.step_one_connecter)
        stepTwoConnector = view.findViewById(R.id.step_two_connecter)
        stepThreeConnector = view.findViewById(R.id.step_three_connecter)
        stepFourConnector = view.findViewById(R.id.step_four_connecter)
        stepOneText = view.findViewById(R.id.how_it_works_step_one_tv)
        stepTwoText = view.findViewById(R.id.how_it_works_step_two_tv)
        stepThreeText = view.findViewById(R.id.how_it_works_step_three_tv)
        stepFourText = view.findViewById(R.id.how_it_works_step_four_tv)
        stepFiveText = view.findViewById(R.id.how_it_works_step_five_tv)
        scrollView = view.findViewById(R.id.z_go_frag_scroll_view)

        val fragmentManager = fragmentManager
        // setupCarousel creates timer here, before any lifecycle callback can reach
        // timer.cancel(). Without it the lateinit access in onDestroyView would throw.
        fragmentTransaction = fragmentManager!!.beginTransaction()

        // Registering this fragment means every page change, including timer-driven ones, reaches
        // onPageSelected and updates the dots.
        carouselRV.addOnPageChangeListener(this)
        (activity as CytevikGoActivity).findViewById<RelativeLayout>(R.id.stepper_lyt)?.visibility =
                View.GONE

        val bundle = arguments

        if (bundle != null) {
            // The default "" means a bundle without the key behaves like no bundle at all.
            fromScreen = bundle.getString("from_screen", "")
        }
        // This call must come before setupContent and before the view is returned, because it
        // initialises ivArrayDotsPager and timer, which the later callbacks index and cancel.
        setupCarousel()
        upgradeButton.setOnClickListener(this)
        setupContent()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    private fun setupContent() {
        // The button label comes from the session's jsonDateModel, the same label used in the
        // sign-in dialog text.
        upgradeButton.text = AppSession.getInstance().jsonDateModel.cytevikGoButtonLabel

        (activity as CytevikGoActivity).findViewById<TextView>(R.id.toolbar_title)?.apply {
            text = String.format(
                getString(R.string.cytevik_go_toolbar_title),
                AppSession.getInstance().jsonDateModel.goLabel
            )
        }

        // Maps fromScreen to the analytics source. For example, "" becomes "home",
        // "fragment_z_go_configure" becomes "zgosettings", and any other value such as "x" is
        // passed through unchanged.
        val extras: HashMap<String, String> = HashMap()
        if (TextUtils.isEmpty(fromScreen)) {
            extras["From"] = "home"
        } else if (fromScreen == "fragment_z_go_configure") {
            extras["From"] = "zgosettings"
        } else {
            extras["From"] = fromScreen
        }
        AnalyticsHelper.logEvent(AnalyticsEvents.ScreenEvents.CYTEVIK_GO_VIEW, extras)

        // "fragment_z_go_configure" is the same string showConfigureFragment uses as its back
        // stack name. When it is the source, the upgrade button is hidden.
        if ("fragment_z_go_configure" == fromScreen) {
            upgradeButton.visibility = View.GONE
        } else {
            upgradeButton.visibility = View.VISIBLE
        }

        // Fills all five step texts with the current labels. The step five text set below may be
        // overwritten again by updateStepVisibility.
        stepOneText.text = String.format(
            getString(R.string.cytevik_go_tutorial_how_it_works_step_one),
            LabelProvider.getBusinessLabel2(), AppSession.getInstance().jsonDateModel.appointmentLable
        )
        stepTwoText.text = String.format(
            getString(R.string.cytevik_go_tutorial_how_it_works_step_two),
            AppSession.getInstance().jsonDateModel.checkinLabel
        )

        stepThreeText.text =
                String.format(
                    getString(R.string.cytevik_go_tutorial_how_it_works_step_three),
                    LabelProvider.getTherapistLabel(),
                    AppSession.getInstance().jsonDateModel.checkinLabel
                )

        stepFourText.text =
                String.format(
                    getString(R.string.cytevik_go_tutorial_how_it_works_step_four),
                    LabelProvider.getTherapistLabel(),
                    LabelProvider.getAddOnLabel()
                )

        stepFiveText.text = String.format(
            getString(R.string.cytevik_go_tutorial_how_it_works_step_five),
            AppSession.getInstance().jsonDateModel.autopayLabel
        )

        // Signed-in users are judged by isSelfCheckinAllowed, isSelfPayEnabledAtCenter2 and
        // isAutoPayAvailable; others by isSelfCheckinEnabled, isSelfPayAllowed and
        // isAutoPayEnabled. The three results feed steps one to three, self pay and autopay, in
        // that order.
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            updateStepVisibility(
                AppUtils.isSelfCheckinAllowed(), AppUtils.isSelfPayEnabledAtCenter2(),
                    AppUtils.isAutoPayAvailable()
            )
        } else {
            updateStepVisibility(
                AppUtils.isSelfCheckinEnabled(), AppUtils.isSelfPayAllowed(),
                    AppUtils.isAutoPayEnabled()
            )
        }
    }

    /**
     * Step four's layout and the first three connectors are never changed here. Only step five
     * with its connector and the first three layouts as a group are toggled.
     */
    private fun updateStepVisibility(
        firstThreeStepsVisibility: Boolean, enableSelfPay: Boolean,
        enableAutoPay: Boolean
    ) {
        if (enableAutoPay || enableSelfPay) {
            stepFiveLayout.visibility = View.VISIBLE
            stepFourConnector.visibility = View.VISIBLE
            // The step five wording depends on which pay options are on. For example, autopay true
            // and self pay false gives the autopay-only string, and the reverse gives the
            // self-pay-only string.
            if (enableAutoPay && !enableSelfPay) {
                stepFiveText.text = java.lang.String.format(
                    getString(R.string.cytevik_go_tutorial_how_it_works_step_five_only_autopay_enabled),
                    AppSession.getInstance().jsonDateModel.autopayLabel
                )
            } else if (!enableAutoPay && enableSelfPay) {
                stepFiveText.text =
                        java.lang.String.format(getString(R.string.cytevik_go_tutorial_how_it_works_step_five_only_selfpay_enabled))
            } else if (enableAutoPay && enableSelfPay) {
                stepFiveText.text = java.lang.String.format(
                    getString(R.string.cytevik_go_tutorial_how_it_works_step_five),
                    AppSession.getInstance().jsonDateModel.autopayLabel
                )
            }
        } else {
            // When neither pay option is on, step five and the connector leading to it are removed
            // from layout.
            stepFiveLayout.visibility = View.GONE
            stepFourConnector.visibility = View.GONE
        }
        // Steps one to three are shown or hidden together by the single self-checkin result.
        if (firstThreeStepsVisibility) {
            stepOneLayout.visibility = View.VISIBLE
            stepTwoLayout.visibility = View.VISIBLE
            stepThreeLayout.visibility = View.VISIBLE
        } else {
            stepOneLayout.visibility = View.GONE
            stepTwoLayout.visibility = View.GONE
            stepThreeLayout.visibility = View.GONE
        }
    }

    private fun setupCarousel() {
        // The adapter is only built while a context is attached; otherwise the pager gets a null
        // adapter and shows no pages.
        val carouselPagerAdapter = context?.let {
            val imagesArray: Array<String> = buildCarouselImages()
            CarouselPagerAdapter(it, imagesArray)
        }
        carouselRV.adapter = carouselPagerAdapter
        setupDotIndicators()
        // Page 0 is highlighted by hand because onPageSelected is not called for the pager's
        // initial page.
        ivArrayDotsPager[0]?.setImageResource(R.drawable.ic_carousel_selected)
        ivArrayDotsPager[0]?.setColorFilter(Color.BLACK)

        // Handler() binds to the looper of the calling thread, which is the main thread because
        // onCreateView runs there.
        val handler = Handler()
        val update = Runnable {
            // Post-increment shows the current value and then advances it. If the size were 3, the
            // ticks would show 0, 1, 2, then reset and show 0 again. The first tick shows page 0,
            // which is already visible.
            if (carouselPosition == Constants.CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE) carouselPosition = 0
            carouselRV.setCurrentItem(carouselPosition++, true)
        }

        // Advance the carousel on the main thread every 3 seconds after a short initial delay
        timer = Timer()
        // schedule, not scheduleAtFixedRate, is used, so a late tick pushes the following ticks
        // back instead of bunching them up.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's own background thread, so the page change
                // is posted to the main-thread handler rather than touching the ViewPager
                // directly.
                handler.post(update)
            }
        }, 500, 3000)
    }

    /**
     * Returns one image path per carousel slot. Each of the first three slots uses the custom
     * image's webAccessPath only when its enable flag is set, the image object is non-null and the
     * path is non-empty. Otherwise the slot gets the matching default image. For example, image 2
     * enabled with an empty path yields defaultCarouselImage2. Slots past the third, or all slots
     * when the model is null, keep the initial empty string.
     */
    private fun buildCarouselImages(): Array<String> {
        val imagesArray = Array(Constants.CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE) { "" }
        if (AppSession.getInstance().jsonDateModel != null) {
            val jsonDateModel = AppSession.getInstance().jsonDateModel
            if (jsonDateModel.isEnableCustomCarouselImage1 && jsonDateModel.cmaCarouselImage1 != null) {
                if (!TextUtils.isEmpty(jsonDateModel.cmaCarouselImage1.webAccessPath)) {
                    imagesArray[0] = jsonDateModel.cmaCarouselImage1.webAccessPath
                } else {
                    imagesArray[0] = jsonDateModel.defaultCarouselImage1
                }
            } else {
                imagesArray[0] = jsonDateModel.defaultCarouselImage1
            }
            if (jsonDateModel.isEnableCustomCarouselImage2 && jsonDateModel.cmaCarouselImage2 != null) {
                if (!TextUtils.isEmpty(jsonDateModel.cmaCarouselImage2.webAccessPath)) {
                    imagesArray[1] = jsonDateModel.cmaCarouselImage2.webAccessPath
                } else {
                    imagesArray[1] = jsonDateModel.defaultCarouselImage2
                }
            } else {
                imagesArray[1] = jsonDateModel.defaultCarouselImage2
            }
            if (jsonDateModel.isEnableCustomCarouselImage3 && jsonDateModel.cmaCarouselImage3 != null) {
                if (!TextUtils.isEmpty(jsonDateModel.cmaCarouselImage3.webAccessPath)) {
                    imagesArray[2] = jsonDateModel.cmaCarouselImage3.webAccessPath
                } else {
                    imagesArray[2] = jsonDateModel.defaultCarouselImage3
                }
            } else {
                imagesArray[2] = jsonDateModel.defaultCarouselImage3
            }
        }
        return imagesArray
    }

    /**
     * Clears every dot, then highlights the selected one. The position is used directly as an
     * index, so the adapter's page count must not exceed the dot count, or the !! access fails.
     */
    override fun onPageSelected(position: Int) {
        for (dotImage in ivArrayDotsPager) {
            dotImage?.setImageResource(R.drawable.ic_carousel_unselected)
        }
        ivArrayDotsPager[position]!!.setImageResource(R.drawable.ic_carousel_selected)
        ivArrayDotsPager[position]!!.setColorFilter(Color.BLACK)
    }

    /**
     * This no-op is required by ViewPager.OnPageChangeListener; scroll progress is not tracked.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * This no-op is required by the interface; scroll state is not tracked.
     */
    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Builds one ImageView per carousel slot and appends each to pagerDots. It runs once per
     * onCreateView, against the freshly inflated container.
     */
    private fun setupDotIndicators() {
        ivArrayDotsPager = arrayOfNulls(Constants.CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE)
        for (i in ivArrayDotsPager.indices) {
            ivArrayDotsPager[i] = ImageView(context)
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the 5 px side gaps are not scaled for screen density.
            params.setMargins(5, 0, 5, 0)
            ivArrayDotsPager[i]?.layoutParams = params
            ivArrayDotsPager[i]?.setImageResource(R.drawable.ic_carousel_unselected)
            // An empty listener makes each dot clickable, so taps on a dot are consumed and do
            // nothing.
            ivArrayDotsPager[i]?.setOnClickListener { }
            pagerDots.addView(ivArrayDotsPager[i])
            // Raises the dot row in its parent's drawing order, which keeps it above the carousel.
            pagerDots.bringToFront()
        }
    }

    /**
     * Replaces R.id.container with the terms fragment, marking the source as this screen. The last
     * two animations play when the back stack entry is popped. If the factory returns null, the
     * transaction is still added to the back stack and committed without a replace.
     */
    fun showTermsFragment() {
        val fragment =
                CytevikGoTandcFragment.FACTORY.createFragment("from_cytevik_go_screen")
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_from_right,
            R.anim.slide_to_left,
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
        fragment?.let { fragmentTransaction.replace(R.id.container, fragment) }
        fragmentTransaction.addToBackStack("fragment_cytevik_go_tandc")
        fragmentTransaction.commit()
    }

    /**
     * Follows the same transaction pattern as showTermsFragment, but for the self-checkin fragment
     * under its own back stack name.
     */
    fun showSelfCheckinFragment() {
        val fragment =
                SelfCheckinFragment.createFragment("from_cytevik_go_screen")
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_from_right,
            R.anim.slide_to_left,
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
        fragment?.let { fragmentTransaction.replace(R.id.container, fragment) }
        fragmentTransaction.addToBackStack("fragment_cytevik_go_self_checkin")
        fragmentTransaction.commit()
    }

    /**
     * Uses the same pattern for the settings fragment. Its back stack name matches the from_screen
     * value that hides the upgrade button.
     */
    fun showConfigureFragment() {
        val fragment = CytevikGoSettingsFragment.newInstance()
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_from_right,
            R.anim.slide_to_left,
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
        fragment?.let { fragmentTransaction.replace(R.id.container, fragment) }
        fragmentTransaction.addToBackStack("fragment_z_go_configure")
        fragmentTransaction.commit()
    }

    /**
     * Entered from promptSignIn, or again from onActivityResult after login. The is_loggedin
     * preference is read afresh on each call, so a still-signed-out user goes to the login screen
     * again.
     */
    fun startUpgradeFlow() {
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            // Every condition must hold for the guest-details fetch. getSelfCheckinFlag must be
            // non-null and false, which also keeps the !! from failing.
            if (AppUtils.isSelfCheckinAllowed() && AppUtils.isGpsAndNetworkEnabled(context) && AppUtils.hasLocationPermission(
                        context
                ) && AppUtils.getSelfCheckinFlag() != null && !AppUtils.getSelfCheckinFlag()!! &&
                    !AppUtils.isZGoOptedByUser()
            ) {
                (activity as BaseActivity).showProgress(true)
                AppointmentUtils.fetchGuestDetails(
                    null,
                    null,
                    true,
                    object : GuestDetailsCallback {
                        // The response is not inspected; the progress indicator is cleared and
                        // routing proceeds even when it is null.
                        override fun onGuestDetails(response: GuestDetailsResponse?) {
                            (activity as BaseActivity).showProgress(false)
                            routeToNextScreen()
                        }
                    })
            } else {
                routeToNextScreen()
            }
        } else {
            // This flag is written to shared preferences before the login screen opens.
            PrefsManager.getInstance().putBoolean("independent_login_call", true)
            val intent = Intent(activity, SocialLoginActivity::class.java)
            intent.putExtra(
                "login_from",
                "from_cytevik_go_screen"
            )
            // Request code 118 is the only code onActivityResult acts on.
            startActivityForResult(intent, 118)
        }
    }

    /**
     * Checks the options in priority order: an opted-in user goes to settings, then self pay or
     * autopay goes to terms, then self checkin. For example, a user who has not opted in, with
     * autopay on and self checkin allowed, lands on terms, not self checkin.
     */
    fun routeToNextScreen() {
        if (AppUtils.isZGoOptedByUser()) {
            showConfigureFragment();
        } else if (AppUtils.isSelfPayEnabledAtCenter2() || AppUtils.isAutoPayAvailable()) {
            showTermsFragment()
        } else if (AppUtils.isSelfCheckinAllowed()) {
            showSelfCheckinFragment()
        } else {
            // When nothing is enabled, both pressing OK and dismissing the snackbar send the user
            // to the home screen.
            AppUtils.showSnackBarWithCallbacks(
                view,
                String.format(
                    getString(R.string.z_go_not_enabled_at_center_alert),
                    LabelProvider.getBusinessLabel2(), LabelProvider.getBusinessLabel2()
                ),
                getString(R.string.ok),
                object : SnackBarActionListener {
                    override fun onSnackBarClicked() {
                        AppUtils.openHomeScreen(context)
                    }
                },
                object : SnackBarDismissListener {
                    override fun onSnackBarDismissed() {
                        AppUtils.openHomeScreen(context)
                    }
                })
        }
    }

    /**
     * Only the upgrade button id is handled. The click event is logged with empty extras after
     * promptSignIn has started its work.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.upgrade_to_go -> {
                promptSignIn()
                val extras: HashMap<String, String> = HashMap()
                AnalyticsHelper.logEvent(
                    AnalyticsEvents.ScreenEvents.CYTEVIK_GO_UPGRADE_CLICK,
                    extras
                )
            }
        }
    }

    /**
     * Signed-in users go straight into the upgrade flow. Others first see a confirmation dialog,
     * and only a positive answer continues; that call then takes startUpgradeFlow's login branch.
     */
    private fun promptSignIn() {
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            startUpgradeFlow()
        } else {
            DialogUtils.showConfirmationDialog(
                activity,
                java.lang.String.format(
                    getString(R.string.z_go_signin_msg),
                    AppSession.getInstance().jsonDateModel.cytevikGoButtonLabel
                ),
                getString(R.string.sign_in),
                getString(R.string.cacel),
                object : DialogUtils.DialogClickListener {
                    override fun onClickDialog(dialogresult: Boolean) {
                        if (dialogresult) {
                            startUpgradeFlow()
                        }
                    }
                })
        }
    }

    /**
     * Acts only on RESULT_OK for request code 118. When the session has no guestId, center
     * settings are fetched and saved first, using guestBaseCenterId or "" if that is null. The
     * upgrade flow then restarts either way.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 118) {
                if (AppSession.getInstance().guestId == null) {
                    EmailValidator.fetchCenterSettings(
                        if (AppSession.getInstance().guestBaseCenterId != null) AppSession.getInstance().guestBaseCenterId else "",
                        object : EmailValidator.CenterSettingsCallback {
                            override fun onCenterSettingsReceived(response: GetCenterSettingResponse?) {
                                AppSession.getInstance().saveCenterSettings(response)
                                startUpgradeFlow()
                            }
                        })
                } else {
                    startUpgradeFlow()
                }
            }
        }
    }

    /**
     * Stops the timer once the view is gone, so it no longer posts page changes to a destroyed
     * ViewPager.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timer.cancel()
    }

    companion object {
        /**
         * Stores fromScreen under "from_screen", the key onCreateView reads back to pick the
         * analytics source and the button visibility.
         */
        fun createFragment(fromScreen: String): CytevikGoFragment {
            val fragment = CytevikGoFragment()

            val bundle = Bundle()
            bundle.putString("from_screen", fromScreen)
            fragment.arguments = bundle
            return fragment
        }
    }

}
