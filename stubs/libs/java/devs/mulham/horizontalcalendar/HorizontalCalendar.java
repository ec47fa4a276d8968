// Stand-in for devs.mulham.horizontalcalendar.HorizontalCalendar (a fork of the HorizontalCalendar
// library with a week-change callback; no served registry has it): a horizontal strip of
// selectable dates between two days, built on a RecyclerView with plain TextViews, the selected
// date on a solid cell in the theme's primary colour. Only the members the app calls.
package devs.mulham.horizontalcalendar;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows one cell per day from the range start to its end, with both days included, in a horizontal
 * RecyclerView found by id under the Builder's root view; each cell is sized to
 * 1/numberOfDatesOnScreen of the width. The selected date lives in the config and is redrawn on
 * each bind, and tapping a cell selects it and reports onDateSelected. When a user's drag comes to
 * rest, the strip snaps to a block of numberOfDatesOnScreen days counted from the range start. It
 * reports onWeekChanged with that block's first day only when the block differs from the last one.
 * Positions are whole calendar days, compared as UTC dates so clock time and DST do not shift
 * them.
 */
public class HorizontalCalendar {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final HorizontalCalendarView calendarView;
    private final Calendar startDate;
    private final int dayCount;
    private final int numberOfDatesOnScreen;
    private final ConfigBuilder style;
    private final HorizontalCalendarConfig config = new HorizontalCalendarConfig();
    private final LinearLayoutManager layoutManager;
    private HorizontalCalendarListener calendarListener;
    private int currentWeek = -1;
    private boolean userDragging;

    private HorizontalCalendar(Builder builder) {
        this.calendarView = builder.rootView.findViewById(builder.calendarId);
        this.startDate = dayOnly(builder.startDate);
        this.dayCount = daysBetween(startDate, builder.endDate) + 1;
        this.numberOfDatesOnScreen = builder.numberOfDatesOnScreen;
        this.style = builder.configBuilder;
        this.layoutManager = new LinearLayoutManager(calendarView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        calendarView.setLayoutManager(layoutManager);
        calendarView.setHasFixedSize(true);
        calendarView.setAdapter(new DateAdapter());
        calendarView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (calendarListener != null) {
                    calendarListener.onCalendarScroll(calendarView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userDragging = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && userDragging) {
                    userDragging = false;
                    onUserScrollEnded();
                }
            }
        });
        if (builder.defaultSelectedDate != null) {
            config.setSelectedDate(builder.defaultSelectedDate.getTime());
            // The strip opens with the default date as the first date on screen.
            centerCalendarToPosition(positionOfDate(builder.defaultSelectedDate) + numberOfDatesOnScreen / 2);
        }
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        this.calendarListener = listener;
    }

    /** The fork's config: date availability and the highlighted date. */
    public HorizontalCalendarConfig getConfig() {
        return config;
    }

    /** Highlights the date and brings it on screen, at once or with a scroll animation. */
    public void selectDate(Calendar date, boolean immediate) {
        config.setSelectedDate(date.getTime());
        int position = positionOfDate(date);
        if (position < 0 || position >= dayCount) {
            return;
        }
        if (immediate) {
            calendarView.scrollToPosition(position);
        } else {
            calendarView.smoothScrollToPosition(position);
        }
        refresh();
    }

    /** Redraws every date with the current selection and availability. */
    public void refresh() {
        RecyclerView.Adapter<?> adapter = calendarView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Index of the date in the strip, counted in days from the range start. */
    public int positionOfDate(Calendar date) {
        return daysBetween(startDate, date);
    }

    /** Scrolls so that the given index sits in the middle of the screen. */
    public void centerCalendarToPosition(int position) {
        int first = Math.max(0, Math.min(position - numberOfDatesOnScreen / 2, dayCount - 1));
        layoutManager.scrollToPositionWithOffset(first, 0);
        currentWeek = first / numberOfDatesOnScreen;
    }

    // After a drag the strip settles on a whole week; a week other than the current one is
    // reported with its first day.
    private void onUserScrollEnded() {
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int week = Math.min((first + numberOfDatesOnScreen / 2) / numberOfDatesOnScreen, (dayCount - 1) / numberOfDatesOnScreen);
        int weekStart = week * numberOfDatesOnScreen;
        layoutManager.scrollToPositionWithOffset(weekStart, 0);
        if (week != currentWeek) {
            currentWeek = week;
            if (calendarListener != null) {
                calendarListener.onWeekChanged(dateAt(weekStart));
            }
        }
    }

    private Calendar dateAt(int position) {
        Calendar date = (Calendar) startDate.clone();
        date.add(Calendar.DAY_OF_MONTH, position);
        return date;
    }

    private static Calendar dayOnly(Calendar source) {
        Calendar day = (Calendar) source.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    // Whole days from one date to another, counted on the calendar dates (not affected by DST).
    private static int daysBetween(Calendar from, Calendar to) {
        return (int) ((utcDay(to) - utcDay(from)) / DAY_MILLIS);
    }

    private static long utcDay(Calendar date) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    private boolean isSelected(Calendar date) {
        Date selected = config.getSelectedDate();
        if (selected == null) {
            return false;
        }
        Calendar selectedDay = Calendar.getInstance();
        selectedDay.setTime(selected);
        return daysBetween(selectedDay, date) == 0;
    }

    private class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
            item.setLayoutParams(new RecyclerView.LayoutParams(width / numberOfDatesOnScreen, ViewGroup.LayoutParams.MATCH_PARENT));
            return new DateViewHolder(item);
        }

        @Override
        public void onBindViewHolder(DateViewHolder holder, int position) {
            Calendar date = dateAt(position);
            boolean selected = isSelected(date);
            holder.top.setText(DateFormat.format(style.formatTopText, date));
            holder.middle.setText(DateFormat.format(style.formatMiddleText, date));
            holder.bottom.setText(DateFormat.format(style.formatBottomText, date));
            holder.top.setVisibility(style.showTopText ? View.VISIBLE : View.GONE);
            holder.bottom.setVisibility(style.showBottomText ? View.VISIBLE : View.GONE);
            int textColor = selected ? style.textColorSelected : style.textColorNormal;
            holder.top.setTextColor(textColor);
            holder.bottom.setTextColor(textColor);
            holder.middle.setTextColor(selected ? style.colorMiddleSelected : style.colorMiddleNormal);
            holder.middle.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            // As the library marks the selected date with a selector in a theme colour, the
            // selected cell stands on a solid shape of the theme's colorPrimary, which the selected
            // text colours the app sets read on.
            holder.itemView.setBackground(selected ? selector(holder.itemView) : null);
            // Dates known to have no free slots are shown faded.
            Boolean available = config.availabilityOf(date.getTime());
            holder.itemView.setAlpha(Boolean.FALSE.equals(available) ? 0.4f : 1f);
            holder.itemView.setOnClickListener(v -> {
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                Calendar clickedDate = dateAt(clicked);
                selectDate(clickedDate, false);
                if (calendarListener != null) {
                    calendarListener.onDateSelected(clickedDate, clicked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dayCount;
        }
    }

    private static GradientDrawable selector(View cell) {
        TypedValue color = new TypedValue();
        cell.getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, color, true);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color.data);
        shape.setCornerRadius(6 * cell.getResources().getDisplayMetrics().density);
        return shape;
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {
        final TextView top;
        final TextView middle;
        final TextView bottom;

        DateViewHolder(LinearLayout item) {
            super(item);
            top = new TextView(item.getContext());
            middle = new TextView(item.getContext());
            middle.setTextSize(18);
            bottom = new TextView(item.getContext());
            for (TextView text : new TextView[]{top, middle, bottom}) {
                text.setGravity(Gravity.CENTER);
                item.addView(text);
            }
        }
    }

    public static class Builder {
        private final View rootView;
        private final int calendarId;
        private Calendar startDate;
        private Calendar endDate;
        private int numberOfDatesOnScreen = 5;
        private Calendar defaultSelectedDate;
        private final ConfigBuilder configBuilder = new ConfigBuilder(this);

        public Builder(View rootView, int calendarId) {
            this.rootView = rootView;
            this.calendarId = calendarId;
        }

        /** First and last date of the strip. */
        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            this.numberOfDatesOnScreen = count;
            return this;
        }

        public ConfigBuilder configure() {
            return configBuilder;
        }

        public Builder defaultSelectedDate(Calendar date) {
            this.defaultSelectedDate = date;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    /** Look of the date cells: formats of the three text lines and their colours. */
    public static class ConfigBuilder {
        private final Builder builder;
        private String formatTopText = "MMM";
        private String formatMiddleText = "dd";
        private String formatBottomText = "EEE";
        private boolean showTopText = true;
        private boolean showBottomText = true;
        private int textColorNormal = 0xFF888888;
        private int textColorSelected = 0xFF000000;
        private int colorMiddleNormal = 0xFF888888;
        private int colorMiddleSelected = 0xFF000000;

        ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder formatTopText(String format) {
            this.formatTopText = format;
            return this;
        }

        public ConfigBuilder formatMiddleText(String format) {
            this.formatMiddleText = format;
            return this;
        }

        public ConfigBuilder formatBottomText(String format) {
            this.formatBottomText = format;
            return this;
        }

        public ConfigBuilder showTopText(boolean show) {
            this.showTopText = show;
            return this;
        }

        public ConfigBuilder showBottomText(boolean show) {
            this.showBottomText = show;
            return this;
        }

        /** Colours of the top and bottom lines: normal, selected. */
        public ConfigBuilder textColor(int normal, int selected) {
            this.textColorNormal = normal;
            this.textColorSelected = selected;
            return this;
        }

        /** Colours of the middle (day number) line: normal, selected. */
        public ConfigBuilder colorTextMiddle(int normal, int selected) {
            this.colorMiddleNormal = normal;
            this.colorMiddleSelected = selected;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
