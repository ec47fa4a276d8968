/*
 * The sections list is shared with the adapter and rebuilt in place: loadSchedule fetches the
 * week, showSections splits it into days, and applyTimeFilter marks the rows to show before
 * telling the adapter. A successful booking or cancellation ends in loadSchedule, so the rows show
 * the server's new state. pendingSession carries a class whose booking was refused over to
 * onActivityResult. All requests share one CompositeSubscription that is emptied with the view,
 * and every callback uses refreshLayout as its spinner.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.fitnessmodule.data.classes.ClassBookingResult
import com.cytevik.customer.fitnessmodule.data.classes.ClassScheduleResult
import com.cytevik.customer.fitnessmodule.model.ClassSession
import com.cytevik.customer.fitnessmodule.model.section.ScheduleSection
import com.cytevik.customer.fitnessmodule.utils.navigation.openMembershipPackageSelection
import com.cytevik.customer.fitnessmodule.utils.showConfirmCancelDialog
import com.cytevik.customer.fitnessmodule.utils.showErrorDialog
import com.cytevik.customer.network.ApiCallback
import com.cytevik.customer.network.ApiClient
import com.cytevik.customer.utils.AppSession
import com.cytevik.myhavensalon.R
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The class schedule of the selected centre: the classes of the coming week, one section a day.
 * Tapping a class's button books it (or puts the guest on its waitlist when it is full); a guest
 * without a pass is sent to buy one (1018), and the class is booked once it is bought. The
 * time-of-day buttons show only the classes starting in that part of the day.
 */
class ScheduleClassFragment : BaseFragment(), ScheduleClassAdapter.SessionItemClickListener {

    /**
     * DAYS_SHOWN sets both the request's window and the number of day sections. ERR_BUY_MEMBERSHIP
     * is the booking error status that sends the guest to buy a pass.
     */
    companion object {
        private const val DAYS_SHOWN = 7
        private const val ERR_BUY_MEMBERSHIP = 1018
        fun newInstance() = ScheduleClassFragment()
    }

    private val sections = ArrayList<ScheduleSection>()
    private val subscriptions = CompositeSubscription()
    private lateinit var sectionAdapter: ScheduleClassSectionAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * This is set only when a booking is refused with ERR_BUY_MEMBERSHIP, and it is read in
     * onActivityResult.
     */
    private var pendingSession: ClassSession? = null
    /** Start hours shown, [from, to): all day until a time-of-day button is tapped. */
    private var hours = 0 until 24

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_schedule_class, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter holds a reference to sections, so later edits to that list show once
        // notifyDataSetChanged is called.
        sectionAdapter = ScheduleClassSectionAdapter(sections, this)
        view.findViewById<RecyclerView>(R.id.rv_schedule).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = sectionAdapter
        }
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { loadSchedule() }
        // Each button sets its half-open hour range; for example, a class at 12:30 falls in
        // afternoon (12 until 17), not morning (0 until 12). A tap only re-marks the loaded rows
        // and sends no request.
        mapOf(R.id.btn_timeslot_all to (0 until 24), R.id.btn_timeslot_morning to (0 until 12),
            R.id.btn_timeslot_afternoon to (12 until 17), R.id.btn_timeslot_evening to (17 until 24)).forEach { (id, range) ->
            view.findViewById<View>(id).setOnClickListener {
                hours = range
                applyTimeFilter()
            }
        }
        loadSchedule()
    }

    /** Loads the centre's classes from the start of today for DAYS_SHOWN days. */
    private fun loadSchedule() {
        // The start and end are sent as local times with no zone, starting at today's midnight.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        val from = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        // to is a copy moved DAYS_SHOWN days on, so from keeps today's midnight: starting from a
        // Monday's midnight, to is the next Monday's midnight.
        val to = (from.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, DAYS_SHOWN) }
        refreshLayout.isRefreshing = true
        subscriptions.add(ApiClient.getApiService()
            .getClassSchedule(AppSession.getInstance().getCenterId(), format.format(from.time), format.format(to.time))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ClassScheduleResult>() {
                override fun onSuccess(response: ClassScheduleResult) {
                    refreshLayout.isRefreshing = false
                    // The same from is passed on, so the day sections match the requested window
                    // even if the answer arrives after midnight. A missing list gives DAYS_SHOWN
                    // empty days.
                    showSections(response.sessions ?: ArrayList(), from)
                }

                override fun onFailure(e: Throwable) {
                    refreshLayout.isRefreshing = false
                    activity?.showErrorDialog(getString(R.string.error), e.message)
                }
            }))
    }

    /** One section for each day shown ("yyyy-MM-dd"), holding that day's classes in start order. */
    private fun showSections(sessions: List<ClassSession>, from: Calendar) {
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // The calendar is copied so that moving day forward leaves the caller's from unchanged.
        val day = from.clone() as Calendar
        sections.clear()
        for (i in 0 until DAYS_SHOWN) {
            val title = dayFormat.format(day.time)
            // A class belongs to the day its startTime text begins with, so a class with no start
            // time or outside the window lands in no section. The sort compares strings, which
            // puts times written in the same format in time order.
            val daySessions = sessions.filter { it.startTime?.startsWith(title) == true }.sortedBy { it.startTime }
            sections.add(ScheduleSection(title, ArrayList(daySessions)))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        applyTimeFilter()
    }

    /** Rows outside the chosen hours are hidden (isVisible); a day with none left shows as empty. */
    private fun applyTimeFilter() {
        // The hour is the two digits after 'T' in startTime; for example, "...T17:45:00" gives 17,
        // which shows under evening. A start time that is null or not a number counts as hour 0.
        sections.forEach { section ->
            section.sessions?.forEach { it.isVisible = (it.startTime?.substringAfter('T')?.take(2)?.toIntOrNull() ?: 0) in hours }
        }
        sectionAdapter.notifyDataSetChanged()
    }

    override fun onBookClick(session: ClassSession, position: Int, viewMode: Int) {
        // A class without an id cannot be booked, so the tap does nothing.
        val sessionId = session.id ?: return
        refreshLayout.isRefreshing = true
        subscriptions.add(ApiClient.getApiService()
            .bookClass(sessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ClassBookingResult>() {
                override fun onSuccess(response: ClassBookingResult) {
                    if (response.success) {
                        // The spinner stays on through the reload, and the reload turns it off.
                        loadSchedule()
                    } else if (response.error?.statusCode == ERR_BUY_MEMBERSHIP) {
                        refreshLayout.isRefreshing = false
                        pendingSession = session
                        openMembershipPackageSelection(this@ScheduleClassFragment, session)
                    } else {
                        refreshLayout.isRefreshing = false
                        activity?.showErrorDialog(getString(R.string.error), response.error?.message)
                    }
                }

                override fun onFailure(e: Throwable) {
                    refreshLayout.isRefreshing = false
                    activity?.showErrorDialog(getString(R.string.error), e.message)
                }
            }))
    }

    /** A booked class's row cancels the guest's registration once confirmed. */
    override fun onCancelClick(session: ClassSession, position: Int, viewMode: Int) {
        // Only a row with a registration can be cancelled, and the request is sent only from the
        // dialog's confirm action.
        val registrationId = session.registrationId ?: return
        activity?.showConfirmCancelDialog(getString(R.string.alert_cancel_booking), session.name ?: "",
            getString(R.string.cancel_booking_), confirmAction = { cancelBooking(registrationId) })
    }

    private fun cancelBooking(registrationId: Int) {
        refreshLayout.isRefreshing = true
        // The call runs synchronously on the io thread. body() is null for an unsuccessful HTTP
        // response, which goes to the else branch with no message.
        subscriptions.add(Observable.fromCallable { ApiClient.getApiService().cancelClassSession(registrationId).execute().body() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result?.success == true) {
                    loadSchedule()
                } else {
                    refreshLayout.isRefreshing = false
                    activity?.showErrorDialog(getString(R.string.error_while_cancelling), result?.error?.message)
                }
            }, { e ->
                refreshLayout.isRefreshing = false
                activity?.showErrorDialog(getString(R.string.error_while_cancelling), e.message)
            }))
    }

    /** A pass bought on the membership screen (146) books the class that asked for it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val session = pendingSession
        // pendingSession is cleared before booking, so a repeated result cannot book the class
        // twice, and a second refusal can again send the guest to buy a pass.
        if (requestCode == 146 && resultCode == Activity.RESULT_OK && session != null) {
            pendingSession = null
            onBookClick(session, 0, 0)
        }
    }

    override fun onDestroyView() {
        // clear() unsubscribes every running request but leaves the composite usable, so a
        // recreated view can add new ones. Without it, a late answer would act on the old view's
        // refreshLayout.
        subscriptions.clear()
        super.onDestroyView()
    }
}
