package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cytevik.myhavensalon.R.id.btnBack
import com.cytevik.myhavensalon.R.id.btnContinue
import com.cytevik.myhavensalon.R.id.imgAvatar
import com.cytevik.myhavensalon.R.id.imgLayoutIns
import com.cytevik.myhavensalon.R.id.layoutClasses
import com.cytevik.myhavensalon.R.id.layoutWorkshop
import com.cytevik.myhavensalon.R.id.recyclerViewMemberships
import com.cytevik.myhavensalon.R.id.recyclerViewPackages
import com.cytevik.myhavensalon.R.id.txtAvatar
import com.cytevik.myhavensalon.R.id.txtInstructorName
import com.cytevik.myhavensalon.R.id.txtWorkshopDate
import com.cytevik.myhavensalon.R.id.txtWorkshopDuration
import com.cytevik.myhavensalon.R.id.txtWorkshopInfo
import com.cytevik.myhavensalon.R.id.txtWorkshopName
import com.cytevik.customer.binding.FragmentMembershipSelectionBinding
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.fitnessmodule.data.membership.MembershipItem
import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo
import com.cytevik.customer.fitnessmodule.utils.BookingHelper
import com.cytevik.customer.fitnessmodule.utils.ClassSessionUtils
import com.cytevik.customer.fitnessmodule.utils.showErrorDialog
import com.cytevik.customer.fitnessmodule.utils.showMembershipCheckoutConfirmation
import com.cytevik.customer.fitnessmodule.utils.showMembershipTermsAndConditions
import com.cytevik.customer.fitnessmodule.utils.navigation.formatText
import com.cytevik.customer.fitnessmodule.utils.navigation.makeGone
import com.cytevik.customer.fitnessmodule.utils.navigation.makeVisible
import com.cytevik.customer.fitnessmodule.utils.navigation.openPaymentActivity
import com.cytevik.customer.utils.AppSession
import com.cytevik.myhavensalon.R
import dagger.android.support.AndroidSupportInjection

class MembershipSelectionFragment : BaseFragment(), MembershipSelectionCallback {

    lateinit var binding: FragmentMembershipSelectionBinding
    private lateinit var membershipAdapter: ClassMembershipAdapter
    private lateinit var packageAdapter: ClassMembershipAdapter
    lateinit var viewModel: MembershipViewModel
    lateinit var appSession: AppSession
    private var workshopInfo: WorkshopInfo? = null

    private val membershipItems = ArrayList<MembershipItem>()
    private val packageItems = ArrayList<MembershipItem>()
    private var selectedMembershipId: String? = null

    companion object {
        val TAG: String = MembershipSelectionFragment::class.java.canonicalName

        fun newInstance(workshopInfo: WorkshopInfo) = MembershipSelectionFragment().apply {
            arguments = Bundle().apply {
                putParcelable("workshop_info", workshopInfo)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate so viewModel and appSession are set before
        // anything in the base class or onCreateView reads them.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_class_membership_selection,
            container,
            false
        )
        binding.lifecycleOwner = this
        binding.vm = viewModel
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupViews must run before observeViewModel. The observers call notifyDataSetChanged on
        // adapters that setupViews creates, and the fetch reads workshopInfo that setupViews sets.
        setupViews()
        observeViewModel()
    }


    private fun setupViews() {
        // The workshop header is shown only when the fragment was built through newInstance.
        // Otherwise the classes layout keeps its default visibility.
        if (arguments != null && arguments?.containsKey("workshop_info") == true) {
            requireView().findViewById<View>(layoutClasses).makeGone()
            requireView().findViewById<View>(layoutWorkshop).makeVisible()
            // The non-null assertion relies on the containsKey check above. A key holding null
            // would still throw here.
            val info = arguments?.getParcelable<WorkshopInfo>("workshop_info")!!
            workshopInfo = info
            val instructorCount = info.instructorIds?.count() ?: 0

            // Both avatar views start hidden so that exactly one of them is shown by the branches
            // below.
            requireView().findViewById<ConstraintLayout>(imgLayoutIns).findViewById<TextView>(
                txtAvatar
            ).makeGone()

            requireView().findViewById<ConstraintLayout>(imgLayoutIns).findViewById<AppCompatImageView>(
                imgAvatar
            ).makeGone()

            // With more than one instructor, the avatar shows the count, for example "3", and the
            // name reads as multiple. With zero or one instructor, the single instructor's image
            // or initials are used.
            if (instructorCount > 1) {
                requireView().findViewById<ConstraintLayout>(imgLayoutIns).findViewById<TextView>(
                    txtAvatar
                ).makeVisible()
                requireView().findViewById<ConstraintLayout>(imgLayoutIns).findViewById<TextView>(
                    txtAvatar
                ).text = instructorCount.toString()
                requireView().findViewById<TextView>(
                    txtInstructorName
                ).text = getString(R.string.multiple)

            } else {
                if (info.instructor?.images?.get("px100") != null) {
                    requireView().findViewById<ConstraintLayout>(imgLayoutIns)
                        .findViewById<AppCompatImageView>(
                            imgAvatar
                        ).makeVisible()
                    Glide.with(requireContext())
                        .load(info.instructor?.images?.get("px100"))
                        .apply(
                            RequestOptions().centerCrop().circleCrop().error(R.drawable.ic_profile)
                        )
                        .into(
                            requireView().findViewById<ConstraintLayout>(imgLayoutIns)
                                .findViewById<AppCompatImageView>(imgAvatar)
                        )
                } else {
                    requireView().findViewById<ConstraintLayout>(imgLayoutIns).findViewById<TextView>(
                        txtAvatar
                    ).makeVisible()
                    requireView().findViewById<ConstraintLayout>(imgLayoutIns).findViewById<TextView>(
                        txtAvatar
                    ).text = BookingHelper.getInitials(info.instructor?.name ?: "")
                }

                requireView().findViewById<TextView>(
                    txtInstructorName
                ).text = BookingHelper.getDisplayName(info.instructor?.name ?: "")

            }
            requireView().findViewById<TextView>(txtWorkshopDate).text =
                ClassSessionUtils.formatDateRange(
                    info.startTime,
                    info.endTime
                )
            requireView().findViewById<TextView>(txtWorkshopDuration).text = "(${
                ClassSessionUtils.getDuration(
                    info.startTime,
                    info.endTime
                )
            })"
            requireView().findViewById<TextView>(txtWorkshopName).text =
                info.name
            // Only sessions with a date count as events. For example, 1 gives "1 Event", and both
            // 0 and 3 get an "s": "0 Events", "3 Events".
            val eventCount = info.sessions?.filter { it.date != null }?.count() ?: 0
            requireView().findViewById<TextView>(txtWorkshopInfo).text =
                "$eventCount Event${if (eventCount > 1) "s" else ""}"
        }
        requireView().findViewById<RecyclerView>(recyclerViewMemberships)
            .apply {
                layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                membershipAdapter =
                    ClassMembershipAdapter(
                        requireContext(), membershipItems, this@MembershipSelectionFragment
                    )
                adapter = membershipAdapter
            }

        requireView().findViewById<RecyclerView>(
            recyclerViewPackages
        )
            .apply {
                layoutManager = LinearLayoutManager(
                    requireContext(), LinearLayoutManager.HORIZONTAL, false
                )
                packageAdapter =
                    ClassMembershipAdapter(
                        requireContext(),
                        packageItems,
                        this@MembershipSelectionFragment,
                        false
                    )
                adapter = packageAdapter
            }

        requireView().findViewById<AppCompatTextView>(
            btnBack
        ).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<AppCompatTextView>(
            btnContinue
        ).setOnClickListener {
            handleContinueSelection()
        }
    }

    private fun observeViewModel() {
        viewModel.membershipData.observe(
            viewLifecycleOwner,
            Observer { membershipClassData ->
                val mappedMemberships = membershipClassData.memberships.map { dto ->
                    MembershipItem(
                        id = dto.id,
                        code = dto.code,
                        name = dto.htmlName?.let { formatText(it) } ?: dto.name,
                        count = dto.count,
                        type = 0,
                        priceValue = dto.price.amount,
                        currencyCode = dto.price.currency,
                        isAvailable = dto.isAvailable,
                        timeLabel = dto.timeLabel,
                        serviceName = dto.service?.name,
                        instructorName = dto.instructorName,
                        isSelected = false,
                        isSelectable = dto.isSelectable,
                        centerName = dto.centerName?.let { formatText(it) },
                        largeImageUrl = dto.largeImageUrl?.let { formatText(it) }
                    )
                }

                val mappedClasses = membershipClassData.packages.map { dto ->
                    MembershipItem(
                        id = dto.id,
                        code = null,
                        name = dto.htmlName?.let { formatText(it) } ?: dto.name,
                        count = dto.count,
                        type = 1,
                        priceValue = dto.price.amount,
                        currencyCode = dto.price.currency,
                        isAvailable = dto.isAvailable,
                        timeLabel = dto.timeLabel,
                        serviceName = null,
                        instructorName = null,
                        isSelected = false
                    )
                }

                // The backing lists are shared with the adapters, so they are mutated in place
                // rather than replaced. Each list is sorted by ascending price.
                membershipItems.clear()
                membershipItems.addAll(mappedMemberships.sortedBy { it.priceValue })
                packageItems.clear()
                packageItems.addAll(mappedClasses.sortedBy { it.priceValue })

                membershipAdapter.notifyDataSetChanged()
                packageAdapter.notifyDataSetChanged()
            }
        )

        viewModel.isLoading.observe(
            viewLifecycleOwner,
            Observer {
                // A null loading value is ignored. The cast assumes the host activity is a
                // BaseActivity and throws otherwise.
                if (it != null) {
                    (activity as BaseActivity).showLoading(it)
                }
            }
        )

        viewModel.checkoutResponse.observe(
            viewLifecycleOwner,
            Observer { confirmResponse ->
                if (confirmResponse.error == null) {
                    val invoice = confirmResponse.invoice
                    // The invoice id is kept so loadSelection can close it later, either right
                    // away for a free purchase or after the payment screen returns.
                    selectedMembershipId = invoice?.id
                    // A missing invoice or price counts as 0.0, so the purchase is treated as free
                    // and goes straight to closing the invoice instead of opening payment.
                    val isFree = (invoice?.price?.getFinal() ?: 0.0) <= 0.0
                    if (isFree) {
                        loadSelection()
                    } else {
                        val paymentData = FitnessPaymentIntentData(
                            0,
                            selectedItem()?.isSelectable
                        )

                        openPaymentActivity(
                            this@MembershipSelectionFragment,
                            confirmResponse,
                            viewModel.paymentDetails,
                            paymentData
                        )
                    }
                } else {
                    activity?.showErrorDialog(
                        getString(R.string.error),
                        confirmResponse.error?.message
                            ?: getString(R.string.something_wrong)
                    )
                }
            }
        )

        viewModel.closeInvoiceResult.observe(
            viewLifecycleOwner,
            Observer { closeStatus ->
                val isClosed = closeStatus?.success == true
                val message = closeStatus?.error?.message
                handleInvoiceClosed(isClosed, message)
            }
        )

        viewModel.error.observe(
            viewLifecycleOwner,
            Observer {
                activity?.showErrorDialog(
                    getString(R.string.error),
                    getString(R.string.something_wrong)
                )
            }
        )

        // With no workshop argument, -1 is sent as the id. This runs after setupViews, because
        // setupViews is what fills workshopInfo.
        val workshopId = workshopInfo?.id ?: -1
        viewModel.fetchMemberships(workshopId, 3)
    }

    private fun handleContinueSelection() {
        val selected = selectedItem() ?: run {
            activity?.showErrorDialog(
                getString(R.string.error),
                getString(R.string.membership_no_selection_error)
            )
            return
        }

        activity?.showMembershipCheckoutConfirmation(
            selected
        ) {
            // A type other than 0 means a package (see the mapping in observeViewModel), which is
            // bought without the terms step.
            if (selected.type != 0) {
                viewModel.buyPackage(selected.id)
                return@showMembershipCheckoutConfirmation
            }

            // A membership needs terms and conditions only when it carries a center name or a
            // large image. Otherwise it is bought immediately after confirmation.
            val needsTnC = selected.centerName != null || selected.largeImageUrl != null
            if (!needsTnC) {
                viewModel.buyMembership(selected.id)
                return@showMembershipCheckoutConfirmation
            }

            activity?.showMembershipTermsAndConditions(selected) {
                viewModel.buyMembership(selected.id)
            }
        }
    }

    override fun onMembershipSelected(item: MembershipItem, position: Int) {
        // Items are matched by code rather than id, so several memberships sharing one code
        // (including a null code) select together. Clicking a selected item clears it, and
        // selecting anything clears the other list, except where ids collide.
        membershipItems.forEach { it.isSelected = it.code == item.code && !it.isSelected }

        // Packages are matched by id. Tapping an already selected package toggles it off, and
        // tapping a membership clears every package unless one has the same id.
        packageItems.forEach { it.isSelected = it.id == item.id && !it.isSelected }

        membershipAdapter.notifyDataSetChanged()
        packageAdapter.notifyDataSetChanged()
        // Continue is enabled only while something is selected, which happens after a tap toggles
        // an item on. The background colour follows that state.
        requireView().findViewById<AppCompatTextView>(btnContinue).isEnabled =
            selectedItem() != null
        requireView().findViewById<AppCompatTextView>(btnContinue).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                if (requireView().findViewById<AppCompatTextView>(btnContinue).isEnabled) R.color.button_bg_color else R.color.grey_color
            )
        )
    }

    private fun selectedItem(): MembershipItem? {
        val selectedMembership =
            membershipItems.firstOrNull { it.isSelected }
        val selectedPackage =
            packageItems.firstOrNull { it.isSelected }
        // A selected package wins over a selected membership. Both can be flagged at once when ids
        // or codes overlap across the lists.
        return selectedPackage ?: selectedMembership
    }

    private fun loadSelection() {
        // Without an invoice id there is nothing to close, and the user sees the close-invoice
        // error instead of a silent no-op.
        selectedMembershipId?.let {
            viewModel.closeInvoice(it)
        } ?: run {
            handleInvoiceClosed(false, null)
        }
    }

    private fun handleInvoiceClosed(isClosed: Boolean, errorMessage: String?) {
        // On success the activity finishes with RESULT_OK and the method returns early, so no
        // dialog is shown. On failure the server message is ignored and the generic close-invoice
        // text is used.
        val message = if (isClosed) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
            return
        } else {
            getString(R.string.membership_close_invoice_error)
        }

        activity?.showErrorDialog(getString(R.string.error), message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result can arrive after the fragment has left its activity. The activity is needed for
        // finishing and for showing dialogs, so nothing is done without it.
        if (activity == null) return
        // Request code 146 is the one this fragment expects back from the payment screen. Only a
        // successful result closes the invoice, and a cancelled payment leaves the selection
        // screen as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 146) {
            loadSelection()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
