package com.cytevik.customer.fitnessmodule.ui.scheduleclass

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
import com.cytevik.customer.fitnessmodule.utils.showErrorDialog
import com.cytevik.customer.network.ApiCallback
import com.cytevik.customer.network.ApiClient
import com.cytevik.customer.utils.AppSession
import com.cytevik.myhavensalon.R
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The class schedule of the selected centre: the classes of the coming week, one section a day.
 * Tapping a class's button books it (or puts the guest on its waitlist when it is full).
 */
class ScheduleClassFragment : BaseFragment(), ScheduleClassAdapter.SessionItemClickListener {

    companion object {
        private const val DAYS_SHOWN = 7
        fun newInstance() = ScheduleClassFragment()
    }

    private val sections = ArrayList<ScheduleSection>()
    private val subscriptions = CompositeSubscription()
    private lateinit var sectionAdapter: ScheduleClassSectionAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_schedule_class, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sectionAdapter = ScheduleClassSectionAdapter(sections, this)
        view.findViewById<RecyclerView>(R.id.rv_schedule).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = sectionAdapter
        }
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { loadSchedule() }
        loadSchedule()
    }

    /** Loads the centre's classes from the start of today for DAYS_SHOWN days. */
    private fun loadSchedule() {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        val from = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val to = (from.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, DAYS_SHOWN) }
        refreshLayout.isRefreshing = true
        subscriptions.add(ApiClient.getApiService()
            .getClassSchedule(AppSession.getInstance().getCenterId(), format.format(from.time), format.format(to.time))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ClassScheduleResult>() {
                override fun onSuccess(response: ClassScheduleResult) {
                    refreshLayout.isRefreshing = false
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
        val day = from.clone() as Calendar
        sections.clear()
        for (i in 0 until DAYS_SHOWN) {
            val title = dayFormat.format(day.time)
            val daySessions = sessions.filter { it.startTime?.startsWith(title) == true }.sortedBy { it.startTime }
            sections.add(ScheduleSection(title, ArrayList(daySessions)))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        sectionAdapter.notifyDataSetChanged()
    }

    override fun onBookClick(session: ClassSession, position: Int, viewMode: Int) {
        val sessionId = session.id ?: return
        refreshLayout.isRefreshing = true
        subscriptions.add(ApiClient.getApiService()
            .bookClass(sessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ClassBookingResult>() {
                override fun onSuccess(response: ClassBookingResult) {
                    if (response.success) {
                        loadSchedule()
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

    /**
     * The schedule is the centre's public list and carries no registration of the guest, so its
     * rows have nothing to cancel; booked classes are cancelled from the booked-classes screen.
     */
    override fun onCancelClick(session: ClassSession, position: Int, viewMode: Int) {
    }

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }
}
