/*
 * Shows the workshop schedule for the saved center, with search, bottom-sheet filters, paging on
 * scroll, and booking and cancelling of workshops. Requests go out through loadWorkshops to the
 * injected view model, and LiveData results come back into observers. The observers refill the
 * single `workshops` list that the schedule adapter holds by reference, and recount the filter
 * items in `filterState`. `selectedWorkshop` and `selectedPosition` are set when a row's book or
 * cancel button is tapped, and the booking, cancel and onActivityResult handlers then read them.
 * Login, payment, billing and center-selection screens return through onActivityResult, which
 * hands off to one handler per request code.
 */
package com.cytevik.customer.fitnessmodule.ui.workshop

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
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.binding.ScheduleClassSearchBindingBase
import com.cytevik.customer.fitnessmodule.model.ClassFilterItem
import com.cytevik.customer.fitnessmodule.models.FilterState
import com.cytevik.customer.fitnessmodule.model.InstructorFilterItem
import com.cytevik.customer.fitnessmodule.model.LevelFilterItem
import com.cytevik.customer.fitnessmodule.models.Pagination
import com.cytevik.customer.fitnessmodule.model.dialog.ConfirmationDialogData
import com.cytevik.customer.fitnessmodule.models.payment.BookingRequest
import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData
import com.cytevik.customer.fitnessmodule.models.payment.PaymentResult
import com.cytevik.customer.fitnessmodule.data.workshop.ActionResult
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo
import com.cytevik.customer.fitnessmodule.payment.CardOnFileManager
import com.cytevik.customer.fitnessmodule.ui.centersselection.CenterSelectionActivityV2
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeActivity
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter.ClassFilterAdapter
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter.FilterChangeListener
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter.InstructorFilterAdapter
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter.LevelFilterAdapter
import com.cytevik.customer.fitnessmodule.utils.AuthUtils
import com.cytevik.customer.fitnessmodule.utils.BookingHelper
import com.cytevik.customer.fitnessmodule.utils.ClassSessionUtils
import com.cytevik.customer.fitnessmodule.utils.navigation.formatWithTrademark
import com.cytevik.customer.fitnessmodule.utils.navigation.makeGone
import com.cytevik.customer.fitnessmodule.utils.navigation.makeInVisible
import com.cytevik.customer.fitnessmodule.utils.navigation.makeVisible
import com.cytevik.customer.fitnessmodule.utils.navigation.openCofSaveActivity
import com.cytevik.customer.fitnessmodule.utils.navigation.openMembershipPackageSelection
import com.cytevik.customer.fitnessmodule.utils.navigation.openPaymentAddress
import com.cytevik.customer.fitnessmodule.utils.navigation.openWorkshopPayment
import com.cytevik.customer.fitnessmodule.utils.parsePaymentInfo
import com.cytevik.customer.fitnessmodule.utils.showErrorDialog
import com.cytevik.customer.fitnessmodule.utils.showErrorDialogWithAction
import com.cytevik.customer.fitnessmodule.utils.showWorkshopBookingConfirmation
import com.cytevik.customer.fitnessmodule.utils.showWorkshopConfirmationDialog
import com.cytevik.customer.fitnessmodule.utils.showInformationDialog
import com.cytevik.customer.models.center.CenterNew
import com.cytevik.customer.models.payment.BillingInfo
import com.cytevik.customer.screen.login.SocialLoginActivity
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.customer.utils.FeatureFlags2
import com.cytevik.myhavensalon.R
import dagger.android.support.AndroidSupportInjection
import java.util.ArrayList
import javax.inject.Inject

/**
 * Serves as the click listener for the workshop rows (book and cancel) and for all three filter
 * adapters, which are handed `this`.
 */
class ScheduleWorkshopFragment : BaseFragment(), WorkshopScheduleAdapter.WorkshopItemClickListener, FilterChangeListener {

    companion object {
        /**
         * canonicalName is nullable on Class, which is why getClassName returns String?.
         */
        private val className = ScheduleWorkshopFragment::class.java.canonicalName
        fun newInstance() = ScheduleWorkshopFragment()
        fun getClassName(): String? {
            return className
        }
    }

    /**
     * Filled by AndroidSupportInjection.inject in onCreate, so nothing may read it earlier.
     */
    @Inject
    lateinit var appGlobals: AppSession
    @Inject
    lateinit var viewModel: ScheduleClassSearchViewModel
    /**
     * Assigned in onCreateView; the layout is bound to viewModel through it.
     */
    lateinit var binding: ScheduleClassSearchBindingBase
    private lateinit var scheduleAdapter: WorkshopScheduleAdapter
    private lateinit var classFilterAdapter: ClassFilterAdapter
    private lateinit var levelFilterAdapter: LevelFilterAdapter
    private lateinit var instructorFilterAdapter: InstructorFilterAdapter

    /**
     * Pagination metadata from the last non-empty result. It stays null until one arrives, and the
     * scroll listener reads its total and page.
     */
    private var pagination: Pagination? = null
    /**
     * Set by onBookClicked and onCancelClicked. Some result handlers check isInitialized first,
     * because a result can arrive before any row was tapped.
     */
    private lateinit var selectedWorkshop: WorkshopInfo
    /**
     * Index into `workshops` for the row being booked or cancelled. It can be -1 after a resumed
     * booking whose workshop is no longer listed.
     */
    private var selectedPosition: Int = 0
    /**
     * Set after a successful login. The next non-empty workshop result then calls onBookClicked
     * again to finish the booking that started before login.
     */
    private var scrollPending: Boolean = false
    /**
     * Marks that a filter selection changed while the sheet was open. It is consumed, and reset to
     * false, when the sheet collapses.
     */
    private var filtersChanged: Boolean = false
    /**
     * The committed search text sent with every load; an empty string means no search.
     */
    private var searchValue = ""
    /**
     * The same instance is passed to WorkshopScheduleAdapter, so it is only ever cleared and
     * refilled in place. Assigning a new list would leave the adapter showing the old one.
     */
    private var workshops: ArrayList<WorkshopInfo> = ArrayList()
    /**
     * Holds the filter item lists that the three filter adapters display by reference, the
     * selection flags, and the center id those options were built for.
     */
    private var filterState: FilterState = FilterState()


    /**
     * Injects before anything reads viewModel. When no saved center can be synced, it opens center
     * selection, whose result comes back as request 145.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        if (!BookingHelper.syncSavedCenter()){
            openCenterSelection()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_schedule_workshop,
            container,
            false
        )
        // Lets LiveData-backed expressions in the layout update under this fragment's lifecycle.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        return binding.root
    }

    /**
     * Collects the payment id and billing info across the card-on-file, billing address and
     * payment screens. onBookClicked replaces it with a fresh request on every booking attempt.
     */
    private var checkoutData = BookingRequest()

    /**
     * Order matters. setupViews creates the adapters, which clearWorkshops and every observer
     * callback use, so it must run before them. Loading only starts when a center is saved;
     * otherwise handleCenterSelected starts it later.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.reset()
        setupViews()
        clearWorkshops()
        observeViewModel()
        setupToolbar()

        if (BookingHelper.syncSavedCenter()) {
            loadWorkshops()
        }
    }

    private fun setupViews() {

        // Despite its name this is the fragment's root view; the filter sheet is looked up inside
        // it.
        val bottomsheet_classes = requireView()
        val filterSheetBehavior = BottomSheetBehavior.from(bottomsheet_classes.findViewById<View>(R.id.bottomsheet_classes_filter))


        // The filter button toggles the sheet between expanded and collapsed.
        requireView().findViewById<FloatingActionButton>(R.id.btn_filter)
            .setOnClickListener {
                filterSheetBehavior.state =
                    if (filterSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
                        BottomSheetBehavior.STATE_COLLAPSED
                    else
                        BottomSheetBehavior.STATE_EXPANDED
            }

        // Reset clears every selection and sets filtersChanged, so the collapsed branch of the
        // callback below reloads page 1 with no filters.
        requireView().findViewById<FloatingActionButton>(R.id.btn_reset_filter)
            .setOnClickListener {
                filterSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                clearFilters()
                filtersChanged = true
                requireView().findViewById<FloatingActionButton>(R.id.btn_reset_filter).makeGone()
            }

        filterSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // Expanding shows the reset button only while some filter is selected. Collapsing
            // recomputes the flags, expands every row, and reloads from page 1 only if a filter
            // changed while the sheet was open.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        requireView().findViewById<FloatingActionButton>(R.id.btn_reset_filter).apply {
                            visibility = if (filterState.hasAnySelected)
                                View.VISIBLE
                            else
                                View.GONE
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        updateFilterFlags()
                        expandAllWorkshops()
                        // Filters are sent to the view model inside filterState, not applied
                        // locally, so changed filters need a fresh page 1.
                        if (filtersChanged) loadWorkshops(1)
                        filtersChanged = false
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // The spinner is stopped at once; progress is shown through loadingState and the activity
        // loader instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            loadWorkshops(1)
        }

        requireView().findViewById<AppCompatImageView>(R.id.btnRefresh).setOnClickListener {
            loadWorkshops(1)
        }

        // Only a submitted query triggers a search. Text changes are consumed without effect, so
        // typing alone never reloads.
        requireView().findViewById<SearchView>(R.id.editSearch).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                applySearch(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }

        })

        // An empty query opens the search field and shows a Cancel button. A non-empty query is
        // committed as a search, the same as a keyboard submit.
        requireView().findViewById<AppCompatImageView>(R.id.btnSearch).setOnClickListener {
            val strSearch = requireView().findViewById<SearchView>(R.id.editSearch)?.query
                ?: ""
            if (strSearch.isEmpty()) {

                requireView().findViewById<SearchView>(R.id.editSearch).makeVisible()
                requireView().findViewById<AppCompatTextView>(R.id.btnSearchCancel).makeVisible()
                requireView().findViewById<AppCompatTextView>(R.id.btnSearchCancel).text =
                    getString(R.string.cancel)
                requireView().findViewById<SearchView>(R.id.editSearch).requestFocus()
                AppUtils.hideKeyboard(activity)
            } else {
                applySearch(strSearch.toString(), false)
            }
        }

        // Reset or Cancel clears the search. applySearch reloads only if a search was actually
        // active.
        requireView().findViewById<AppCompatTextView>(R.id.btnSearchCancel).setOnClickListener {
            applySearch("", true)

        }

        setupWorkshopList()
        setupFilterLists()
    }
    /**
     * Clears the field without submitting it, and reloads page 1 only when the text differs from
     * searchValue; submitting "yoga" twice in a row loads once. With isReset false, the title is
     * swapped for a "search result" header and the search button becomes a Reset button. With
     * isReset true, the title and search button come back.
     */
    private fun applySearch(strSearch: String?, isReset: Boolean = false) {
        requireView().findViewById<SearchView>(R.id.editSearch).setQuery("",false)
        if (searchValue != strSearch) {
            searchValue = strSearch ?: ""
            loadWorkshops(1)
        }
        if (isReset) {
            requireView().findViewById<AppCompatTextView>(R.id.txtTitle).makeVisible()
            requireView().findViewById<AppCompatTextView>(R.id.txtSearchResult).makeGone()
            requireView().findViewById<SearchView>(R.id.editSearch).makeInVisible()

            requireView().findViewById<AppCompatImageView>(R.id.btnSearch).makeVisible()
            requireView().findViewById<AppCompatTextView>(R.id.btnSearchCancel).makeGone()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.txtSearchResult).text = getString(R.string.search_result, searchValue)

            requireView().findViewById<AppCompatTextView>(R.id.txtSearchResult).makeVisible()
            requireView().findViewById<AppCompatTextView>(R.id.txtTitle).makeGone()

            requireView().findViewById<AppCompatTextView>(
                R.id.btnSearchCancel).text =
                getString(R.string.reset)

            requireView().findViewById<SearchView>(R.id.editSearch).makeInVisible()
            requireView().findViewById<AppCompatImageView>(R.id.btnSearch).makeGone()
            requireView().findViewById<AppCompatTextView>(R.id.btnSearchCancel).makeVisible()
        }
    }

    private fun observeViewModel() {
        // The list is cleared before each result, so the rows shown are exactly the content of the
        // latest emission.
        viewModel.workshopsResult.observe(viewLifecycleOwner, { workshopPage ->
            workshops.clear()

            val pageInfo = workshopPage?.pagination
            val totalItems = workshopPage?.workshops?.size ?: 0

            if (totalItems > 0) {
                workshopPage?.workshops?.let { workshops.addAll(it) }
                pageInfo?.let { pagination = it }
                // Copies the server's page number into the view model. When the result has no
                // pagination, the current page is set again instead.
                pageInfo?.let {  viewModel.setPage(it.page)}
                ?: viewModel.setPage(viewModel.currentPage)

                // If filterState was built for another center, its selections are stale: the reset
                // button is hidden and the view model is asked to reset filters. Otherwise the
                // filter counts are recomputed over the new rows.
                if (filterState.centerId != viewModel.centerId) {
                    requireView().findViewById<FloatingActionButton>(R.id.btn_reset_filter).makeGone()
                    viewModel.resetFilters()
                } else {
                    applyFilters(filterState, workshops)
                    expandAllWorkshops()
                }
                // With rows present, loadingFlag is false and the empty message is cleared. The
                // empty branch below sets loadingFlag true together with a message.
                viewModel.loadingFlag.value = false
                viewModel.emptyMessage.value = ""
                scheduleAdapter.notifyDataSetChanged()
                // Resume the booking that was interrupted by the login screen
                if (scrollPending) {
                    onBookClicked(selectedWorkshop, selectedPosition)
                }
            } else {

                // On an empty result the filter sheet is hidden entirely and the reset button
                // disappears. Recounting over the now empty list sets every filter count to 0.
                requireView().findViewById<FloatingActionButton>(R.id.btn_reset_filter).apply { visibility = View.GONE }
                val bottomSheetBehavior = BottomSheetBehavior.from(activity?.findViewById<View>(R.id.bottomsheet_classes_filter) as ConstraintLayout)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                applyFilters(filterState, workshops)
                viewModel.loadingFlag.value = true
                viewModel.emptyMessage.value = resources.getString(R.string.no_workshops)
            }
        })

        observeFilterOptions()
        observeBookingResults()
        observeWorkshopUpdates()

        // The loader lives on the host activity, which must be a BaseActivity for this cast.
        viewModel.loadingState.observe(viewLifecycleOwner, { isLoading ->
            isLoading?.let { (activity as BaseActivity).showLoader(it) }
        })

        // Any load error shows a tap-to-retry message in the empty state, using the same flag as
        // the no-workshops case.
        viewModel.errorEvent.observe(viewLifecycleOwner) {
            viewModel.loadingFlag.value = true
            viewModel.emptyMessage.value = resources.getString(R.string.error_tap_to_retry)
        }
    }

    /**
     * Copies refreshed status, registration, availability, counts and price onto the selected row
     * in place. getOrNull skips the copy when selectedPosition is out of range, such as -1.
     */
    private fun observeWorkshopUpdates() {
        viewModel.workshopUpdate.observe(viewLifecycleOwner) { updated ->
            updated ?: return@observe
            workshops.getOrNull(selectedPosition)?.apply {
                status = updated.status
                registration = updated.registration
                available = updated.available
                remainingSpots = updated.remainingSpots
                registrationCount = updated.registrationCount
                price = updated.price
                waitlistCount = updated.waitlistCount
            }
            scheduleAdapter.notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Rebuilds all filter lists whenever options arrive. The lists are cleared and refilled rather
     * than replaced, because the filter adapters hold these exact instances.
     */
    private fun observeFilterOptions() {
        viewModel.filterOptions.observe(viewLifecycleOwner, {
            filterState.apply {
                centerId = viewModel.centerId
                classFilters.clear()
                instructorFilters.clear()
                levelFilters.clear()
                filterOptions.clear()

                // Instructors are listed by name, and each item takes the avatar stored under the
                // "px100" key.
                it?.instructors?.sortedBy { it.name }?.forEach { instructor ->
                    instructorFilters.add(
                        InstructorFilterItem(
                            id = instructor.id!!,
                            name = instructor.name!!,
                            imageURL = instructor.avatar?.get("px100")
                        )
                    )
                }

                // The "All" entry always sits at index 0. applyFilters gives it the total count,
                // and updateFilterFlags and clearFilters treat it apart from the real categories.
                classFilters.add(ClassFilterItem(0, "All", 0, true))

                // Categories with a null or blank name are dropped; the rest are sorted by name.
                it?.categories
                    ?.filter { category -> !category.name.isNullOrBlank() }
                    ?.sortedBy { category -> category.name }
                    ?.forEach { category ->
                        classFilters.add(ClassFilterItem(category.id!!, category.name!!))
                    }

                // Levels follow their server-given order field, not their names.
                it?.levels?.sortedBy { level -> level.order }?.forEach { level ->
                    levelFilters.add(
                        LevelFilterItem(
                            id = level.id,
                            name = level.name
                        )
                    )
                }

                // Filters count as available only once some workshops are already loaded.
                viewModel.hasAnyFilter.value = (workshops.size > 0)

                // New options start with nothing selected except "All". The flags and counts are
                // then recomputed against the current rows.
                clearFilters()
                updateFilterFlags()
                applyFilters(filterState, workshops)
                expandAllWorkshops()
            }
        })
    }

    /**
     * Merges the booking result into a row and notifies the adapter. A status of 4 shows the
     * waitlist dialog. Any other status shows the booking confirmation, whose action stores the
     * result message as the payment id and opens the workshop payment screen with the parsed
     * payment info.
     */
    private fun handleBookingSuccess(result: ActionResult?) {
        // Stays 0 when the result carries no workshop or registration, which leads to the
        // confirmation branch.
        var status = 0
        // Relies on selectedPosition still indexing the same workshop. If the list was reloaded in
        // between, a different row may be updated; a workshop no longer listed (-1) updates
        // selectedWorkshop instead.
        val workshop = workshops.getOrNull(selectedPosition) ?: selectedWorkshop
        result?.workshop?.let {
            workshop.registration = it.registration
            status = it.registration?.status ?: 0
            workshop.available = it.available
            workshop.waitlistCount = it.waitlistCount
        }
        scheduleAdapter.notifyItemChanged(selectedPosition)
        if (status == 4) {
            activity?.showInformationDialog(
                getString(R.string.added_to_wailist),
                BookingHelper.getStatusText(
                    requireContext(),
                    status,
                    result?.workshop?.waitlistCount
                ),
                getString(R.string.added_to_wailist_inform),
                workshop = selectedWorkshop
            )
        } else {
            activity?.showWorkshopBookingConfirmation(
                selectedWorkshop,
                result?.message
            ) {
                checkoutData.paymentId = result?.message
                openWorkshopPayment(
                    this,
                    parsePaymentInfo(result?.paymentInfo),
                    viewModel.centerId,
                    FitnessPaymentIntentData(1)
                )
            }
        }
    }

    /**
     * A successful booking goes to handleBookingSuccess. Error 1018 leads to the membership
     * prompt, 1044 to the card-on-file prompt, and any other code to an error dialog. A status
     * code of -1 shows a generic message instead of the server's text.
     */
    private fun observeBookingResults() {
        viewModel.bookingResult.observe(viewLifecycleOwner) { result ->
            if (result.error == null)
                handleBookingSuccess(result)
            else {
                when (result.error!!.statusCode) {
                    1018 -> {
                        showMembershipPrompt()
                    }

                    1044 -> {
                        showCardOnFilePrompt()
                    }

                    else -> {
                        activity?.showErrorDialog(
                            getString(R.string.error_while_booking),
                            if (result.error!!.statusCode != -1)
                                result.error!!.message
                            else
                                getString(R.string.something_wrong)
                        )
                    }
                }
            }
        }
        // A successful cancel copies the returned registration, availability, counts and price
        // onto the row at selectedPosition, then confirms the cancellation.
        viewModel.cancelResult.observe(viewLifecycleOwner) { result ->
            if (result.error == null) {
                val workshop = workshops[selectedPosition]
                result?.workshop?.let {
                    workshop.registration = it.registration
                    workshop.available = it.available
                    workshop.registrationCount = it.registrationCount
                    workshop.waitlistCount = it.waitlistCount
                    workshop.price = it.price
                }
                scheduleAdapter.notifyItemChanged(selectedPosition)
                activity?.showInformationDialog(
                    getString(R.string.successfully_cancelled),
                    getString(R.string.cancelled),
                    getString(R.string.cancel_registration),
                    workshop = selectedWorkshop
                )
            } else {
                activity?.showErrorDialog(
                    getString(R.string.error_while_cancelling),
                    if (result.error!!.statusCode != -1)
                        result.error!!.message
                    else
                        getString(R.string.something_wrong)
                )
            }
        }
    }

    /**
     * The adapter is built on `workshops` itself, which is why that list is only ever mutated in
     * place.
     */
    private fun setupWorkshopList() {
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        layoutManager.reverseLayout = false
        layoutManager.stackFromEnd = false
        requireView().findViewById<RecyclerView>(R.id.rv_schedule)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_schedule)?.setHasFixedSize(true)
        scheduleAdapter = WorkshopScheduleAdapter(workshops, this)
        requireView().findViewById<RecyclerView>(R.id.rv_schedule)?.adapter = scheduleAdapter

        requireView().findViewById<RecyclerView>(R.id.rv_schedule)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Requests the next page when three things hold: more items exist than currentPage ×
            // 20, the last result's page equals currentPage, and the final item is on screen.
            // loadWorkshops raises currentPage before the result arrives, so the page check blocks
            // duplicate requests while scrolling. With total 45, pages 2 and 3 load in turn; on
            // page 3, 45 > 60 fails and paging stops.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItems = pagination?.total ?: 0
                if (totalItems > viewModel.currentPage * 20) {
                    val currentPage = pagination?.page ?: 1
                    if (currentPage == viewModel.currentPage) {
                        val visibleItemCount = layoutManager.childCount
                        val totalItemCount = layoutManager.itemCount
                        val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                        // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the
                        // `>= 0` check keeps an empty list from paging.
                        val pagesAway =
                            visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0
                        if (pagesAway) {
                            loadWorkshops(viewModel.currentPage + 1)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sets up three horizontal lists. Each adapter is given filterState's own list and `this` as
     * the change listener, so selections made in them land directly in filterState.
     */
    private fun setupFilterLists() {
        val classFilterLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        classFilterLayoutManager.reverseLayout = false
        classFilterLayoutManager.stackFromEnd = false
        requireView().findViewById<TextView>(R.id.txt_class).text = getString(R.string.categories)
        requireView().findViewById<RecyclerView>(R.id.rv_classes_filter)?.layoutManager =
            classFilterLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_classes_filter)?.setHasFixedSize(true)
        classFilterAdapter = ClassFilterAdapter(
            requireContext(),
            filterState.classFilters,
            this,
            true
        )
        requireView().findViewById<RecyclerView>(R.id.rv_classes_filter)?.adapter =
            classFilterAdapter

        val levelFilterLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        levelFilterLayoutManager.reverseLayout = false
        levelFilterLayoutManager.stackFromEnd = false
        requireView().findViewById<RecyclerView>(R.id.rv_level_filter)?.layoutManager =
            levelFilterLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_level_filter)?.setHasFixedSize(true)
        levelFilterAdapter = LevelFilterAdapter(
            requireContext(),
            filterState.levelFilters,
            this,
            true
        )
        requireView().findViewById<RecyclerView>(R.id.rv_level_filter)?.adapter =
            levelFilterAdapter

        val instructorFilterLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        instructorFilterLayoutManager.reverseLayout = false
        instructorFilterLayoutManager.stackFromEnd = false
        requireView().findViewById<RecyclerView>(R.id.rv_instructor_filter)?.layoutManager =
            instructorFilterLayoutManager
        instructorFilterAdapter =
            InstructorFilterAdapter(
                requireContext(),
                filterState.instructorFilters,
                this
            )
        requireView().findViewById<RecyclerView>(R.id.rv_instructor_filter)?.adapter =
            instructorFilterAdapter
    }

    /**
     * Sets the page first, so viewModel.currentPage names the requested page. When filterState
     * belongs to another center, search and filters are cleared before the request. searchValue is
     * blanked before the programmatic cancel click, so applySearch sees no change and does not
     * trigger a second load.
     */
    private fun loadWorkshops(
        nextPage: Int = viewModel.currentPage,
        action: Int = 0
    ) {
        viewModel.setPage(nextPage)

        if (filterState.centerId != viewModel.centerId) {
            searchValue = ""
            requireView().findViewById<AppCompatTextView>(R.id.btnSearchCancel).performClick()
            clearFilters()
        }

        viewModel.loadWorkshops(
            viewModel.currentPage,
            searchValue,
            filterState,
            action
        )
    }

    /**
     * Notifies the adapter only when something was removed. scheduleAdapter must already exist, so
     * this runs after setupViews.
     */
    private fun clearWorkshops() {
        if (workshops.isNotEmpty()) {
            workshops.clear()
            scheduleAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Asks the user to proceed, then opens membership package selection for the selected workshop.
     */
    private fun showMembershipPrompt() {
        val dialogData = ConfirmationDialogData(
            getString(R.string.membership_ask_popup_title),
            getString(R.string.membership_ask_popup_message),
            null, null, selectedWorkshop,
            getString(R.string.proceed)
        )
        activity?.showWorkshopConfirmationDialog(dialogData) {
            openMembershipPackageSelection(
                this,
                selectedWorkshop
            )
        }
    }

    /**
     * Shows the loader until the card-save listener reports back, then keeps the saved payment id
     * in checkoutData for the later payment steps.
     */
    private fun showCardOnFilePrompt() {
        val dialogData = ConfirmationDialogData(
            getString(R.string.cof_ask_popup_title),
            getString(R.string.cof_ask_popup_message),
            null, null, selectedWorkshop,
            getString(R.string.proceed)
        )
        activity?.showWorkshopConfirmationDialog(dialogData) {
            viewModel.loadingState.value = true
            openCofSaveActivity(
                this,
                viewModel.centerId,
                checkoutData,
                object : CardOnFileManager.CardSaveListener {
                    override fun onCardSaved(result: PaymentResult?) {
                        viewModel.loadingState.value = false
                        checkoutData.paymentId = result?.id
                    }
                }
            )
        }
    }

    /**
     * Each request code goes to its own handler. 118 and 145 are the codes this class passes to
     * startActivityForResult, and any unlisted code ends in handleToolbarMode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            108, 146 -> handleBookingActivityResult(requestCode, resultCode, data)

            118 -> handleLoginResult(resultCode)

            138 -> handleBillingAddressResult(resultCode, data)

            148 -> handlePaymentResult(resultCode)

            145 -> handleCenterSelected(resultCode, data)

            else -> handleToolbarMode()
        }
    }

    /**
     * Restores the clickable toolbar while a center is still saved. Without a center, the host
     * activity is finished.
     */
    private fun handleToolbarMode() {
        if (BookingHelper.syncSavedCenter()) {
            requireActivity().findViewById<ImageView>(R.id.toolbar_title_image)?.makeVisible()
            requireActivity().findViewById<ConstraintLayout>(R.id.toolbar_ll)?.isClickable = true
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Acts only if a workshop was picked before login. It sets scrollPending so the next workshop
     * result resumes that booking, then reloads page 1 with the new user id.
     */
    private fun handleLoginResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK && this::selectedWorkshop.isInitialized) {
            scrollPending = true
            val userId = PrefsManager.getInstance().getString("user_id", "")
            viewModel.setUserId(userId)
            loadWorkshops(1, viewModel.currentPage)
        }
    }

    /**
     * Saves the chosen center and blanks filterState.centerId. That guarantees the mismatch in
     * loadWorkshops, which clears search and filters before loading page 1. The toolbar title
     * prefers displayName, then name, then an empty string, and the cast requires the host to be
     * FitnessHomeActivity.
     */
    private fun handleCenterSelected(
        resultCode: Int,
        data: Intent?
    ) {
        if (resultCode == Activity.RESULT_OK && data?.extras != null) {
            val centerNameBundle = data.extras?.getParcelable<CenterNew>("default_center_id")
            AppSession.getInstance().setSavedCenter(centerNameBundle)

            filterState.centerId = ""
            viewModel.hasAnyFilter.value = false
            clearWorkshops()
            viewModel.setCenterId(centerNameBundle?.id.toString())

            loadWorkshops(1)

            (activity as FitnessHomeActivity).setToolbarTitle(
                centerNameBundle?.displayName?.formatWithTrademark()
                    ?: centerNameBundle?.name?.formatWithTrademark() ?: ""
            )

            setupToolbar()
        }
    }

    /**
     * On success, books the selected workshop using its first schedule id. A cancelled 108 result
     * carrying error messages offers a retry, which reopens the payment address screen with the
     * current checkoutData.
     */
    private fun handleBookingActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if ((resultCode == Activity.RESULT_OK) && this::selectedWorkshop.isInitialized) {
            viewModel.bookWorkshop(
                selectedWorkshop.id,
                selectedWorkshop.scheduleIds?.get(0)
            )
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 108 && data != null) {
            data.getStringExtra("error_messages")?.let {
                activity?.showErrorDialogWithAction(
                    getString(R.string.error_while_booking),
                    it,
                    getString(R.string.retry_label),
                    getString(R.string.cancel),
                    {
                        openPaymentAddress(
                            this,
                            viewModel.centerId,
                            checkoutData
                        )
                    }
                )
            }
        }
    }

    /**
     * A completed payment is reported to the view model for the selected workshop. An aborted
     * payment shows an error.
     */
    private fun handlePaymentResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            viewModel.setWorkshopPayment(selectedWorkshop.id)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            activity?.showErrorDialog(
                getString(R.string.error),
                getString(R.string.error_pay_now_abort)
            )
        }
    }

    /**
     * Stores the returned billing info in checkoutData, then reopens the payment address flow with
     * it.
     */
    private fun handleBillingAddressResult(
        resultCode: Int,
        data: Intent?
    ) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            checkoutData.billingInfo = data.getParcelableExtra<BillingInfo>("billing_address_info")
            openPaymentAddress(
                this,
                viewModel.centerId,
                checkoutData
            )
        }
    }

    /**
     * Makes the toolbar title area clickable; tapping it opens center selection under request 145.
     */
    private fun setupToolbar() {
        activity?.findViewById<ImageView>(R.id.toolbar_title_image)?.apply {
            visibility = View.VISIBLE
        }

        activity?.findViewById<ConstraintLayout>(R.id.toolbar_ll)?.isClickable = true

        activity?.findViewById<ConstraintLayout>(R.id.toolbar_ll)?.setOnClickListener {
            openCenterSelection()
        }
    }

    /**
     * When only classes are enabled, leaving this screen finishes the host activity. Otherwise the
     * host must be FitnessHomeActivity, whose toolbar image is hidden.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (FeatureFlags2.onlyClassesEnabled)
            activity?.finish()
        else
            (activity as FitnessHomeActivity).hideToolbarImage()
    }

    /**
     * Runs from a row tap or, with scrollPending set, from the workshop observer after login. In
     * the resumed case selectedWorkshop keeps its value from before login, and the position is
     * looked up again by id because the reload may have moved rows.
     */
    override fun onBookClicked(workshop: WorkshopInfo, position: Int) {
        if (scrollPending) {
            scrollPending = false
            selectedPosition = workshops.indexOfFirst { it.id == workshop.id }
            view?.findViewById<RecyclerView>(R.id.rv_classes)?.scrollToPosition(selectedPosition)
        } else {
            selectedWorkshop = workshop
            selectedPosition = position
        }

        // Each attempt starts a fresh checkout, so no payment id or billing info carries over from
        // an earlier booking.
        checkoutData = BookingRequest()

        if (!AuthUtils.isLoggedIn()) {
            // The preference is set before the login screen opens; its result returns as request
            // 118.
            PrefsManager.getInstance().putBoolean("independent_login_call", true)
            startActivityForResult(
                Intent(activity, SocialLoginActivity::class.java),
                118
            )
        } else {
            // A workshop without a cancellation window is booked at once, with no lateness check.
            if (selectedWorkshop.cancellationWindow == null) {
                viewModel.bookWorkshop(selectedWorkshop.id, selectedWorkshop.scheduleIds?.get(0))
                return
            }

            // Booking inside the cancellation window needs the user to confirm first; otherwise
            // booking proceeds directly.
            val isLate = ClassSessionUtils.isLate(selectedWorkshop.startTime, selectedWorkshop.cancellationWindow)

            if (isLate) {
                val dialogData = ConfirmationDialogData(
                    getString(R.string.continue_booking),
                    getString(R.string.late_workshop_booking_message),
                    null, null, selectedWorkshop
                )
                activity?.showWorkshopConfirmationDialog(dialogData) {
                    viewModel.bookWorkshop(selectedWorkshop.id, selectedWorkshop.scheduleIds?.get(0))
                }
            } else {
                viewModel.bookWorkshop(selectedWorkshop.id, selectedWorkshop.scheduleIds?.get(0))
            }
        }
    }

    /**
     * Status 4 gets remove-from-waitlist texts with no extra message. Other statuses get
     * cancel-booking texts, plus a late-cancellation fee message only when the status is 0, a
     * window exists and isLate is true. Confirming cancels by registration id, and the outcome
     * arrives in the cancelResult observer.
     */
    override fun onCancelClicked(workshop: WorkshopInfo, position: Int) {
        selectedWorkshop = workshop
        selectedPosition = position
        val (title, alert, message) = if (workshop.registration?.status == 4) {

            val title = getString(R.string.remove_from_waitlist_)
            val alert = getString(R.string.alert_cancel_waitlist)
            Triple(title, alert, null )

        } else {

            val title = getString(R.string.cancel_booking_)
            val alert = getString(R.string.alert_cancel_booking)
            
            val isLateCancellation = selectedWorkshop.registration?.status == 0 && selectedWorkshop.cancellationWindow != null && ClassSessionUtils.isLate(selectedWorkshop.startTime, selectedWorkshop.cancellationWindow)
            val message = if(isLateCancellation) getString(R.string.late_cancellation_message, AppUtils.formatPrice(selectedWorkshop.cancellationFee!!)) else null

            Triple(title, alert, message)
        }
        val dialogData = ConfirmationDialogData(
            title, alert, message,
            BookingHelper.getStatusText(
                context!!,
                selectedWorkshop.registration?.status!!,
                selectedWorkshop.waitlistCount
            ),
            selectedWorkshop
        )
        activity?.showWorkshopConfirmationDialog(dialogData) {
            viewModel.cancelWorkshop(
                selectedWorkshop.registration?.id!!,
                selectedWorkshop.id
            )
        }
    }

    /**
     * The result arrives as request code 145 and is handled by handleCenterSelected.
     */
    private fun openCenterSelection() {
        startActivityForResult(
            Intent(activity, CenterSelectionActivityV2::class.java),
            145
        )
    }

    /**
     * Recounts every filter item over the given list. Index 0 gets the list size. For example, 5
     * workshops with 2 in category 7 give "All" 5 and category 7 a count of 2. Instructors are
     * counted by matching their id against each workshop's instructorNames entries.
     */
    private fun applyFilters(state: FilterState, list: ArrayList<WorkshopInfo>) {
        state.instructorFilters.forEach {
            it.count = list.count { classSession -> (classSession.instructorNames?.any { id -> id == it.id } == true) }
        }

        if(state.classFilters.size > 0)
            state.classFilters[0].count = list.size

        state.classFilters.drop(1).forEach {
            it.count = list.count { classSession -> classSession.categoryId == it.id }
        }

        state.levelFilters.forEach {
            it.count = list.count { classSession -> classSession.levelId == it.id }
        }
        classFilterAdapter.notifyDataSetChanged()
        instructorFilterAdapter.notifyDataSetChanged()
        levelFilterAdapter.notifyDataSetChanged()
    }

    /**
     * The "All" entry is excluded from hasClassSelected and is selected exactly when no real
     * category is; classFilters must hold at least that entry here. The reset button shows only
     * while something is selected and the sheet is expanded.
     */
    private fun updateFilterFlags() {

        filterState.apply {

            hasClassSelected = classFilters.drop(1).any { it.isSelected }

            hasInstructorSelected = instructorFilters.any { it.isSelected }

            hasLevelSelected = levelFilters.any { it.isSelected }

            // filterOptions is cleared with the other lists in observeFilterOptions and is never
            // refilled there, so it adds to hasAnySelected only if filled elsewhere.
            hasOptionSelected = filterOptions.any { it.isSelected }



            hasAnySelected =
                listOf(hasClassSelected, hasInstructorSelected, hasLevelSelected, hasOptionSelected)
                    .any { it }

            classFilters[0].isSelected = !hasClassSelected

            classFilterAdapter.notifyDataSetChanged()
        }

        if (filterState.hasAnySelected && BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomsheet_classes_filter)).state == BottomSheetBehavior.STATE_EXPANDED)  {
            requireView().findViewById<FloatingActionButton>(R.id.btn_reset_filter).apply { visibility = View.VISIBLE }
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.btn_reset_filter).apply { visibility = View.GONE }
        }
    }

    /**
     * Deselects everything and reselects "All" when it exists. The levels header, its list and the
     * instructor divider are hidden when no level options exist.
     */
    private fun clearFilters() {
        filterState.apply {
            hasClassSelected = false
            classFilters.forEach { it.isSelected = false }
            if(classFilters.isNotEmpty()) classFilters[0].isSelected = true

            hasInstructorSelected = false
            instructorFilters.forEach { it.isSelected = false }

            hasLevelSelected = false
            levelFilters.forEach { it.isSelected = false }

            hasOptionSelected = false
            filterOptions.forEach { it.isSelected = false }

            hasAnySelected = false

            classFilterAdapter.notifyDataSetChanged()
            instructorFilterAdapter.notifyDataSetChanged()
            levelFilterAdapter.notifyDataSetChanged()

            val isSingleCenterList = levelFilters.isEmpty()

            requireView().findViewById<View>(R.id.div_instructor).visibility =
                if (isSingleCenterList) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_levels).visibility =
                if (isSingleCenterList) View.GONE else View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_level_filter).visibility =
                if (isSingleCenterList) View.GONE else View.VISIBLE
        }
    }

    /**
     * Marks every row expanded and redraws the whole list.
     */
    private fun expandAllWorkshops() {
        workshops.forEach { it.expanded = true }
        scheduleAdapter.notifyDataSetChanged()
    }

    /**
     * Any selection change in the three filter lists only marks filtersChanged and refreshes the
     * flags. The reload waits until the sheet collapses.
     */
    override fun onFilterItemChanged(result: Any, position: Int) {
        if (result is LevelFilterItem || result is ClassFilterItem || result is InstructorFilterItem) {
            filtersChanged = true
            updateFilterFlags()
        }
    }
}
