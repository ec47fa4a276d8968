// Stand-in for the old com.kizitonwose.calendarview API (not served by the registries here): how
// the app fills each day cell of the CalendarView.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

open class ViewContainer(val view: View)

interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}
