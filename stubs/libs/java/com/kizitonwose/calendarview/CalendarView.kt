// Stand-in for com.kizitonwose.calendarview.CalendarView (old 0.x/1.0 API; not served by the
// registries here): a horizontally paged month grid on a RecyclerView. Each page holds up to
// maxRowCount week rows; with hasBoundaries the pages follow the months, without it the weeks run
// on across months (maxRowCount = 1 gives a week strip). Day cells are filled through dayBinder.
// Only the members the app uses.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.InDateStyle
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CalendarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /** Layout inflated for every day cell and handed to dayBinder.create. */
    var dayViewResource: Int = 0

    var dayBinder: DayBinder<*>? = null
        set(value) { field = value; notifyChanged() }

    var dayWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        set(value) { field = value; notifyChanged() }

    var dayHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        set(value) { field = value; notifyChanged() }

    var inDateStyle: InDateStyle = InDateStyle.ALL_MONTHS
        set(value) { field = value; rebuildPages() }

    var maxRowCount: Int = 6
        set(value) { field = value; rebuildPages() }

    var hasBoundaries: Boolean = true
        set(value) { field = value; rebuildPages() }

    private var startMonth: YearMonth? = null
    private var endMonth: YearMonth? = null
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.SUNDAY
    private var pages: List<List<List<CalendarDay>>> = emptyList()
    private val pageManager = LinearLayoutManager(context, HORIZONTAL, false)

    init {
        layoutManager = pageManager
        adapter = PageAdapter()
        PagerSnapHelper().attachToRecyclerView(this)
    }

    /** Months to show (both included) and the weekday each row starts with. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.startMonth = startMonth
        this.endMonth = endMonth
        this.firstDayOfWeek = firstDayOfWeek
        rebuildPages()
    }

    fun scrollToMonth(month: YearMonth) {
        val index = pages.indexOfFirst { page -> page.any { week -> week.any { it.owner == DayOwner.THIS_MONTH && it.date.yearMonth == month } } }
        if (index >= 0) scrollToPosition(index)
    }

    fun scrollToDate(date: LocalDate) {
        val index = pages.indexOfFirst { page -> page.any { week -> week.any { it.owner == DayOwner.THIS_MONTH && it.date == date } } }
        if (index >= 0) scrollToPosition(index)
    }

    /** First day of the shown month(s) on the first page on screen, or null before setup. */
    fun findFirstVisibleDay(): CalendarDay? {
        val page = pages.getOrNull(pageManager.findFirstVisibleItemPosition()) ?: return null
        return page.flatten().firstOrNull { it.owner == DayOwner.THIS_MONTH }
    }

    /** Last day of the shown month(s) on the last page on screen, or null before setup. */
    fun findLastVisibleDay(): CalendarDay? {
        val page = pages.getOrNull(pageManager.findLastVisibleItemPosition()) ?: return null
        return page.flatten().lastOrNull { it.owner == DayOwner.THIS_MONTH }
    }

    private fun notifyChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun rebuildPages() {
        val start = startMonth ?: return
        val end = endMonth ?: return
        val result = mutableListOf<List<List<CalendarDay>>>()
        if (hasBoundaries) {
            var month = start
            while (month <= end) {
                val withInDates = inDateStyle == InDateStyle.ALL_MONTHS || (inDateStyle == InDateStyle.FIRST_MONTH && month == start)
                result += weeksOf(month.atDay(1), month.atEndOfMonth(), withInDates).chunked(maxRowCount)
                month = month.plusMonths(1)
            }
        } else {
            result += weeksOf(start.atDay(1), end.atEndOfMonth(), inDateStyle != InDateStyle.NONE).chunked(maxRowCount)
        }
        pages = result
        notifyChanged()
    }

    // Rows of seven days from first to last. The first row is padded with the days before first
    // (in-dates) or left short, the last row is padded with the days after last (out-dates).
    private fun weeksOf(first: LocalDate, last: LocalDate, withInDates: Boolean): List<List<CalendarDay>> {
        val days = mutableListOf<CalendarDay>()
        val lead = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        if (withInDates) {
            for (i in lead downTo 1) days += CalendarDay(first.minusDays(i.toLong()), DayOwner.PREVIOUS_MONTH)
        }
        var date = first
        while (!date.isAfter(last)) {
            days += CalendarDay(date, DayOwner.THIS_MONTH)
            date = date.plusDays(1)
        }
        val weeks = mutableListOf<List<CalendarDay>>()
        var index = 0
        if (!withInDates && lead > 0) {
            weeks += days.take(7 - lead)
            index = 7 - lead
        }
        while (index < days.size) {
            val row = days.subList(index, minOf(index + 7, days.size)).toMutableList()
            var next = row.last().date.plusDays(1)
            while (row.size < 7) {
                row += CalendarDay(next, DayOwner.NEXT_MONTH)
                next = next.plusDays(1)
            }
            weeks += row
            index += 7
        }
        return weeks
    }

    private inner class PageAdapter : Adapter<PageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val page = LinearLayout(parent.context)
            page.orientation = LinearLayout.VERTICAL
            page.layoutParams = LayoutParams(
                if (parent.width > 0) parent.width else parent.resources.displayMetrics.widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return PageHolder(page)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            holder.page.removeAllViews()
            for (week in pages[position]) {
                val row = LinearLayout(holder.page.context)
                row.orientation = LinearLayout.HORIZONTAL
                // A short first row (no in-dates) keeps its days under their weekdays.
                row.gravity = if (week.size < 7) Gravity.END else Gravity.START
                week.forEach { day -> row.addView(dayView(row, day), dayWidth, dayHeight) }
                holder.page.addView(row)
            }
        }

        override fun getItemCount() = pages.size
    }

    @Suppress("UNCHECKED_CAST")
    private fun dayView(parent: ViewGroup, day: CalendarDay): View {
        val binder = dayBinder as DayBinder<ViewContainer>?
        if (binder == null || dayViewResource == 0) {
            return TextView(parent.context).apply {
                gravity = Gravity.CENTER
                text = day.date.dayOfMonth.toString()
                alpha = if (day.owner == DayOwner.THIS_MONTH) 1f else 0.4f
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(dayViewResource, parent, false)
        binder.bind(binder.create(view), day)
        return view
    }

    private class PageHolder(val page: LinearLayout) : ViewHolder(page)
}
