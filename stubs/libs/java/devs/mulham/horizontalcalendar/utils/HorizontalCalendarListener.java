// Stand-in for devs.mulham.horizontalcalendar (HorizontalCalendar fork), which no served registry
// has: callbacks of the horizontal date strip. Only what the app's callers use.
package devs.mulham.horizontalcalendar.utils;

import devs.mulham.horizontalcalendar.HorizontalCalendarView;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {

    /** A date was tapped (or re-dispatched by the app); position is its index in the strip. */
    public abstract void onDateSelected(Calendar date, int position);

    /** The strip is scrolling; dx/dy as RecyclerView reports them. */
    public void onCalendarScroll(HorizontalCalendarView calendarView, int dx, int dy) {
    }

    /** The user scrolled the strip onto another week; date is the first day of that week. */
    public void onWeekChanged(Calendar date) {
    }
}
