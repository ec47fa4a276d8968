/*
 * Shows a class session or workshop header and lets the user pick one membership or class package,
 * then buys it and closes the resulting invoice. onActivityCreated runs three steps in order: bind
 * the header from the arguments, attach two horizontal lists that share this fragment as their tap
 * callback, then observe the view model and request the offers. That order matters because the
 * fetch reads classSession or workshopInfo, and the observers touch the lateinit adapters. After a
 * purchase, the checkout response either closes the invoice at once or opens payment, and a
 * successful checkout status finishes the host activity with RESULT_OK.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.binding.FragmentMembershipSelectionBinding
import com.cytevik.customer.fitnessmodule.model.ClassSession
import com.cytevik.customer.fitnessmodule.data.membership.MembershipItem
import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo
import com.cytevik.customer.fitnessmodule.utils.BookingHelper
import com.cytevik.customer.fitnessmodule.utils.ClassSessionUtils
import com.cytevik.customer.fitnessmodule.utils.showErrorDialog
import com.cytevik.customer.fitnessmodule.utils.showMembershipCheckoutConfirmation
import com.cytevik.customer.fitnessmodule.utils.showMembershipTermsAndConditions
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter
import com.cytevik.customer.fitnessmodule.utils.navigation.makeGone
import com.cytevik.customer.fitnessmodule.utils.navigation.makeVisible
import com.cytevik.customer.fitnessmodule.utils.navigation.openPaymentActivity
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.DateUtils2
import com.cytevik.myhavensalon.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Implements MembershipSelectionCallback so both adapters can report taps back to
 * onMembershipSelected, which owns the selection state for both lists.
 */
class MembershipSelectionFragment : BaseFragment(), MembershipSelectionCallback {

    companion object {
        val TAG: String = MembershipSelectionFragment::class.java.canonicalName

        /**
         * Stores at most one of the two values under its own key, and a class session wins if both
         * are given. With neither, the bundle is empty, so bindClassSession fills no header and
         * the fetch falls back to id -1 with type 1.
         */
        fun newInstance(
            classSession: ClassSession? = null,
            workshopInfo: WorkshopInfo? = null
        ): MembershipSelectionFragment {
            val fragment = MembershipSelectionFragment()
            val args = Bundle()
            if (classSession != null) {
                args.putParcelable("class_session", classSession)
            } else if (workshopInfo != null) {
                args.putParcelable("workshop_info", workshopInfo)
            }
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var viewModelFactory: AppSession
    /**
     * Injected in onCreate before super runs, so it is ready by the time onCreateView hands it to
     * the binding.
     */
    @Inject
    lateinit var viewModel: MembershipViewModel
    lateinit var binding: FragmentMembershipSelectionBinding
    private lateinit var membershipAdapter: ClassMembershipAdapter
    /**
     * Built from the same adapter class as membershipAdapter, but with an extra false argument,
     * and backed by the packages list.
     */
    private lateinit var packageAdapter: ClassMembershipAdapter
    private var classSession: ClassSession? = null
    private var workshopInfo: WorkshopInfo? = null
    /**
     * Set from each successful checkout response and read by checkoutInvoice; while it is null,
     * checkoutInvoice shows the close-invoice error instead of closing anything.
     */
    private var invoiceId: String? = null
    /**
     * memberships and packages are handed to the adapters by reference and refilled in place, so
     * the adapters see new data after notifyDataSetChanged. Assigning new lists to these fields
     * would leave the adapters on the old ones.
     */
    private val memberships = ArrayList<MembershipItem>()
    private val packages = ArrayList<MembershipItem>()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields exist before any later
        // lifecycle step uses them.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_class_membership_selection,
            container, false
        )
        // Setting a lifecycle owner lets LiveData expressions in the layout refresh on their own.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindClassSession()
        setupAdapters()
        observeViewModel()
    }

    private fun bindClassSession() {
        // The class-session branch is checked first, so an argument bundle holding both keys would
        // show only the class layout.
        if(arguments != null && arguments!!.containsKey("class_session")) {
            requireView().findViewById<View>(R.id.layoutClasses).makeVisible()
            requireView().findViewById<View>(R.id.layoutWorkshop).makeGone()
            classSession = arguments!!.getParcelable("class_session")!!

            val startTime = classSession!!.startTime
            val endTime = classSession!!.endTime
            // The header text is the formatted date range followed by " at " and the formatted
            // start time.
            var classTime = ClassSessionUtils.formatDateRange(startTime, endTime)
            classTime += " at " + DateUtils2.formatTime(startTime)
            requireView().findViewById<TextView>(R.id.txt_class_start_time).text = classTime

            // The minutes between start and end are fed into a formatted string resource.
            val duration = DateUtils2.getDurationInMinutes(startTime, endTime)
            requireView().findViewById<TextView>(R.id.txt_class_duration).text =
                getString(R.string.classes_duration_in_min, duration)

            val instructor = classSession!!.instructor
            val instructorName = instructor?.name ?: ""
            requireView().findViewById<TextView>(R.id.txt_instructor_name).text =
                BookingHelper.getDisplayName(instructorName)

            // Both avatar views are hidden first, then exactly one is shown: the photo from the
            // "px100" image entry if present, otherwise the initials of the instructor name, or of
            // an empty string when there is no instructor.
            val imageUrl = instructor?.images?.get("px100")
            requireView().findViewById<AppCompatImageView>(R.id.imgAvatar).makeGone()
            requireView().findViewById<TextView>(R.id.txtAvatar).makeGone()
            if (imageUrl != null) {
                val imgAvatar = requireView().findViewById<AppCompatImageView>(R.id.imgAvatar)
                imgAvatar.makeVisible()
                Glide.with(requireContext())
                    .load(imageUrl)
                    .apply(RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.ic_profile))
                    .into(imgAvatar)
            } else {
                val txtAvatar = requireView().findViewById<TextView>(R.id.txtAvatar)
                txtAvatar.makeVisible()
                txtAvatar.text = BookingHelper.getInitials(instructorName)
            }

            requireView().findViewById<TextView>(R.id.txt_class_name).text = classSession!!.name
            val isSubInstructor = classSession!!.isSubInstructor
            requireView().findViewById<ImageView>(R.id.img_sub_instructor_indicator)
                .visibility = if (isSubInstructor) View.VISIBLE else View.GONE
            // The header button and registration status views are hidden on this screen whatever
            // the session data holds.
            requireView().findViewById<ConstraintLayout>(R.id.layout_header_button).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_registration_status)
                .visibility = View.GONE
        } else if (arguments != null && arguments?.containsKey("workshop_info") == true) {
            requireView().findViewById<View>(R.id.layoutClasses).makeGone()
            requireView().findViewById<View>(R.id.layoutWorkshop).makeVisible()
            val info = arguments?.getParcelable<WorkshopInfo>("workshop_info")!!
            workshopInfo = info
            // A null id list counts as 0, which falls into the single-instructor branch below.
            val instructorCount = info.instructorIds?.count() ?: 0

            requireView().findViewById<ConstraintLayout>(R.id.imgLayoutIns).findViewById<TextView>(
                R.id.txtAvatar
            ).makeGone()

            requireView().findViewById<ConstraintLayout>(R.id.imgLayoutIns).findViewById<AppCompatImageView>(
                R.id.imgAvatar
            ).makeGone()

            // With several instructors, the avatar shows the count instead of a photo; for
            // example, three ids give "3" and the name line reads the "multiple" string.
            if (instructorCount > 1) {
                requireView().findViewById<ConstraintLayout>(R.id.imgLayoutIns).findViewById<TextView>(
                    R.id.txtAvatar
                ).makeVisible()
                requireView().findViewById<ConstraintLayout>(R.id.imgLayoutIns).findViewById<TextView>(
                    R.id.txtAvatar
                ).text = instructorCount.toString()
                requireView().findViewById<TextView>(
                    R.id.txtInstructorName
                ).text = getString(R.string.multiple)

            } else {
                // With one instructor or none, the workshop avatar uses the "px100" photo if
                // present, with ic_profile on load error; otherwise it shows the initials.
                if (info.instructor?.images?.get("px100") != null) {
                    requireView().findViewById<ConstraintLayout>(R.id.imgLayoutIns)
                        .findViewById<AppCompatImageView>(
                            R.id.imgAvatar
                        ).makeVisible()
                    Glide.with(requireContext())
                        .load(info.instructor?.images?.get("px100"))
                        .apply(
                            RequestOptions().centerCrop().circleCrop().error(R.drawable.ic_profile)
                        )
                        .into(
                            requireView().findViewById<ConstraintLayout>(R.id.imgLayoutIns)
                                .findViewById<AppCompatImageView>(R.id.imgAvatar)
                        )
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.imgLayoutIns).findViewById<TextView>(
                        R.id.txtAvatar
                    ).makeVisible()
                    requireView().findViewById<ConstraintLayout>(R.id.imgLayoutIns).findViewById<TextView>(
                        R.id.txtAvatar
                    ).text = BookingHelper.getInitials(info.instructor?.name ?: "")
                }
                requireView().findViewById<TextView>(
                    R.id.txtInstructorName
                ).text = BookingHelper.getDisplayName(info.instructor?.name ?: "")

            }
            requireView().findViewById<TextView>(R.id.txtWorkshopDate).text =
                ClassSessionUtils.formatDateRange(
                    info.startTime,
                    info.endTime
                )
            // The duration text is wrapped in parentheses, for example "(" + duration + ")".
            requireView().findViewById<TextView>(R.id.txtWorkshopDuration).text = "(${
                ClassSessionUtils.getDuration(
                    info.startTime,
                    info.endTime
                )
            })"
            requireView().findViewById<TextView>(R.id.txtWorkshopName).text =
                info.name
            // Only sessions with a non-null date are counted, and the plural "s" is added only
            // above 1: 1 gives "1 Event", 2 gives "2 Events" and 0 gives "0 Event".
            val eventCount = info.sessions?.filter { it.date != null }?.count() ?: 0
            requireView().findViewById<TextView>(R.id.txtWorkshopInfo).text =
                "$eventCount Event${if (eventCount > 1) "s" else ""}"
        }
    }

    private fun setupAdapters() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMemberships).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        membershipAdapter = ClassMembershipAdapter(requireContext(), memberships, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMemberships).adapter = membershipAdapter

        requireView().findViewById<RecyclerView>(R.id.recyclerViewPackages).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        packageAdapter = ClassMembershipAdapter(requireContext(), packages, this, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewPackages).adapter = packageAdapter

        // Back finishes the activity without setting a result, so the caller sees the activity's
        // default result.
        requireView().findViewById<AppCompatTextView>(R.id.btnBack).setOnClickListener { activity?.finish() }
        requireView().findViewById<AppCompatTextView>(R.id.btnContinue).setOnClickListener {
            // If both lists somehow had a selection, findSelectedItem would return the package.
            val selected = findSelectedItem()
            if (selected != null) {
                activity?.let {
                    showMembershipCheckoutConfirmation(it, selected) {
                        // type 0 is a membership, anything else a package
                        if (selected.type != 0)
                        {
                            viewModel.purchasePackage(selected.id)
                        }
                        else
                        {
                            // A membership with no start or end date is bought right after
                            // confirmation. If either date is set, the terms dialog must be
                            // accepted before the purchase call is made.
                            if(selected.startDate == null && selected.endDate == null)
                            {
                                viewModel.purchaseMembership(selected.id)
                            }else{
                                activity?.let {
                                    showMembershipTermsAndConditions(it, selected, onTAcCheckSuccess = {
                                        viewModel.purchaseMembership(selected.id)
                                    })
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached when Continue is tapped with nothing selected.
                activity?.let {
                    showErrorDialog(
                        it,
                        getString(R.string.error),
                        getString(R.string.membership_no_selection_error)
                    )
                }
            }
        }
    }

    private fun observeViewModel() {
        // Every emission rebuilds both lists. Memberships get type 0 and classes type 1, which the
        // purchase branch and the package matching rely on. A localized name, when present, is
        // passed through CenterNameFormatter; otherwise the plain name is used.
        viewModel.membershipData.observe(viewLifecycleOwner){ membershipData->
            val memberships2 = ArrayList<MembershipItem>()
            membershipData.memberships.map{
                memberships2.add(
                    MembershipItem(
                        id = it.id,
                        code = it.code,
                        name = it.localizedName?.let {name ->
                            CenterNameFormatter.formatCenterName(name) } ?: it.name,
                        count = it.count,
                        type = 0,
                        price = it.price.amount,
                        currency = it.price.currency,
                        isAutoRenew = it.isAutoRenew,
                        description = it.description,
                        serviceName = it.service?.name,
                        imageUrl = it.imageUrl,
                        isSelected = false,
                        isAvailable = it.isAvailable,
                        startDate = it.startDate?.let {date-> CenterNameFormatter.formatCenterName(date) },
                        endDate = it.endDate?.let {date-> CenterNameFormatter.formatCenterName(date) }
                    )
                )
            }
            val packages2 = ArrayList<MembershipItem>()
            membershipData.classes.map{
                packages2.add(
                    MembershipItem(
                        id = it.id,
                        code = null,
                        name = it.localizedName?.let {name ->
                            CenterNameFormatter.formatCenterName(name) } ?: it.name,
                        count = it.code,
                        type = 1,
                        price = it.price.amount,
                        currency = it.price.currency,
                        isAutoRenew = it.isAutoRenew,
                        description = it.description,
                        serviceName = null,
                        imageUrl = null,
                        isSelected = false
                    )
                )
            }
            // Items are rebuilt with isSelected false, so any earlier selection is dropped on
            // refresh. The Continue button's enabled state is not recomputed here.
            memberships.clear()
            memberships.addAll(memberships2.sortedWith(MembershipComparator()))

            packages.clear()
            packages.addAll(packages2.sortedWith(ClassComparator()))

            membershipAdapter.notifyDataSetChanged()
            packageAdapter.notifyDataSetChanged()

        }
        // The host activity must be a BaseActivity, or this cast throws; null loading values are
        // ignored.
        viewModel.loading.observe(viewLifecycleOwner) { show ->
            show?.let { (activity as BaseActivity).showLoading(it) }
        }
        // An error-free response stores the invoice id and routes on the final price. A price of
        // 0.0 or below, or a missing one, closes the invoice directly; for example, 25.0 opens
        // payment instead.
        viewModel.checkoutResponse.observe(viewLifecycleOwner) { invoice ->
            if (invoice.error == null) {
                invoiceId = invoice.invoice?.id
                val amount = invoice.invoice?.price?.final ?: 0.0
                if (amount <= 0.0) {
                    checkoutInvoice()
                } else {
                    // isAutoRenew comes from whatever is selected when the response arrives, and
                    // is null if nothing is selected.
                    val item = findSelectedItem()
                    openPaymentActivity(this, invoice,viewModel.paymentToken,
                        FitnessPaymentIntentData(0, isAutoRenew = item?.isAutoRenew)
                    )
                }
            } else {
                // The server's error message is shown when present, otherwise the generic one.
                activity?.let {
                    val msg = invoice.error?.message ?: getString(R.string.something_wrong)
                    showErrorDialog(
                        it,
                        getString(R.string.error),
                        msg
                    )
                }
            }
        }
        // Only an explicit success of true finishes the activity. A false or null status, or null
        // success, shows the close-invoice error and keeps the screen open.
        viewModel.checkoutStatus.observe(viewLifecycleOwner) { status ->
            finishWithResult(status?.success == true, status?.selectionDetail?.label)
        }
        // Any error event shows the same generic message; the event's content is not read.
        viewModel.errorEvent.observe(viewLifecycleOwner) {
            activity?.let {
                showErrorDialog(
                    it,
                    getString(R.string.error),
                    getString(R.string.something_wrong)
                )
            }
        }
        // Without a class session, -1 is sent as the class id. A workshop (type 3) is sent with
        // its own id.
        if (workshopInfo != null) {
            // The fetch is issued after every observer is registered, so the first data emission
            // is handled.
            viewModel.fetchMemberships(workshopInfo?.id ?: -1, 3)
        } else {
            viewModel.fetchMemberships(classId = classSession?.id?:-1, type = 1)
        }

    }

    /**
     * Memberships are matched by code and packages by type and id. Tapping the selected item
     * toggles it off, and tapping another clears every other flag. For example, tapping package id
     * 5 twice leaves nothing selected.
     */
    override fun onMembershipSelected(result: MembershipItem, position: Int) {
        memberships.forEach { data-> run {
            data.isSelected = if(result.code == data.code) !data.isSelected else false
        }}
        packages.forEach {
            it.isSelected = if(result.type == it.type && result.id == it.id) !it.isSelected else false
        }
        membershipAdapter.notifyDataSetChanged()
        packageAdapter.notifyDataSetChanged()
        val checkOutBtn = requireView().findViewById<AppCompatTextView>(R.id.btnContinue)
        // Continue is enabled only while an item is selected, and its background switches between
        // the button colour and grey to match.
        checkOutBtn.isEnabled = findSelectedItem() != null
        checkOutBtn.setBackgroundColor(ContextCompat.getColor(requireContext(),
            if(checkOutBtn.isEnabled) R.color.button_bg_color else R.color.grey_color))
    }

    /**
     * Packages are searched before memberships, so a selected package takes precedence.
     */
    private fun findSelectedItem(): MembershipItem? = packages.firstOrNull { it.isSelected } ?: memberships.firstOrNull { it.isSelected }

    private fun checkoutInvoice() {
        // Asks the view model to close the stored invoice; with no invoice id, it falls through to
        // finishWithResult with defaults, which shows the error dialog.
        invoiceId?.let { viewModel.closeInvoice(it) } ?: finishWithResult()
    }

    /**
     * msg is accepted but not shown: the failure path always uses the fixed close-invoice error
     * string.
     */
    private fun finishWithResult(isSuccess: Boolean = false, msg : String? = null) {
        if(isSuccess) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        } else {
            val errorMsg = getString(R.string.membership_close_invoice_error)
            activity?.let { showErrorDialog(it,getString(R.string.error),errorMsg) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity != null) {
            // Only a RESULT_OK for request code 146 leads to closing the invoice; any other result
            // leaves the screen as it is.
            if (resultCode == Activity.RESULT_OK && requestCode == 146) {
                checkoutInvoice()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
