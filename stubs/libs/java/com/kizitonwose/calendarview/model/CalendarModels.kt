// Stand-in for the old com.kizitonwose.calendarview API (CalendarView 0.x/1.0, not served by the
// registries here): the day model of the month grid. Written from the app's callers.
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate

/** Which month a cell belongs to: the shown month, or a filler from the month before/after. */
enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

/** Whether the first row of a month is filled with days of the previous month. */
enum class InDateStyle { ALL_MONTHS, FIRST_MONTH, NONE }

data class CalendarDay(val date: LocalDate, val owner: DayOwner)
